/*
 * Listens to each turn progress animator and acts only when it ends, clearing the view highlight
 * for the colour it was built with. Because ValueAnimator.end() also fires this callback, ending
 * the animator from animateMove or cancelAnimation clears the highlight as well.
 */
package app.ludo.game;

import android.animation.Animator;

public final class MoveAnimListener implements Animator.AnimatorListener {
    private final app.animation.PlayerColor moveColor;
    private final BotView view;

    public MoveAnimListener(BotView botView, app.animation.PlayerColor moveColor) {
        this.view = botView;
        this.moveColor = moveColor;
    }

    public void onAnimationCancel(Animator animator) {
        v2.Intrinsics.checkNotNullParameter(animator, "animator");
    }

    public void onAnimationEnd(Animator animator) {
        v2.Intrinsics.checkNotNullParameter(animator, "animator");
        view.clearHighlight(moveColor, 0);
    }

    public void onAnimationRepeat(Animator animator) {
        v2.Intrinsics.checkNotNullParameter(animator, "animator");
    }

    public void onAnimationStart(Animator animator) {
        v2.Intrinsics.checkNotNullParameter(animator, "animator");
    }
}
