/*
 * Animator listener that calls the given renderer with a zero pair when an animation ends. In
 * animateCells this returns the highlighted segments to their saved positions.
 */
package app.animation;

import android.animation.Animator;

import pe.Function1;
import v2.Intrinsics;

public final class ResetOnEndListener implements Animator.AnimatorListener {

    public final Function1 renderer;

    public ResetOnEndListener(Function1 renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
        // The highlight repeats forever, so this runs only after end from skipHighlight or cancel
        // from cancelAnimations; on Android both reach onAnimationEnd.
        renderer.invoke(new FloatPair<>(0f, 0f));
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }
}
