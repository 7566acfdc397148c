/*
 * Drives a looping dice animation on a LeagueDiceView. When an animation ends, the listener hides
 * the image that was animating, advances the view's currentFace, and calls animateNextFace so the
 * next face's animation starts. Cancel, repeat and start only check that the animator is non-null.
 */
package app.leaderboard;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

import com.obvemex.ui.league.LeagueDiceView;

public final class DiceRollEndListener implements Animator.AnimatorListener {
    public final ImageView $diceImage;
    public final LeagueDiceView $diceView;

    public DiceRollEndListener(final ImageView $diceImage, final LeagueDiceView $diceView) {
        this.$diceImage = $diceImage;
        this.$diceView = $diceView;
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
        this.$diceImage.setVisibility(View.INVISIBLE);
        // currentFace wraps within 0 to 5, so a face of 5 becomes 0 rather than 6.
        this.$diceView.currentFace = (this.$diceView.currentFace + 1) % 6;
        this.$diceView.animateNextFace();
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
    }
}
