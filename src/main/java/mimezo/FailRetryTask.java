/*
 * Timer task that retries PingManager.connect after an unexpected disconnect, skipping the attempt
 * when already connected or once the retry count passes 500.
 */
package mimezo;

import android.content.Context;

import java.util.TimerTask;

public final class FailRetryTask extends TimerTask {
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

    public FailRetryTask(Context context) {
        super();
        this.context = context;
    }
}
