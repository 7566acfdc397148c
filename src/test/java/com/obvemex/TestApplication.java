/*
 * Starts the app while the VM reports itself as Dalvik, so Retrofit hands replies to the main
 * thread, and restores the real name afterwards.
 */
package com.obvemex;

/**
 * The host's part that Robolectric leaves out: on a device Retrofit hands replies to the main
 * thread, as it finds itself on Dalvik. Robolectric uses this class in place of Application.
 */
public class TestApplication extends Application {

    @Override
    public void onCreate() {
        // OkHttp's platform is settled first, while the real VM name still holds.
        okhttp3.internal.platform.Platform.Companion.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            super.onCreate();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
