package app.ludo.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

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

    /**
     * Holds a context in the language of the setting (Hindi -> "hi", any other -> "en"), as
     * SplashActivity does at start; LogoutModal calls it to reset the language.
     */
    public static final void setLocale(Context context, String language) {
        Locale locale = new Locale("\u0939\u093f\u0902\u0926\u0940".equals(language) ? "hi" : "en");
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        appContext = context.createConfigurationContext(config);
    }
}
