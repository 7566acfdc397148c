/*
 * Timer task that disconnects the session's current socket when one exists, and otherwise does
 * nothing.
 */
package app.ludo.game;

import network.SocketClient;

import java.util.TimerTask;

public final class SessionTimeoutTask extends TimerTask {
    public SessionTimeoutTask() {
    }


    @Override
    public void run() {
        SocketClient socket = GameSession.socket;
        if (socket != null) {
            socket.disconnect();
        }
    }
}
