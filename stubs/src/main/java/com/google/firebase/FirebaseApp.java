// Stand-in for Firebase (not served here), for the build and tests: the default app, holding the
// application context the other stand-ins work in. The Application calls initializeApp, as
// Firebase's init provider would.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * A second call in the same process keeps the app, unless the application itself was replaced
     * (a test host starts a new Application per test); the services of the old one then go with it.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // No FirebaseOptions are read from resources here, so this never returns null, unlike
        // Firebase when the google-services values are missing.
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (instance == null || instance.applicationContext != app) {
            instance = new FirebaseApp(app);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
