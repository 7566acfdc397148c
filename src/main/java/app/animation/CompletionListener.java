/*
 * Animator listener that runs a supplied callback when an animation ends; the other three
 * callbacks only check their argument.
 */
package app.animation;

import android.animation.Animator;

import pe.Function0;
import v2.Intrinsics;

public final class CompletionListener implements Animator.AnimatorListener {

    public final Function0 onComplete;

    public CompletionListener(Function0 onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
        // On Android, cancel also calls onAnimationEnd, so the callback runs after
        // cancelAnimations as well as after a normal finish.
        onComplete.invoke();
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
