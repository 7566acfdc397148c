/*
 * Watches the turn-time animator that BotPresenter.animateTurn starts and tells the view to finish
 * the turn animation for its color; other animator events do nothing.
 */
package app.firstgame;

import android.animation.Animator;

import app.animation.PlayerColor;
import app.ludo.game.BotView;

public final class TurnAnimationListener implements Animator.AnimatorListener {
    public final BotView view;
    public final PlayerColor color;

    public TurnAnimationListener(BotView botView, PlayerColor playerColor) {
        this.view = botView;
        this.color = playerColor;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // On Android, cancel() is followed by onAnimationEnd, so a cancelled turn timer also ends
        // up here.
        this.view.finishTurnAnimation(this.color, 0);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }
}
