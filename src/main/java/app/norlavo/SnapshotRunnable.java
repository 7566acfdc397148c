/*
 * Runs one snapshot pass on the executor that SnapshotScheduleAction submits it to. It passes the
 * decor view and window to SessionRecorder.generateSnapshot, together with the time recorded when
 * the task was scheduled.
 */
package app.norlavo;

import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;

public final class SnapshotRunnable implements Runnable {
    public final SessionRecorder recorder;
    public final View decorView;
    public final Window window;
    public final long timestamp;

    public SnapshotRunnable(SessionRecorder recorder, View decorView, Window window, long timestamp) {
        this.recorder = recorder;
        this.decorView = decorView;
        this.window = window;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        SessionRecorder recorder = this.recorder;
        View decorView = this.decorView;
        Window window = this.window;
        long timestamp = this.timestamp;

        try {
            // generateSnapshot takes weak references, so the view and window are wrapped here on
            // each run.
            WeakReference<View> decorViewRef = new WeakReference<>(decorView);
            WeakReference<Window> windowRef = new WeakReference<>(window);
            SessionRecorder.generateSnapshot(recorder, decorViewRef, windowRef, timestamp);
        } catch (Throwable e) {
            recorder.services.logger.error("Session Replay generateSnapshot failed: " + e + '.');
        }

    }
}
