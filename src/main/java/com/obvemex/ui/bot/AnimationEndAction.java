/*
 * Adapts a Kotlin no-argument function to an Android animator listener: the function runs when the
 * animation ends, and the start, repeat and cancel callbacks only check their argument.
 * startCounterTimer in BotActivity attaches it to its ValueAnimator.
 */
package com.obvemex.ui.bot;

import android.animation.Animator;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class AnimationEndAction implements Animator.AnimatorListener {

    public final
    Function0<Unit> action;

    public AnimationEndAction(Function0<Unit> action){
        this.action = action;
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
        // The action runs on every end callback, and ValueAnimator also reports end after a
        // cancel, so a cancelled timer still runs it.
        action.invoke();
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }
}
