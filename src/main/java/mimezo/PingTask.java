/*
 * Timer task that sends the next ping; sendPing schedules a new PingTask, which keeps the ping
 * loop going.
 */
package mimezo;

import java.util.TimerTask;

public final class PingTask extends TimerTask {
    @Override
    public void run() {
        PingManager.sendPing(PingManager.INSTANCE);
    }
}
