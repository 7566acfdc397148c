/*
 * Reacts to events on the ping WebSocket and updates PingManager's shared state. Connecting resets
 * counters and starts the close timer and ping loop; each reply frame yields a round-trip sample;
 * disconnects and errors clear the state, report OFFLINE and schedule a reconnect with a growing
 * delay. Binary messages are decoded bit by bit into either an error text or a notification, and
 * most events push back the ten-second close timer.
 */
package mimezo;

import android.content.Context;

import ec.WebSocket;
import ec.WebSocketAdapter;
import ec.WebSocketException;
import ec.WebSocketFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import a.StringBuilders;
import k8.MathUtils;
import nb.AppState;
import t3.BitStrings;
import v2.Intrinsics;

public final class PingSocketListener extends WebSocketAdapter {
    public final Context context;
    /**
     * Set once a dual connection error is decoded; it makes onDisconnected skip its own cleanup
     * and retry when the server closes.
     */
    private boolean dualConnection;

    public PingSocketListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void b(WebSocket webSocket, WebSocketFrame frame) {
        // Each such frame counts as the reply to the oldest pending ping; with no ping pending it
        // only restarts the close countdown.
        Intrinsics.r(frame, "frame");
        PingManager.scheduleClose(PingManager.INSTANCE);
        Long poll = PingManager.pingSentTimes.poll();
        if (poll == null) {
            return;
        }
        long longValue = poll.longValue();
        // Example: sent at 1000 and handled at 1180 gives 180; a wait of 15000 is stored as 10000.
        PingManager.pingRtts.add(Math.min(System.currentTimeMillis() - longValue, 10000L));
        // Dropping the head keeps only the five latest samples.
        if (PingManager.pingRtts.size() > 5) {
            PingManager.pingRtts.poll();
        }
        PingManager.INSTANCE.reportPing();
    }

    @Override
    public void onDisconnected(WebSocket webSocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {

        PingManager.connected = false;
        // When the server closes the connection after a dual connection error, the delayed
        // reconnect handles it, so the ping history and status are left as they were.
        if (closedByServer && dualConnection) {
            return;
        }
        WebSocket current = PingManager.socket;
        if (current != null) {
            // The old socket gets d() called on it before the reference is dropped.
            current.d();
        }

        PingManager.socket = null;
        // This runs after connected is false, so the following report is OFFLINE.
        PingManager.resetPingHistory(PingManager.INSTANCE);
        PingManager.INSTANCE.reportPing();

        PingManager.retryCount++;
        // The stored delay grows by 1.2 each time (50, 60, 72, 86, ...) while the wait actually
        // scheduled is capped at 5000.
        long nextDelay = MathUtils.roundToLong(PingManager.retryDelay * 1.2f);
        PingManager.retryDelay = nextDelay;
        long min = Math.min(nextDelay, 5000L);

        Timer timer = PingManager.reconnectTimer;
        if (timer != null) {
            timer.cancel();
        }
        // Replacing the timer keeps a single pending reconnect even if failures arrive close
        // together; the new Timer uses a non-daemon thread.
        PingManager.reconnectTimer = new Timer(false);
        PingManager.reconnectTimer.schedule(new FailRetryTask(context), min);
    }

    @Override
    public void onConnected(WebSocket webSocket, Map<String, List<String>> headers) {

        PingManager.connected = true;
        PingManager.retryCount = 0;
        PingManager.retryDelay = 50;
        // Both histories are cleared so send times from an earlier connection are not matched with
        // new replies.
        PingManager.pingSentTimes.clear();
        PingManager.pingRtts.clear();

        PingManager.scheduleClose(PingManager.INSTANCE);
        // Starts the ping loop at once; sendPing then reschedules itself.
        PingManager.sendPing(PingManager.INSTANCE);
    }

    @Override
    public void onBinaryMessage(WebSocket webSocket, byte[] data) {
        if (data != null) {

            // every byte becomes eight binary digits
            String bits = he.f_2.k1(data, "", null, null, 0, null, BinaryPadder.INSTANCE, 30);
            ArrayList arrayList = new ArrayList();
            MessageKind messageKind = MessageKind.NONE;


            // The first four bits select the kind by ordinal: 1 is a notification, 0 an error, and
            // any other value is ignored.
            long l = BitStrings.read(bits, 0, 4);
            if (l != MessageKind.NOTIFICATION.ordinal()) {
                if (l == MessageKind.ERROR.ordinal()) {
                    // Bits 4 to 7 hold the error code; codes above 6 give an empty message.
                    long errorCode = BitStrings.read(bits, 4, 4);

                    if (errorCode == 0) {
                        arrayList.add("Dual connection");
                    } else if (errorCode == 1) {
                        arrayList.add("Unable to find a table. Entry Fee will be refunded");
                    } else if (errorCode == 2) {
                        arrayList.add("Already removed from game");
                    } else if (errorCode == 3) {
                        arrayList.add("Invalid tournamentId");
                    } else if (errorCode == 4) {
                        arrayList.add("Tournament registration closed");
                    } else if (errorCode == 5) {
                        arrayList.add("Not accepting new connections");
                    } else if (errorCode == 6) {
                        arrayList.add("Game not started yet");
                    } else {
                        arrayList.add("");
                    }
                    messageKind = MessageKind.ERROR;
                } else {
                    messageKind = MessageKind.NONE;
                }
            } else {

                // Bits 4 to 11 hold the type; strings start at bit 12, eight bits per character.
                long notificationType = BitStrings.read(bits, 4, 8);
                int offset = 12;
                arrayList.add(String.valueOf(notificationType));
                String str = "";
                // 8-bit characters; a zero ends each string
                while (offset + 8 < bits.length()) {
                    long code = BitStrings.read(bits, offset, 8);
                    offset += 8;
                    if (code == 0) {
                        arrayList.add(str);
                        str = "";
                        continue;
                    }
                    String lf = str;
                    str = StringBuilders.create(lf).append((char) code).toString();
                }
                messageKind = MessageKind.NOTIFICATION;
            }


            // Ordinal 0 is ERROR and 1 is NOTIFICATION; NONE posts nothing.
            int ordinal = messageKind.ordinal();
            if (ordinal == 0) {
                String message = (String) arrayList.get(0);
                if (Intrinsics.areEqual(message, "Dual connection")) {
                    // This error is not shown; the listener reconnects after one second instead,
                    // and the flag tells onDisconnected to leave the retry to ReconnectTask.
                    dualConnection = true;
                    Timer timer = PingManager.dualConnectTimer;
                    if (timer != null) {
                        timer.cancel();
                    }
                    PingManager.dualConnectTimer = new Timer(false);
                    PingManager.dualConnectTimer.schedule(new ReconnectTask(context), 1000L);
                } else {
                    AppState appState = AppState.INSTANCE;
                    AppState.getErrors().post(message);
                }
            } else if (ordinal == 1) {
                String typeText = (String) arrayList.get(0);
                int type = 4;
                // Wire type 4 maps to 5 and unknown types to 4; the text always parses because it
                // came from String.valueOf.
                switch (Integer.parseInt(typeText)) {
                    case 1:
                        type = 1;
                        break;
                    case 2:
                        type = 2;
                        break;
                    case 3:
                        type = 3;
                        break;
                    case 4:
                        type = 5;
                        break;
                }


                AppState appState2 = AppState.INSTANCE;
                if (AppState.getConfig().getEnableRMG()) {
                    // Index 0 is the type, so at least one zero-terminated string must follow it
                    // or get(1) throws; the remaining strings form the body as a subList view of
                    // the local list.
                    String title = (String) arrayList.get(1);
                    List<String> body = arrayList.subList(2, arrayList.size());
                    List rmgNotifications = PingManager.rmgNotifications;
                    Notification notification = new Notification(title, body, type);
                    ArrayList arrayList2 = (ArrayList) rmgNotifications;
                    arrayList2.add(notification);
                }
            }
        }

        // Runs for every binary message, including null data.
        PingManager.scheduleClose(PingManager.INSTANCE);
    }

    @Override
    public void A(WebSocket webSocket, WebSocketException cause) {
        Intrinsics.r(cause, "cause");

        // Unlike onDisconnected, this path drops the socket reference without calling d() and caps
        // the scheduled wait at 3000 instead of 5000.
        PingManager.connected = false;
        PingManager.socket = null;

        PingManager.resetPingHistory(PingManager.INSTANCE);
        PingManager.INSTANCE.reportPing();

        PingManager.retryCount++;
        long nextDelay = MathUtils.roundToLong(PingManager.retryDelay * 1.2f);
        PingManager.retryDelay = nextDelay;
        long min = Math.min(nextDelay, 3000L);

        Timer timer = PingManager.reconnectTimer;
        if (timer != null) {
            timer.cancel();
        }
        PingManager.reconnectTimer = new Timer(false);
        PingManager.reconnectTimer.schedule(new CloseRetryTask(context), min);
    }

    @Override
    public void y(WebSocket webSocket, WebSocketFrame frame) {
        Intrinsics.r(frame, "frame");
        // Any such frame also counts as activity and restarts the ten-second close countdown.
        PingManager.scheduleClose(PingManager.INSTANCE);
    }
}
