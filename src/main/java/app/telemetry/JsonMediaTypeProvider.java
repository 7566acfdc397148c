/*
 * Supplies the JSON media type with a UTF-8 charset. PostHogApi keeps it behind a Lazy, so the
 * type is parsed on first use.
 */
package app.telemetry;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import okhttp3.MediaType;

public final class JsonMediaTypeProvider extends Lambda implements Function0 {
    public static final JsonMediaTypeProvider INSTANCE = new JsonMediaTypeProvider();

    public JsonMediaTypeProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        // A null result becomes the content type reported by every body that buildRequest creates.
        MediaType mediaType = null;
        try {
            mediaType = MediaType.get("application/json; charset=utf-8");
        } catch (Throwable e) {
            // left null when the media type can't be parsed
        }
        return mediaType;
    }
}
