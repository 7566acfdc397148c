/*
 * Animator listener that sets a Lottie view to GONE when its animation ends or is cancelled; start
 * and repeat only check their argument. Its argument checks come from checks.Intrinsics rather
 * than the Kotlin runtime class.
 */
package com.obvemex.ui.bot;

import android.animation.Animator;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import checks.Intrinsics;

public final class HideOnAnimationListener2 implements Animator.AnimatorListener {
    public final LottieAnimationView view;
    public HideOnAnimationListener2(LottieAnimationView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "p0");
        // GONE drops the view from layout until something makes it visible again.
        view.setVisibility(
                View.GONE
        );
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "p0");
        // Ending and cancelling both leave the view hidden.
        view.setVisibility(
                View.GONE
        );
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "p0");
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "p0");
    }
}
