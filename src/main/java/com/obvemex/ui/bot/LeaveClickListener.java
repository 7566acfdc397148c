/*
 * Routes a click on the bot game's leave button to BotActivity.showLeaveDialog, so leaving always
 * goes through that confirmation.
 */
package com.obvemex.ui.bot;

import android.view.View;

/**
 * The leave button of the bot game: asks before leaving, as the back button does.
 */
public final class LeaveClickListener implements View.OnClickListener {
    public final int kind;
    public final BotActivity activity;

    public LeaveClickListener(BotActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showLeaveDialog();
    }
}
