/*
 * Zero-argument Kotlin function that closes the given WebActivity. WebActivity schedules it on
 * TimerService, so finish is posted through runOnUiThread rather than called on the timer's
 * calling thread.
 */
package com.obvemex.ui.settings;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FinishOnUiThreadAction extends Lambda<Unit> implements Function0<Unit> {
    private final WebActivity webActivity;

    public FinishOnUiThreadAction(WebActivity webActivity) {
        super(0);
        this.webActivity = webActivity;
    }

    @Override
    public Unit invoke() {
        Activity activity = this.webActivity;
        activity.runOnUiThread(activity::finish);
        return Unit.INSTANCE;
    }
}
