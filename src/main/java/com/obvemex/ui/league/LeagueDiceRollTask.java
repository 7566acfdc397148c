/*
 * Posted to start a roll on TournamentActivity's die. It sets LeagueDiceView's update fields,
 * hides every face, then lets animateNextFace start the animator at currentFace.
 */
package com.obvemex.ui.league;

import android.view.View;
import android.widget.ImageView;

/**
 * Starts the league die's roll: the faces turn one after another until the rolled face comes in.
 */
public final class LeagueDiceRollTask implements Runnable {
    public final TournamentActivity activity;

    public LeagueDiceRollTask(TournamentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LeagueDiceView dice = activity.dice;
        // An update from before the roll is dropped; the next one waits for the roll to end.
        dice.pendingUpdate = null;
        dice.deferUpdate = true;
        // diceFaces must have been handed over before this runs, since it is read here without a
        // null check.
        for (ImageView face : dice.diceFaces) {
            face.setVisibility(View.INVISIBLE);
        }
        // With deferUpdate now true, animateNextFace skips any update and only starts a face
        // animator.
        dice.animateNextFace();
    }
}
