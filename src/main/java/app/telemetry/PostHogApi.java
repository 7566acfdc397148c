/*
 * HTTP client that posts analytics payloads as JSON and reads decide responses. The constructor
 * builds an OkHttpClient with a GzipInterceptor, so bodies are gzipped unless that step fails.
 * Each send method prepares its payload and hands a writer lambda to buildRequest, which turns it
 * into a POST to baseUrl plus a path. The call then runs synchronously and throws
 * PostHogApiException for a non-2xx status. Every path passes the response to
 * MathUtils.closeFinally, on success and on failure alike.
 */
package app.telemetry;

import com.posthog.PostHogEvent;
import com.posthog.internal.PostHogBatchEvent;
import com.posthog.internal.PostHogDecideRequest;
import com.posthog.internal.PostHogDecideResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import settings.PostHogConfig;
import util.MathUtils;

public final class PostHogApi {
    /**
     * Built once per instance, so requests share one client and its connection pool.
     */
    public final OkHttpClient client;
    public final PostHogConfig config;
    /**
     * Read through getValue each time a request body reports its content type.
     */
    public final Lazy jsonMediaType$delegate;

    public PostHogApi(PostHogConfig config) {
        this.config = config;
        jsonMediaType$delegate = z3.a_2.e(JsonMediaTypeProvider.INSTANCE);
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // This is an application interceptor, so it sees each request before OkHttp's network
        // handling.
        clientBuilder.interceptors().add(new GzipInterceptor(config));
        this.client = new OkHttpClient(clientBuilder);
    }

    /**
     * Posts the events as a bare JSON array to the host plus config.endpoint, which NorlaVoConfig
     * may have rewritten. An empty list still sends [].
     */
    public final void sendEvents(final List<PostHogEvent> list) throws IOException {
        for (final PostHogEvent item : list) {
            // The key is set on the caller's own event objects, so the caller sees the change
            // after the call.
            item.setApiKey(config.apiKey);
        }
        // The local writer captures list and config. It runs only when OkHttp writes the body, not
        // at this point.
        final class EventsWriter extends Lambda implements Function1 {
            EventsWriter() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                try {
                    final OutputStream outputStream = (OutputStream) obj;
                    final JsonSerializer serializer = config.serializer();
                    final Charset charset = Charsets.UTF_8;
                    final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, charset);
                    Writer bufferedWriter;
                    // This is always false for an OutputStreamWriter, so the stream is always
                    // wrapped in an 8192-char BufferedWriter.
                    if ((Object) outputStreamWriter instanceof BufferedWriter) {
                        bufferedWriter = (BufferedWriter) (Object) outputStreamWriter;
                    }
                    else {
                        bufferedWriter = new BufferedWriter(outputStreamWriter, 8192);
                    }
                    serializer.gson.toJson(list, new EventListType().getType(), bufferedWriter);
                    // The flush is required because buildRequest closes the raw stream, not this
                    // writer.
                    bufferedWriter.flush();
                    return Unit.INSTANCE;
                }
                catch (Throwable e) {
                    // Checked exceptions are rethrown as they are, since invoke cannot declare
                    // them.
                    throw sneakyThrow(e);
                }
            }

            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        // For example, host "H/" with endpoint "/e" gives "H/e", because baseUrl trims the
        // trailing slash first.
        final Request request = this.buildRequest(baseUrl() + config.endpoint, new EventsWriter());
        // execute is synchronous and blocks the calling thread while the request runs.
        final Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                // The exception keeps the code and message. The body passed here is not stored.
                throw new PostHogApiException(response.code(), response.message(), response.body());
            }
        }
        catch (Throwable e) {
            try {
                // Rethrowing inside try with a finally closes the response while the original
                // exception still propagates. closeFinally also receives that exception.
                throw e;
            }
            finally {
                MathUtils.closeFinally(response, e);
            }
        }
        // Closes the response on the success path, reached only when nothing was thrown.
        MathUtils.closeFinally(response, null);
    }

    /**
     * Posts a decide request carrying the API key, the two ids and the map, then parses the reply
     * as PostHogDecideResponse. A reply with no body returns null.
     */
    public final PostHogDecideResponse decide(final String distinctId, final String anonymousId, final Map<String, String> map) throws IOException {
        final PostHogDecideRequest decideRequest = new PostHogDecideRequest(config.apiKey, distinctId, anonymousId, (Map) map);
        final class DecideRequestWriter extends Lambda implements Function1 {
            DecideRequestWriter() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                try {
                    final OutputStream outputStream = (OutputStream) obj;
                    final JsonSerializer serializer = config.serializer();
                    final Charset charset = Charsets.UTF_8;
                    final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, charset);
                    Writer bufferedWriter;
                    if ((Object) outputStreamWriter instanceof BufferedWriter) {
                        bufferedWriter = (BufferedWriter) (Object) outputStreamWriter;
                    }
                    else {
                        bufferedWriter = new BufferedWriter(outputStreamWriter, 8192);
                    }
                    serializer.gson.toJson(decideRequest, new DecideRequestType().getType(), bufferedWriter);
                    bufferedWriter.flush();
                    return Unit.INSTANCE;
                }
                catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        // The path is fixed to /decide/?v=3 and does not depend on config.endpoint.
        final Request request = this.buildRequest(baseUrl() + "/decide/?v=3", new DecideRequestWriter());
        final Response response = client.newCall(request).execute();
        PostHogDecideResponse decideResponse;
        try {
            if (!response.isSuccessful()) {
                throw new PostHogApiException(response.code(), response.message(), response.body());
            }
            final ResponseBody body = response.body();
            if (body == null) {
                decideResponse = null;
            }
            else {
                final JsonSerializer serializer = config.serializer();
                // charStream decodes using the charset in the response's content type, falling
                // back to UTF-8.
                final Reader charStream = body.charStream();
                final BufferedReader bufferedReader = charStream instanceof BufferedReader ? (BufferedReader) charStream
                        : new BufferedReader(charStream, 8192);
                // Parsing happens inside the try while the response is still open. A malformed
                // body throws from Gson, and the catch still closes the response.
                decideResponse = (PostHogDecideResponse) serializer.gson.fromJson(bufferedReader, new DecideResponseType().getType());
            }
        }
        catch (Throwable e) {
            try {
                throw e;
            }
            finally {
                MathUtils.closeFinally(response, e);
            }
        }
        MathUtils.closeFinally(response, null);
        return decideResponse;
    }

    /**
     * Drops exactly one trailing slash. "h/" becomes "h", "h//" becomes "h/", and "h" stays
     * unchanged. Callers append paths that begin with a slash.
     */
    public final String baseUrl() {
        String substring;
        if (StringsKt.endsWith(config.host, "/", false)) {
            final String host = config.host;
            substring = host.substring(0, host.length() - 1);
        }
        else {
            substring = config.host;
        }
        return substring;
    }

    /**
     * Wraps the writer in an anonymous RequestBody, maps websocket schemes onto http or https, and
     * builds a POST with a User-Agent header.
     */
    public final Request buildRequest(String url, final Function1<? super OutputStream, Unit> bodyWriter) {
        // contentLength is not overridden, so it stays at OkHttp's default of -1, meaning unknown.
        final RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return (MediaType) jsonMediaType$delegate.getValue();
            }

            @Override
            public void writeTo(BufferedSink sink) {
                // Closing this stream also closes the sink it wraps, so the body is complete when
                // the writer returns.
                final OutputStream stream = sink.outputStream();
                try {
                    bodyWriter.invoke(stream);
                }
                catch (Throwable e) {
                    try {
                        throw e;
                    }
                    finally {
                        MathUtils.closeFinally(stream, e);
                    }
                }
                MathUtils.closeFinally(stream, null);
            }
        };
        final Request.Builder reqBuilder = new Request.Builder();
        String s;
        // websocket schemes are sent over plain http(s)
        if (StringsKt.startsWith(url, "ws:", true)) {
            s = url.substring(3);
            url = "http:" + s;
        }
        else if (StringsKt.startsWith(url, "wss:", true)) {
            s = url.substring(4);
            url = "https:" + s;
        }
        final HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.parse$okhttp(null, url);
        reqBuilder.url(builder.build());
        // For example, sdkName "s" with sdkVersion "1" gives the header "s/1".
        reqBuilder.header("User-Agent", config.sdkName + '/' + config.sdkVersion);
        // The body's writer runs only when the call executes, not while the request is being
        // built.
        reqBuilder.method("POST", body);
        return reqBuilder.build();
    }

    /**
     * Wraps the events in a PostHogBatchEvent with the API key and posts it to /batch. Unlike
     * sendEvents, it does not set the key on each event, and sentAt is stamped when the body is
     * written.
     */
    public final void sendBatch(final List<PostHogEvent> events) throws IOException {
        final PostHogBatchEvent batchEvent = new PostHogBatchEvent(config.apiKey, events, null, 4, null);
        final BatchRequestWriter batchRequestWriter = new BatchRequestWriter(batchEvent, this);
        final Request request = this.buildRequest(baseUrl() + "/batch", batchRequestWriter);
        final Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                // Non-2xx statuses throw here, and the catch below closes the response before the
                // exception leaves.
                throw new PostHogApiException(response.code(), response.message(), response.body());
            }
        }
        catch (Throwable e) {
            try {
                throw e;
            }
            finally {
                MathUtils.closeFinally(response, e);
            }
        }
        MathUtils.closeFinally(response, null);
    }
}
