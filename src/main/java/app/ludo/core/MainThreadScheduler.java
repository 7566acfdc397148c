/*
 * Runs actions on the Android main thread through one shared Handler and returns a cancel action
 * for each one. scheduleCancellable posts a runnable at once and hands the delay to that runnable,
 * while postDelayed lets the Handler do the waiting. Cancelling after a task has run has no
 * effect, since removeCallbacks only drops entries still queued.
 */
package app.ludo.core;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

import a4.TimeoutRunnable;
import ge.k_2;
import pe.a_2;
import qe.h_2;
import app.firstgame.ActionRunnable;

public final class MainThreadScheduler {
    public static final MainThreadScheduler instance;
    public static final Handler mainHandler;

    public static final a_2 scheduleCancellable(long delay, a_2 action) {
        // The holder owns the runnable and the cancelled flag, and the runnable is given the
        // holder itself, so both share that flag.
        final CancellableTask holder = new CancellableTask(delay, action);
        final Runnable runnable = holder.runnable;
        Objects.requireNonNull(runnable);
        mainHandler.post(runnable);
        final class CancelScheduled extends h_2 implements a_2 {
            @Override
            public Object invoke() {
                holder.cancelled = true;
                mainHandler.removeCallbacks(runnable);
                return k_2.a;
            }

            public CancelScheduled() {
                super(0);
            }
        }
        return new CancelScheduled();
    }

    public static final a_2 postDelayed(long delay, final a_2 fn) {
        // The same task instance is captured so that removeCallbacks in the cancel action matches
        // it.
        final Runnable task = new ActionRunnable(fn, 3);
        mainHandler.postDelayed(task, delay);
        final class CancelDelayed extends h_2 implements a_2 {
            @Override
            public Object invoke() {
                mainHandler.removeCallbacks(task);
                return k_2.a;
            }

            public CancelDelayed() {
                super(0);
            }
        }
        return new CancelDelayed();
    }

    public static final class CancellableTask {
        public boolean cancelled;
        public Runnable runnable;

        public CancellableTask(long delay, final a_2<k_2> action) {
            this.runnable = new TimeoutRunnable(action, this, delay, 1);
        }
    }

    static {
        instance = null;
        // It is bound to the main looper, so every posted action runs on the UI thread whatever
        // thread schedules it.
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
