/*
 * Holds all state for a WebSocket that measures latency, in static fields shared with
 * PingSocketListener and the timer tasks. connect opens the socket and registers the listener;
 * once connected, sendPing sends a ping frame and reschedules itself through PingTask, each reply
 * adds a round-trip sample, and reportPing turns the samples into a NetworkStatus for
 * statusListener and an analytics event. scheduleClose arms a ten-second close timer that each
 * received frame pushes back.
 */
package mimezo;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvemex.R;

import ec.ListenerManager;
import ec.ThreadType;
import ec.WebSocket;
import ec.WebSocketFrame;

import ge.Unit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import a.BundleBuilder;
import nb.AppState;
import pe.Function1;
import q8.AnalyticsHolder;
import v2.Intrinsics;

public final class PingManager {

    public static WebSocket socket;
    public static Timer reconnectTimer;
    public static Timer dualConnectTimer;
    public static Timer closeTimer;
    public static Timer pingTimer;
    public static boolean connected;
    /**
     * Failed attempts since the last successful connect; the retry tasks give up once it exceeds
     * 500.
     */
    public static int retryCount;
    /**
     * Backoff base in milliseconds; it grows by a factor of 1.2 on each failure and returns to 50
     * on connect.
     */
    public static long retryDelay = 50;

    public static final PingManager INSTANCE = new PingManager();

    /**
     * Send times of pings not yet answered, oldest first; each reply consumes the head, so replies
     * are matched to pings in order.
     */
    public static final LinkedList<Long> pingSentTimes = new LinkedList<>();
    /**
     * Holds at most the five latest round-trip samples, each capped at 10000.
     */
    public static final LinkedList<Long> pingRtts = new LinkedList<>();
    public static Function1<? super NetworkStatus, Unit> statusListener = IgnoreStatus.INSTANCE;
    /**
     * Notifications collected by the listener when RMG is enabled in config.
     */
    public static final List<Notification> rmgNotifications = new ArrayList<>();

    // Closes the socket unless another frame arrives within 10 seconds.
    public static final void scheduleClose(PingManager pingManager) {
        Timer timer = closeTimer;
        if (timer != null) {
            // Cancelling the old timer first leaves at most one close countdown pending.
            timer.cancel();
        }
        closeTimer = new Timer();
        closeTimer.schedule(new CloseTask(), 10000);
    }

    // Fills the history with five samples at the 10 second ceiling.
    public static final void resetPingHistory(PingManager pingManager) {
        pingRtts.clear();
        for (int i = 1; i < 6; i++) {
            // Both callers set connected to false beforehand, so the status reported right after a
            // reset is OFFLINE.
            pingRtts.push(10000L);
        }
    }

    public static final void sendPing(PingManager pingManager) {
        if (connected) {
            // The send time is queued before the frame goes out, so a fast reply always finds it.
            pingSentTimes.add(System.currentTimeMillis());
            WebSocket webSocket = socket;
            if (webSocket != null) {
                // opcode 9 is a WebSocket ping frame
                WebSocketFrame frame = new WebSocketFrame();
                frame.a_5 = true;
                frame.e = 9;
                webSocket.sendFrame(frame);
            }
        }
        // Rescheduling runs even while disconnected, so the loop keeps ticking and resumes sending
        // once connected is true again.
        Timer timer = pingTimer;
        if (timer != null) {
            timer.cancel();
        }
        pingTimer = new Timer();
        // The interval comes from config in seconds; for example 5 gives a 5000 ms delay.
        pingTimer.schedule(new PingTask(), AppState.getConfig().getNetworkPingIntervalInSecs() * 1000L);
    }

    public final void reportPing() {
        statusListener.invoke(getNetworkStatus());

        FirebaseAnalytics pingValue = AnalyticsHolder.getAnalytics(ec.d_2.u);
        BundleBuilder bundleBuilder = new BundleBuilder(12);
        AppState appState = AppState.INSTANCE;
        bundleBuilder.putString("userId", AppState.getConfig().getUserId());
        // The figure logged is whatever he.k_2.f1 computes from the current samples, the same one
        // getNetworkStatus compares with thresholds.
        bundleBuilder.putDouble("ping", he.k_2.f1(pingRtts));
        pingValue.logEvent("pingValue", (Bundle) bundleBuilder.bundle);
    }

    public final void connect(Context context) {
        Intrinsics.r(context, "context");
        // An existing socket stops a second connection; ReconnectTask clears this field first to
        // force a new one.
        if (socket != null) {
            return;
        }
        // An empty ws_ping_url resource disables pinging altogether.
        if (context.getResources().getString(R.string.ws_ping_url).length() == 0) {
            return;
        }
        String url = context.getResources().getString(R.string.ws_ping_url);
        AppState appState = AppState.INSTANCE;
        // The query carries the configured user id and a fixed v=62 parameter; 5000 is passed to
        // the factory along with the URL.
        WebSocket webSocket = AppState.socketFactory.createSocket(url + "?u=" + AppState.getConfig().getUserId() + "&v=62", 5000);
        socket = webSocket;
        webSocket.p = 1;
        // connects on a separate thread
        Thread thread = new ec.b_2(webSocket, 0);
        ListenerManager listenerManager = webSocket.mListenerManager;
        if (listenerManager != null) {
            listenerManager.d(ThreadType.CONNECT_THREAD, thread);
        }
        thread.start();
        WebSocket current = socket;
        if (current != null) {
            // The listener gets the context so its retry tasks can call connect again.
            current.a(new PingSocketListener(context));
        }
    }

    public final NetworkStatus getNetworkStatus() {

        if (!connected) {
            return NetworkStatus.OFFLINE;
        }

        // Example with thresholds strong 100, ok 300, weak 1000: a figure of 250 gives OK, 800
        // gives WEAK, and 10000 gives OFFLINE.
        double averageRtt = he.k_2.f1(pingRtts);
        
        AppState appState = AppState.INSTANCE;
        if (averageRtt <= AppState.getConfig().getNetworkStrength().getStrong()) {
            return NetworkStatus.STRONG;
        }

        if (averageRtt <= AppState.getConfig().getNetworkStrength().getOk()) {
            return NetworkStatus.OK;
        }

        return averageRtt <= AppState.getConfig().getNetworkStrength().getWeak() ? NetworkStatus.WEAK : NetworkStatus.OFFLINE;
    }
}
