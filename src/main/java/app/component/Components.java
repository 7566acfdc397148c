/*
 * Static helpers that build descriptors for the Component type, either from a fixed package/class
 * pair or from a name plus a formatter that is applied to a Context.
 */
package app.component;

import android.content.Context;

import w8.i_2;

public class Components {
    public static w8.a_2<?> createComponent(String packageName, String className) {
        ComponentName cn = new ComponentName(packageName, className);
        w8.a_2.b_2 builder = w8.a_2.a(Component.class);
        builder.d = 1;
        builder.e = new b4.d_2(cn, 0);
        return builder.b();
    }

    /**
     * The formatter is not called here; it runs inside ComponentFactory.h, once on each call of
     * that method.
     */
    public static w8.a_2<?> createComponentWithContext(String name, NameFormatter<Context> formatter) {
        w8.a_2.b_2 builder = w8.a_2.a(Component.class);
        builder.d = 1;
        builder.a(new i_2(Context.class, 1, 0));
        builder.e = new ComponentFactory(name, formatter);
        return builder.b();
    }

    public interface NameFormatter<T> {
        String format(T component);
    }
}
