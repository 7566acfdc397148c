/*
 * Timer task for the one-second reconnect after a dual connection error. Unless connected, it
 * clears PingManager.socket so the existing-socket check in connect does not stop it, and it does
 * not check retryCount.
 */
package mimezo;

import android.content.Context;

import java.util.TimerTask;

public final class ReconnectTask extends TimerTask {
    public final Context context;

    @Override
    public void run() {
        if (PingManager.connected) {
            return;
        }
        PingManager.socket = null;
        PingManager.INSTANCE.connect(context);
    }

    public ReconnectTask(Context context) {
        super();
        this.context = context;
    }
}
