/*
 * Timer task that retries PingManager.connect after a socket error, unless a connection is already
 * up or more than 500 failed attempts have been counted.
 */
package mimezo;

import android.content.Context;

import java.util.TimerTask;

public final class CloseRetryTask extends TimerTask {
    public final Context context;

    @Override
    public void run() {
        if (PingManager.connected) {
            return;
        }
        if (PingManager.retryCount > 500) {
            return;
        }
        PingManager.INSTANCE.connect(context);
    }

    public CloseRetryTask(Context context) {
        super();
        this.context = context;
    }
}
