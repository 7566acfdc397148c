/*
 * Gson TypeToken for PostHogDecideRequest, used by decide's body writer.
 */
package app.telemetry;

import com.google.gson.reflect.TypeToken;
import com.posthog.internal.PostHogDecideRequest;

public final class DecideRequestType extends TypeToken<PostHogDecideRequest> {}
