/*
 * Gson TypeToken for a list of PostHogEvent, used by sendEvents' writer.
 */
package app.telemetry;

import com.google.gson.reflect.TypeToken;
import com.posthog.PostHogEvent;

import java.util.List;

public final class EventListType extends TypeToken<List<? extends PostHogEvent>> {}
