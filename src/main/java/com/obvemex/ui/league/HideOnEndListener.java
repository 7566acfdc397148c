/*
 * Hides the given Lottie view once its animation stops. Both a normal end and a cancel set it to
 * GONE; start and repeat only check that the animator argument is not null.
 */
package com.obvemex.ui.league;

import android.animation.Animator;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import kotlin.jvm.internal.Intrinsics;

public final class HideOnEndListener implements Animator.AnimatorListener {
    public final LottieAnimationView view;

    public HideOnEndListener(LottieAnimationView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "p0");
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "p0");
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "p0");
        // Cancel hides the view as well, so an explosion that is interrupted in
        // TournamentActivity.onSlotChanged does not stay on screen.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "p0");
    }
}
