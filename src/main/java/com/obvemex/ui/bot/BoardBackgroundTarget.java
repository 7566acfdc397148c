/*
 * Glide target that sets the decoded board drawable as the background of the activity's boardView.
 * showScreen starts this load on entering Running. Clearing the load does nothing, so the
 * background stays set.
 */
package com.obvemex.ui.bot;

import com.bumptech.glide.request.target.CustomTarget;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

public final class BoardBackgroundTarget extends CustomTarget {
    public final BotActivity activity;
    public BoardBackgroundTarget(BotActivity activity) {
        // Integer.MIN_VALUE is Glide's original-size marker, so the drawable is decoded at its own
        // size rather than a view's.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(
            Object o,
            Transition transition) {
        Intrinsics.checkNotNullParameter((Drawable)o, "resource");
        View view =
                (View)this.activity.boardView;
        // If boardView is still null, Kotlin's uninitialized-property exception is thrown before
        // the background is set.
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("boardView");
            view = null;
        }

        view.setBackground((Drawable) o);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
