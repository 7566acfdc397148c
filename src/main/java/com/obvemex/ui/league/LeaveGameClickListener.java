/*
 * Forwards a click on the leave button to TournamentActivity.showLeaveDialog; the listener holds
 * the activity for as long as it is attached.
 */
package com.obvemex.ui.league;

import android.view.View;

/**
 * The league game's leave button: asks before leaving.
 */
public final class LeaveGameClickListener implements View.OnClickListener {
    public final TournamentActivity activity;

    public LeaveGameClickListener(TournamentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLeaveDialog();
    }
}
