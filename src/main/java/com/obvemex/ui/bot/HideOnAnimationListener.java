/*
 * Animator listener that hides a Lottie view when its animation ends or is cancelled; start and
 * repeat only check their argument. BotActivity attaches one to the fireworks and explosion views
 * before playing them.
 */
package com.obvemex.ui.bot;

import android.animation.Animator;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import kotlin.jvm.internal.Intrinsics;

public final class HideOnAnimationListener implements Animator.AnimatorListener {

    public final
    LottieAnimationView view;

    public HideOnAnimationListener(LottieAnimationView view){
        this.view = view;
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "p0");
        // GONE also removes the view from layout, so it takes no space until it is made visible
        // again.
        view.setVisibility(
                View.GONE
        );
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "p0");
        // Hiding on both end and cancel means the view disappears however the animation stops.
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
