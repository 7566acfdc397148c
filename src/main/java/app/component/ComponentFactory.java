/*
 * Produces a ComponentName whose second part is the stored formatter's output for the Context
 * taken from the container.
 */
package app.component;

import android.content.Context;

import w8.b_2;
import w8.d_2;
import w8.q;

public final class ComponentFactory implements d_2 {
    public final Components.NameFormatter formatter;
    public final String name;

    public ComponentFactory(String name, Components.NameFormatter formatter) {
        this.name = name;
        this.formatter = formatter;
    }

    @Override
    public final Object h(b_2 container) {
        return new ComponentName(name, formatter.format(((q) container).a(Context.class)));
    }
}
