/*
 * Schedules one snapshot each time it is invoked. If AnalyticsScreen.norlaVo reports itself
 * enabled, it reads the recorder's clock and submits a SnapshotRunnable for the given view and
 * window to the recorder's executor. Otherwise it does nothing, and both paths return Unit.
 */
package app.norlavo;

import android.view.View;
import android.view.Window;

import java.util.concurrent.ScheduledExecutorService;

import analytics.AnalyticsScreen;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SnapshotScheduleAction extends Lambda implements Function0 {
    public final View view;
    public final Window window;
    public final SessionRecorder owner;

    public SnapshotScheduleAction(SessionRecorder recorder, View v, Window w) {
        super(0);
        this.owner = recorder;
        this.view = v;
        this.window = w;
    }

    @Override
    public Object invoke() {
        SessionRecorder recorder = this.owner;
        View v = this.view;
        Window w = this.window;
        if (AnalyticsScreen.norlaVo.isEnabled()) {
            // The time is taken here at scheduling rather than when the task runs, so a delay in
            // the queue does not shift it.
            long timestamp = recorder.services.clock.nowMillis();
            ScheduledExecutorService executor = (ScheduledExecutorService) recorder.executorLazy.getValue();
            executor.submit(new SnapshotRunnable(recorder, v, w, timestamp));
        }

        return Unit.INSTANCE;
    }
}
