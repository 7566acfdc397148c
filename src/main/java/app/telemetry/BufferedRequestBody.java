package app.telemetry;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

/**
 * Body whose bytes are already in buffer, so contentLength is known. writeTo leaves the buffer intact,
 * so the body can be written more than once.
 */
public final class BufferedRequestBody extends RequestBody {
    public final RequestBody delegate;

    public final Buffer buffer;

    public BufferedRequestBody(RequestBody delegate, Buffer buffer) {
        this.delegate = delegate;
        this.buffer = buffer;
    }

    @Override
    public long contentLength() {
        return this.buffer.size();
    }

    @Override
    public MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(this.buffer.snapshot());
    }
}
