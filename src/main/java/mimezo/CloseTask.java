/*
 * Timer task armed by scheduleClose; when it fires it calls d() on the current socket, if there is
 * one.
 */
package mimezo;

import ec.WebSocket;

import java.util.TimerTask;

public final class CloseTask extends TimerTask {
    @Override
    public void run() {
        WebSocket socket = PingManager.socket;
        if (socket != null) {
            socket.d();
        }
    }
}
