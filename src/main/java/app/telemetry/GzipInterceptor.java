/*
 * OkHttp interceptor that gzips outgoing request bodies. A body is compressed only when it exists,
 * has no Content-Encoding header and is not a form body. The compressed bytes go into a Buffer
 * first, so the replacement body knows its length. If anything fails, it logs through the config
 * logger and sends the original request unchanged.
 */
package app.telemetry;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import settings.PostHogConfig;

public final class GzipInterceptor implements Interceptor {
    public final PostHogConfig config;

    public GzipInterceptor(PostHogConfig config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // The Content-Encoding check also stops a body that is already encoded from being
        // compressed a second time.
        if (body != null && request.header("Content-Encoding") == null && !(body instanceof FormBody)) {
            try {
                Request.Builder builder = new Request.Builder(request);
                builder.header("Content-Encoding", "gzip");
                String method = request.method();
                RequestBody gzipBody = new GzipRequestBody(body);
                Buffer buffer = new Buffer();
                // Writing eagerly runs the payload writer here, so serialization errors surface
                // now and reach the catch below.
                gzipBody.writeTo(buffer);
                // The buffered copy has a known length and can be written again. Its content type
                // comes from the gzip body.
                builder.method(method, new BufferedRequestBody(gzipBody, buffer));
                request = builder.build();
            } catch (Throwable e) {
                this.config.logger.log("Failed to gzip the request body: " + e + '.');
            }
        }
        return chain.proceed(request);
    }
}
