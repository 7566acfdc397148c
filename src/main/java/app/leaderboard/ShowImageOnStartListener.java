/*
 * Makes an image visible when an animation starts and does nothing on cancel, end or repeat beyond
 * checking that the animator is non-null. An image hidden beforehand therefore appears exactly
 * when its animation begins.
 */
package app.leaderboard;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

public final class ShowImageOnStartListener implements Animator.AnimatorListener {
    public final ImageView $image;

    public ShowImageOnStartListener(final ImageView $image) {
        this.$image = $image;
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animator, "animator");
        // Visibility is set at start rather than at end, so the image is visible for the whole
        // animation. DiceRollEndListener does the opposite and hides its image when the animation
        // ends.
        this.$image.setVisibility(View.VISIBLE);
    }
}
