/*
 * A non-instantiable holder for a single static step. Because each call returns the next view,
 * calls can be chained, each one writing a string and locating the following label.
 */
package com.obvemex.ui.settings;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.ludo.core.AppContextHolder;

/**
 * Fills the settings labels one after another: each call writes one string into its view and hands
 * back the next view to fill.
 */
public final class TextChain {
    private TextChain() {
    }

    /**
     * Sets the text of stringId (null when no app context is set) on view and returns the view
     * with nextId.
     */
    public static View setTextAndFindNext(int stringId, TextView view, Activity activity, int nextId) {
        view.setText(AppContextHolder.getString(stringId));
        // Returns null when nextId is not in the activity's current layout, as findViewById does.
        return activity.findViewById(nextId);
    }
}
