/*
 * Supplies three string-keyed maps: event, person and super properties.
 */
package app.telemetry;

import java.util.Map;

public interface PropertyMaps {
    Map<String, Object> eventProperties();

    Map<String, Object> personProperties();

    Map<String, Object> superProperties();
}
