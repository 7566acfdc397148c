package app.ludo.core;

import android.content.Context;
import android.content.res.Resources;

public final class AppContextHolder {
    public static Context appContext;

    /**
     * Returns null until appContext is set, so callers must handle a missing string.
     */
    public static final String getString(int resId) {
        Context context = appContext;
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                return resources.getString(resId);
            }
        }
        return null;
    }
}
