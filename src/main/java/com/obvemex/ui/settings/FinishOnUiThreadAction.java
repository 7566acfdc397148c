package com.obvemex.ui.settings;

import android.app.Activity;

import androidx.appcompat.widget.w0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FinishOnUiThreadAction extends Lambda implements Function0<Unit> {
    private final WebActivity webActivity;

    public FinishOnUiThreadAction(WebActivity webActivity) {
        super(0);
        this.webActivity = webActivity;
    }

    @Override
    public Unit invoke() {
        Activity activity = this.webActivity;
        // Hands the work to the activity's UI thread, so invoke may be called from any thread.
        activity.runOnUiThread(new w0_2(activity, 18));
        return Unit.INSTANCE;
    }
}
