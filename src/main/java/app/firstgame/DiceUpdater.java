/*
 * Runnable that shows a dice result on one of four activities and then starts a delayed roll, with
 * kind choosing the activity type. Each branch casts owner to the activity that its kind names, so
 * a mismatched pair throws ClassCastException. The faces come from GameUtilsKt.rotateColor applied
 * to the doubled value. The game activity is the exception: there the value is doubled only in
 * two-player games and rotated by the shared GameState rotation.
 */
package app.firstgame;

import com.obvemex.ui.bot.BotActivity;
import com.obvemex.ui.game.GameActivity;
import com.obvemex.ui.game.dice.DiceView;
import com.obvemex.ui.league.LeagueDiceView;
import com.obvemex.ui.league.TournamentActivity;
import com.obvemex.ui.tutorial.TutorialActivity;

import com.obvemex.ui.BaseActivity;
import com.obvemex.ui.game.GameState;
import app.leaderboard.DiceFaceUpdater;
import com.obvemex.utils.GameUtilsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DiceUpdater implements Runnable {
    /**
     * 0 is bot, 1 is game, 2 is tournament, and any other value is tutorial; owner must be the
     * matching activity.
     */
    public final int kind;
    public final Object owner;
    public final int value;
    /**
     * Passed unchanged to rollDelayed, or to DiceFaceUpdater in the tournament case.
     */
    public final int delay;

    public DiceUpdater(BaseActivity baseGameActivity, int value, int delay, int kind) {
        this.kind = kind;
        this.owner = baseGameActivity;
        this.value = value;
        this.delay = delay;
    }

    @Override
    public final void run() {
        int defaultIndex;
        switch (this.kind) {
            // A null diceView makes this branch do nothing instead of failing; for example, value
            // 3 sets faces from rotateColor(6, 0).
            case 0:
                BotActivity rollAndMay = (BotActivity) this.owner;
                int value1 = this.value;
                int delay = this.delay;
                defaultIndex = BotActivity.defaultIndex;
                DiceView diceView = rollAndMay.diceView;
                if (diceView != null) {
                    diceView.setFaces(GameUtilsKt.rotateColor(value1 * 2, 0));
                    diceView.rollDelayed(delay);
                    return;
                }
                return;
            case 1:
                GameActivity rollAndMay2 = (GameActivity) this.owner;
                int value2 = this.value;
                int delay2 = this.delay;
                DiceView diceView2 = rollAndMay2.diceView;
                if (diceView2 != null) {
                    GameState gameSession = GameState.INSTANCE;
                    // For example, value 3 becomes face value 6 in a two-player game and stays 3
                    // with more players, before the rotation is applied.
                    int faceValue = value2;
                    if (gameSession.getNumberOfPlayersInGame() == 2) {
                        faceValue *= 2;
                    }
                    diceView2.setFaces(GameUtilsKt.rotateColor(faceValue, gameSession.getRotationBy()));
                    diceView2.rollDelayed(delay2);
                    return;
                }
                return;
            // The tournament view is a LeagueDiceView; a null dice field throws the Kotlin
            // uninitialized-property exception instead of being skipped.
            case 2:
                TournamentActivity rollAndMay3 = (TournamentActivity) this.owner;
                int value3 = this.value;
                int delay3 = this.delay;
                LeagueDiceView diceView3 = rollAndMay3.dice;
                if (diceView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dice");
                    throw null;
                } else {
                    diceView3.setFaces(GameUtilsKt.rotateColor(value3 * 2, 0));
                    LeagueDiceView diceView4 = rollAndMay3.dice;
                    if (diceView4 != null) {
                        DiceFaceUpdater faceUpdater = new DiceFaceUpdater(diceView4, delay3);
                        // The new updater is stored on the view before the deferral check, so a
                        // deferred update stays held in pendingUpdate after run returns.
                        diceView4.pendingUpdate = faceUpdater;
                        // run the update now unless it is deferred; the flag is cleared either way
                        if (!diceView4.deferUpdate) {
                            faceUpdater.invoke();
                        }
                        diceView4.deferUpdate = false;
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("dice");
                        throw null;
                    }
                }
            // Any kind other than 0 to 2 is treated as the tutorial; like the tournament case, it
            // throws if dice is uninitialized, and it re-reads the field before calling
            // rollDelayed.
            default:
                TutorialActivity rollAndMay4 = (TutorialActivity) this.owner;
                int value4 = this.value;
                int delay4 = this.delay;
                defaultIndex = TutorialActivity.defaultIndex;
                DiceView diceView5 = rollAndMay4.dice;
                if (diceView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dice");
                    throw null;
                } else {
                    diceView5.setFaces(GameUtilsKt.rotateColor(value4 * 2, 0));
                    DiceView diceView6 = rollAndMay4.dice;
                    if (diceView6 != null) {
                        diceView6.rollDelayed(delay4);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("dice");
                        throw null;
                    }
                }
        }
    }
}
