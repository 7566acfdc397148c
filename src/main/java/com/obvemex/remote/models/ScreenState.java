/*
 * Maps each of five screen states to an Android view id from R.id, fixed per constant and read
 * back through getResId.
 */
package com.obvemex.remote.models;

import com.obvemex.R;

public enum ScreenState {
    Loading(R.id.loading),
    CountDown(R.id.count_down),
    Running(R.id.running),
    Calculating(R.id.calculating),
    Result(R.id.result);
    private final int resId;

    private ScreenState(int resId) {
        this.resId = resId;
    }

    public final int getResId() {
        return this.resId;
    }
}
