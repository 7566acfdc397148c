/*
 * Runs the tutorial activity through its scripted steps under Robolectric, rolling through the
 * presenter and advancing the paused main looper with idle. The die face is read from which of six
 * views is visible, and token positions come from the presenter's players. Each step has a fixed
 * roll, and the test checks that a wrong token is ignored, that the capture sends the guide's
 * token back to 0, and that the final dialog finishes the activity with RESULT_OK.
 */
package com.obvemex.ui.tutorial;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obvemex.R;
import com.obvemex.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tutorial: Move, Score, Kill, Timer, Home with their fixed dice; only the step's token moves;
 * the finish dialog hands RESULT_OK back to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The face the die shows (1 to 6), 0 when none or several. */
    private static int face(Activity activity) {
        int[] ids = {R.id.dice1, R.id.dice2, R.id.dice3, R.id.dice4, R.id.dice5, R.id.dice6};
        int shown = 0;
        for (int i = 0; i < 6; i++) {
            if (activity.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                // The first visible face is stored as i + 1; a second visible face sets -1, which
                // max turns into 0, e.g. only dice3 visible gives 3, while dice3 and dice5 both
                // visible give 0.
                shown = shown == 0 ? i + 1 : -1;
            }
        }
        return Math.max(shown, 0);
    }

    @Test
    public void theStepsRunInOrderAndOnlyTheStepsTokenMoves() throws Exception {
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        TutorialActivity activity = controller.get();
        // Lets posted setup work run before the step is read.
        idle(100);
        Presenter presenter = (Presenter) activity.presenter;
        assertEquals(Step.Move, presenter.getStep$obvemex());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overlay_view).getVisibility());
        // the board's picture, which Glide loads
        StandInTest.awaitPicture(() -> activity.findViewById(R.id.board).getBackground() instanceof BitmapDrawable);

        // Move: dice 5, token 0 only
        presenter.rollDice();
        // 1600 ms covers the roll animation, so one face is showing when it is read.
        idle(1600);
        assertEquals(5, face(activity));
        // Token 2 is not this step's token, so all four stay at 0.
        presenter.whichPieceClicked(2);
        assertEquals(Arrays.asList(0, 0, 0, 0), presenter.getPlayers$obvemex().get(0).getTokenPositions());
        presenter.whichPieceClicked(0);
        assertEquals(5, (int) presenter.getPlayers$obvemex().get(0).getTokenPositions().get(0));
        // The step moves on to Score after the move without any click.
        idle(3000);
        assertEquals(Step.Score, presenter.getStep$obvemex());

        // Score, then Kill: dice 2, token 1 from 28 to 30 takes the guide's token
        activity.findViewById(R.id.next_button).performClick();
        assertEquals(Step.Kill, presenter.getStep$obvemex());
        presenter.rollDice();
        idle(1600);
        assertEquals(2, face(activity));
        presenter.whichPieceClicked(1);
        // 8 s lets the move, the capture and the switch to Timer all run.
        idle(8000);
        assertEquals(30, (int) presenter.getPlayers$obvemex().get(0).getTokenPositions().get(1));
        assertEquals(0, (int) presenter.getPlayers$obvemex().get(1).getTokenPositions().get(0));
        assertEquals(Step.Timer, presenter.getStep$obvemex());

        // Timer, then Home: dice 4, token 3 from 52 to 56
        activity.findViewById(R.id.next_button).performClick();
        assertEquals(Step.Home, presenter.getStep$obvemex());
        presenter.rollDice();
        idle(1600);
        assertEquals(4, face(activity));
        presenter.whichPieceClicked(3);
        // 52 + 4 reaches 56, the home square, which ends the steps at Final and shows the finish
        // dialog.
        idle(3000);
        assertEquals(56, (int) presenter.getPlayers$obvemex().get(0).getTokenPositions().get(3));
        assertEquals(Step.Final, presenter.getStep$obvemex());

        // The finish dialog's button hands RESULT_OK back to the lobby
        TextView agree = ShadowDialog.getLatestDialog().findViewById(R.id.agree_button);
        assertNotNull(agree);
        agree.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
