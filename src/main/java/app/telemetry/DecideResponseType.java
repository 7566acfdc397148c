/*
 * Gson TypeToken for PostHogDecideResponse, used when decide parses the reply.
 */
package app.telemetry;

import com.google.gson.reflect.TypeToken;
import com.posthog.internal.PostHogDecideResponse;

public final class DecideResponseType extends TypeToken<PostHogDecideResponse> {}
