/*
 * Runnable that applies one integer to a UI target chosen by kind. The target is an immediate dice
 * roll on the bot, game or tutorial activity, a progress update on the home screen, or a volume
 * call into a WebView page. The dice branches mirror those of DiceUpdater but call roll instead of
 * rollDelayed. owner is untyped and each branch casts it, so kind and owner must agree.
 */
package app.firstgame;

import android.widget.ProgressBar;

import com.obvemex.ui.bot.BotActivity;
import com.obvemex.ui.game.GameActivity;
import com.obvemex.ui.game.dice.DiceView;
import com.obvemex.ui.home.HomeActivity;
import com.obvemex.ui.tutorial.TutorialActivity;

import com.obvemex.ui.game.GameState;
import com.obvemex.utils.GameUtilsKt;
import kotlin.jvm.internal.Intrinsics;
import android.webkit.WebView;

public final class ViewUpdater implements Runnable {
    /**
     * 0 is bot, 1 is game, 2 is home progress, 3 is tutorial, and any other value is WebView
     * volume.
     */
    public final int kind;
    public final Object owner;
    /**
     * Dice value, progress amount or volume level, depending on kind.
     */
    public final int value;

    public ViewUpdater(Object owner, int value, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BotActivity botActivity = (BotActivity) this.owner;
                int value = this.value;
                DiceView diceView = botActivity.diceView;
                if (diceView != null) {
                    // For example, value 4 sets faces from rotateColor(8, 0); a null diceView
                    // skips the roll without an error.
                    diceView.setFaces(GameUtilsKt.rotateColor(value * 2, 0));
                    diceView.roll();
                    return;
                }
                return;
            case 1:
                GameActivity gameActivity = (GameActivity) this.owner;
                int value2 = this.value;
                DiceView diceView2 = gameActivity.diceView;
                if (diceView2 != null) {
                    GameState gameSession = GameState.INSTANCE;
                    int faceValue = value2;
                    // Doubling applies only to two-player games, and the rotation comes from the
                    // shared GameState instead of being fixed at 0.
                    if (gameSession.getNumberOfPlayersInGame() == 2) {
                        faceValue *= 2;
                    }
                    diceView2.setFaces(GameUtilsKt.rotateColor(faceValue, gameSession.getRotationBy()));
                    diceView2.roll();
                    return;
                }
                return;
            case 2:
                HomeActivity homeActivity = (HomeActivity) this.owner;
                int progress = this.value;
                ProgressBar progressBar = homeActivity.progressBar;
                // An uninitialized progressBar throws instead of being skipped, unlike the
                // nullable dice views in cases 0 and 1.
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
            case 3:
                TutorialActivity tutorialActivity = (TutorialActivity) this.owner;
                int value3 = this.value;
                DiceView diceView3 = tutorialActivity.dice;
                if (diceView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dice");
                    throw null;
                } else {
                    diceView3.setFaces(GameUtilsKt.rotateColor(value3 * 2, 0));
                    DiceView diceView4 = tutorialActivity.dice;
                    if (diceView4 != null) {
                        diceView4.roll();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("dice");
                        throw null;
                    }
                }
            default:
                WebView volumeWebView = (WebView) this.owner;
                int value4 = this.value;
                // The value is concatenated into a JavaScript call to the page's setVolume
                // function; for example, 30 becomes javascript:setVolume(30).
                volumeWebView.loadUrl("javascript:setVolume(" + value4 + ")");
                return;
        }
    }
}
