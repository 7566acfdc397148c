/*
 * At the end of an animation on an ExpandableCard's view, passes the click on to the host's click
 * listener, then puts back the view's alpha, horizontal offset and layout height.
 */
package app.animation2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class ExpandAnimationEndListener extends AnimatorListenerAdapter {
    public final ExpandableCard owner;
    public final ViewGroup.LayoutParams params;
    public final int height;

    public ExpandAnimationEndListener(ExpandableCard owner, ViewGroup.LayoutParams params, int height) {
        this.owner = owner;
        this.params = params;
        this.height = height;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ExpandableCard card = owner;
        ExpandableCard.Callback state = card.state;
        View view = card.view;
        // The card's state is cast to ClickCallback, so a state of any other Callback type throws
        // ClassCastException here, before the view is reset.
        ClickCallback callback = (ClickCallback) state;
        if (callback.host.getOnClickListener() != null) {
            callback.host.getOnClickListener().onClick(view);
        }
        // Restore the view so it can be reused after the animation
        owner.view.setAlpha(1f);
        owner.view.setTranslationX(0);
        // height is the value given at construction; setLayoutParams must follow the assignment
        // for the new height to take effect.
        params.height = height;
        owner.view.setLayoutParams(params);
    }
}
