/*
 * Switches the dice of one game screen on or off when run. The activity is stored untyped, and
 * kind decides which activity class it is cast back to. The dice view is then enabled or disabled,
 * and its animation is started or stopped to match.
 */
package app.firstgame;

import android.animation.ObjectAnimator;

import com.obvemex.ui.BaseActivity;

import com.obvemex.ui.bot.BotActivity;
import com.obvemex.ui.game.GameActivity;
import com.obvemex.ui.game.dice.DiceView;
import com.obvemex.ui.league.LeagueDiceView;
import com.obvemex.ui.league.TournamentActivity;
import com.obvemex.ui.tutorial.TutorialActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DiceEnableTask implements Runnable {

  /**
   * The activity given to the constructor; run casts it to the class that kind selects, so a kind
   * that does not match the activity throws ClassCastException.
   */
  public final Object target;

  public final boolean enabled;
  /**
   * 0 picks the bot screen, 1 the game screen, 2 the tournament screen, and any other value the
   * tutorial screen.
   */
  public final int kind;

  public DiceEnableTask(BaseActivity activity, boolean z, int i, int createKind) {

    this.kind = createKind;
    this.target = activity;
    this.enabled = z;
  }

  @Override
  public final void run() {
    // kind selects the screen whose dice is switched on or off
    switch (kind) {
      case 0:
        BotActivity botActivity = (BotActivity) target;
        // A null target passes the cast but throws here, before any dice is touched.
        Intrinsics.checkNotNullParameter(botActivity, "this$0");
        DiceView botDice = botActivity.diceView;
        // diceView must already be set; a null view throws NullPointerException from checkNotNull.
        Intrinsics.checkNotNull(botDice);
        botDice.setDiceEnabled(enabled);
        DiceView botDice2 = botActivity.diceView;
        Intrinsics.checkNotNull(botDice2);
        botDice2.toggleAnimation(enabled);
        return;
      case 1:
        GameActivity gameActivity = (GameActivity) target;
        Intrinsics.checkNotNullParameter(gameActivity, "this$0");
        DiceView gameDice = gameActivity.diceView;
        Intrinsics.checkNotNull(gameDice);
        gameDice.setDiceEnabled(enabled);
        DiceView gameDice2 = gameActivity.diceView;
        Intrinsics.checkNotNull(gameDice2);
        gameDice2.toggleAnimation(enabled);
        return;
      case 2:
        TournamentActivity tournamentActivity = (TournamentActivity) target;
        int i = TournamentActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(tournamentActivity, "this$0");
        LeagueDiceView diceView = tournamentActivity.dice;
        // dice is a lateinit property, so reading it before it is set throws
        // UninitializedPropertyAccessException; the throw null after that call is never reached.
        if (diceView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("dice");
          throw null;
        }
        diceView.setDiceEnabled(enabled);
        LeagueDiceView diceView2 = tournamentActivity.dice;
        if (diceView2 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("dice");
          throw null;
        }
        // The tournament dice is not given a toggleAnimation call. Its shake animator is started
        // when enabling and ended when disabling, and a missing animator just ends run early.
        ObjectAnimator diceRollAnimator = diceView2.shakeAnimator;
        if (enabled) {
          if (diceRollAnimator != null) {
            diceRollAnimator.start();
          } else {
            return;
          }
        } else if (diceRollAnimator != null) {
          diceRollAnimator.end();
        } else {
          return;
        }
        break;
      default:
        TutorialActivity tutorialActivity = (TutorialActivity) target;
        Intrinsics.checkNotNullParameter(tutorialActivity, "this$0");
        // Same unset-property check as the tournament case, then the same enable and animation
        // toggle as the bot and game screens.
        DiceView tutorialDice = tutorialActivity.dice;
        if (tutorialDice == null) {
          Intrinsics.throwUninitializedPropertyAccessException("dice");
          throw null;
        }
        tutorialDice.setDiceEnabled(enabled);
        DiceView tutorialDice2 = tutorialActivity.dice;
        if (tutorialDice2 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("dice");
          throw null;
        }
        tutorialDice2.toggleAnimation(enabled);
        return;
    }
  }
}
