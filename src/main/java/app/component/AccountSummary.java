/*
 * Builds a text description from a set of components fixed at construction, followed by whatever
 * components a shared Registry holds when describe is called, writing each one as package/class
 * separated by spaces.
 */
package app.component;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class AccountSummary implements Describable {
    public final String description;
    public final Registry registry;

    /**
     * The first part of the text is computed once, here; later changes to the registry affect only
     * the suffix that describe appends.
     */
    public AccountSummary(Set<Component> entries, Registry registry) {
        this.description = joinEntries(entries);
        this.registry = registry;
    }

    @Override
    public String describe() {
        Set<Component> entries;
        synchronized (registry.entries) {
            entries = Collections.unmodifiableSet(registry.entries);
        }
        // With an empty registry the result is the fixed text alone, with no trailing space; for
        // example, fixed text a/B plus registry entry c/D gives "a/B c/D".
        if (entries.isEmpty()) {
            return description;
        }
        String currentEntries;
        // joined under the lock, so no writer changes the set while it is read
        synchronized (registry.entries) {
            currentEntries = joinEntries(registry.entries);
        }
        return description + ' ' + currentEntries;
    }

    /**
     * A space is added only when another element follows, so one entry p/C gives "p/C" and an
     * empty set gives an empty string; the order is the set's iteration order.
     */
    public static String joinEntries(Set<Component> components) {
        StringBuilder builder = new StringBuilder();
        Iterator<Component> iter = components.iterator();
        while (iter.hasNext()) {
            Component component = iter.next();
            builder.append(component.getPackageName()).append('/').append(component.getClassName());
            if (iter.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }
}
