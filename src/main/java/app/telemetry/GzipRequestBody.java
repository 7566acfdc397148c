/*
 * Request body that streams its delegate's bytes through a gzip sink and keeps the delegate's
 * content type.
 */
package app.telemetry;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.GzipSink;

public final class GzipRequestBody extends RequestBody {
    public final RequestBody delegate;

    public GzipRequestBody(RequestBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public long contentLength() {
        // -1 tells OkHttp the length is unknown, because the compressed size only exists after
        // writing.
        return -1;
    }

    @Override
    public MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink gzip = o4.b_2.b(new GzipSink(sink));
        this.delegate.writeTo(gzip);
        // Closing the gzip sink writes the gzip trailer, and without it the output would be
        // incomplete.
        gzip.close();
    }
}
