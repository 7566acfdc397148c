/*
 * Timer task that does nothing while the session is connected. Otherwise it drops the socket
 * reference and asks the session to connect again.
 */
package app.ludo.game;

import java.util.TimerTask;

public final class ResetTimeoutTask extends TimerTask {
    public ResetTimeoutTask() {
    }


    @Override
    public void run() {
        if (GameSession.connected) {
            return;
        }
        GameSession.socket = null;
        GameSession.INSTANCE.connectSocket();
    }
}
