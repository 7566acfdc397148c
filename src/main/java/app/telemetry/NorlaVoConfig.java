/*
 * Derives settings from a PostHogConfig and prepares property maps. The constructor reads the
 * remote config key norlaVo while holding the lock. When that value is a map, it sets enabled and
 * writes an endpoint back into the shared config. resolveProperties returns a copy in which each
 * string value that the config's serializer parses to a non-null object is replaced by that
 * object.
 */
package app.telemetry;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.MapsKt;
import settings.PostHogConfig;

public final class NorlaVoConfig {
    public final PostHogConfig config;
    public final ExecutorService executor;
    public AtomicBoolean isRunning = new AtomicBoolean(false);
    public volatile boolean enabled;
    public Map<String, ? extends Object> remoteProperties;
    public Map<String, ? extends Object> sessionProperties;
    public final Object lock = new Object();
    public final PostHogApi api;

    public NorlaVoConfig(final PostHogConfig config, PostHogApi postHogApi, ExecutorService executor) {
        this.config = config;
        this.api = postHogApi;
        this.executor = executor;
        // Writing under the lock makes these writes visible to any thread that later synchronizes
        // on the same lock.
        synchronized (this.lock) {
            final RemoteConfig remoteConfig = config.remoteConfig;
            String endpoint = null;
            Object value;
            if (remoteConfig != null) {
                value = remoteConfig.get("norlaVo", null);
            }
            else {
                value = null;
            }
            Map map;
            if (value instanceof Map) {
                map = (Map) value;
            }
            else {
                map = null;
            }
            // Any norlaVo map, even an empty one, turns replay on. A missing or non-map
            // value leaves it off.
            if (map != null) {
                this.enabled = true;
                final Object endpointValue = map.get("endpoint");
                // A non-string endpoint, such as a number, is ignored as if it were absent.
                if (endpointValue instanceof String) {
                    endpoint = (String) endpointValue;
                }
                if (endpoint == null) {
                    endpoint = config.endpoint;
                }
                // This changes the shared PostHogConfig, so later requests built from
                // config.endpoint use it. For example, norlaVo {endpoint: "/r"} sets it to "/r",
                // while norlaVo {} rewrites the current value unchanged.
                config.endpoint = endpoint;
            }
        }
    }

    /**
     * A null input is treated as an empty map, giving an empty mutable result.
     */
    public final Map<String, Object> resolveProperties(Map<String, ? extends Object> map) {
        if (map == null) {
            map = MapsKt.emptyMap();
        }
        // The method works on a copy, so the caller's map is left unchanged.
        final Map<String, Object> mutable = MapsKt.toMutableMap(map);
        for (final Map.Entry<String, Object> entry : mutable.entrySet()) {
            final Object value = entry.getValue();
            try {
                if (value instanceof String) {
                    final Object parsed = config.serializer().deserialize((String) value);
                    if (parsed != null) {
                        // Replacing the value of an existing key is not a structural change, so
                        // iteration over the copy stays valid. A null parse keeps the original
                        // string.
                        mutable.put(entry.getKey(), parsed);
                    }
                }
            }
            catch (Throwable e) {
                // values that fail to parse are kept as they are
            }
        }
        return mutable;
    }
}
