/*
 * Gson TypeToken for PostHogBatchEvent, used by BatchRequestWriter to serialize with the full
 * type.
 */
package app.telemetry;

import com.google.gson.reflect.TypeToken;
import com.posthog.internal.PostHogBatchEvent;

public final class BatchEventType extends TypeToken<PostHogBatchEvent> {}
