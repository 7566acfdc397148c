/*
 * Writes log messages to either the Android log or standard output, depending on which constructor
 * built it, and only while the flag c of the matching configuration is true.
 */
package app.tracking;

import android.util.Log;

import app.telemetry.l_2;

public final class PrintLogger implements l_2 {
    // 0 writes to the Android log, any other value to standard output
    public final int mode;
    /**
     * Holds a pc.b_2 when mode is 0 and an oc.d_2 otherwise; isEnabled casts on that pairing,
     * which the constructors set.
     */
    public final Object target;

    public PrintLogger(oc.d_2 config) {
        this.mode = 1;
        this.target = config;
    }

    public PrintLogger(pc.b_2 config) {
        this.mode = 0;
        this.target = config;
    }

    public boolean isEnabled() {
        switch (this.mode) {
            case 0:
                return ((pc.b_2) this.target).c;
            default:
                return ((oc.d_2) this.target).c;
        }
    }

    @Override // tc.l_2
    public void a(String str) {
        switch (this.mode) {
            case 0:
                v2.b_2.r(str, "message");
                if (isEnabled()) {
                    // Priority 3 is Log.DEBUG, written under a fixed tag.
                    Log.println(3, "PostHog", str);
                }
                return;
            default:
                v2.b_2.r(str, "message");
                if (isEnabled()) {
                    System.out.println((Object) str);
                }
                return;
        }
    }
}
