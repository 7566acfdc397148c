/*
 * Holds a shared component set; the kind argument picks ordered or unordered iteration.
 */
package app.component;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class Registry {
    public static volatile Registry instance;
    /**
     * AccountSummary synchronizes on this set, so writers should hold the same lock.
     */
    public final Set<Component> entries;

    public Registry(int kind) {
        // kind 1 keeps insertion order
        if (kind != 1) {
            // Any kind other than 1 gives a HashSet, whose iteration order is undefined.
            entries = new HashSet<>();
            return;
        }
        entries = new LinkedHashSet<>();
    }
}
