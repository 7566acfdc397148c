/*
 * One-argument writer that serializes a PostHogBatchEvent as UTF-8 JSON onto the OutputStream it
 * receives. PostHogApi.sendBatch hands it to buildRequest, and that request body calls it when
 * OkHttp writes the body.
 */
package app.telemetry;

import com.posthog.internal.PostHogBatchEvent;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;

public final class BatchRequestWriter extends Lambda implements Function1 {
    public final PostHogBatchEvent batch;
    public final PostHogApi api;

    public BatchRequestWriter(PostHogBatchEvent postHogBatchEvent, PostHogApi postHogApi) {
        super(1);
        this.batch = postHogBatchEvent;
        this.api = postHogApi;
    }

    @Override
    public Object invoke(Object obj) {
        try {
            OutputStream outputStream = (OutputStream) obj;
            // sentAt is stamped from the config's time provider each time the body is written, not
            // when the batch was built.
            this.batch.setSentAt(this.api.config.timeProvider.currentDate());
            JsonSerializer serializer = this.api.config.serializer();
            PostHogBatchEvent postHogBatchEvent = this.batch;
            Charset charset = Charsets.UTF_8;
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, charset);
            // An OutputStreamWriter is never a BufferedWriter, so this always wraps it in a
            // BufferedWriter with an 8192-char buffer.
            Writer bufferedWriter = (Object) outputStreamWriter instanceof BufferedWriter
                    ? (BufferedWriter) (Object) outputStreamWriter
                    : new BufferedWriter(outputStreamWriter, 8192);
            serializer.gson.toJson((Object) postHogBatchEvent, new BatchEventType().getType(), bufferedWriter);
            // The flush is needed because buildRequest closes the raw stream, not this writer.
            // Without it, any characters still buffered would be lost.
            bufferedWriter.flush();
            return Unit.INSTANCE;
        } catch (Throwable e) {
            // Any failure, including a checked IOException, is rethrown unchanged rather than
            // wrapped.
            throw sneakyThrow(e);
        }
    }

    /**
     * Casting to the type parameter lets checked exceptions leave invoke, which cannot declare
     * them.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
