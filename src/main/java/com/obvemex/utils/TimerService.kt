/*
 * Runs callbacks on the main thread through one Handler bound to the main Looper. schedule posts a
 * single delayed task, while scheduleRecurring posts at once and reposts itself after each run.
 * Each returns a function that removes the pending task.
 */
package com.obvemex.utils

import android.os.Handler
import android.os.Looper

object TimerService {
    private val handler = Handler(Looper.getMainLooper())

    class RecurringRunnable(delay: Long, fn: () -> Unit) {
        var cancel: Boolean = false
        var runnable: Runnable? = null
        init {
            runnable = Runnable {
                try {
                    fn()
                } finally {
                    // The repost sits in finally, so it happens even if fn throws. The cancel flag
                    // stops a run already in progress from queuing another.
                    if (!cancel) {
                        runnable?.let {
                            handler.postDelayed(it, delay)
                        }
                    }
                }
            }
        }
    }

    fun schedule(delay: Long, fn: () -> Unit ): () -> Unit {
        val runnable = Runnable {
            fn()
        }
        handler.postDelayed(runnable, delay)
        return {
            handler.removeCallbacks(runnable)
        }
    }

    /**
     * Keeps running in a loop of intervals,
     * call the returned anonymous function to cancel.
     */
    fun scheduleRecurring(delay: Long, fn: () -> Unit ): () -> Unit {
        val recurringRunnable = RecurringRunnable(delay, fn)
        val runnable = recurringRunnable.runnable
        // The first run is immediate, and the delay only spaces out the later runs.
        handler.post(runnable!!)
        return {
            recurringRunnable.cancel = true
            handler.removeCallbacks(runnable)
        }
    }
}
