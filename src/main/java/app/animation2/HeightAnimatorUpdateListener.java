/*
 * On each frame of a ValueAnimator, copies the animated value into the layout height of an
 * ExpandableCard's view and reapplies the params.
 */
package app.animation2;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ExpandableCard owner;
    public final ViewGroup.LayoutParams params;

    public HeightAnimatorUpdateListener(ExpandableCard owner, ViewGroup.LayoutParams params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes the animator produces Integer values, as ValueAnimator.ofInt does; a
        // float animator would throw ClassCastException.
        params.height = (int) animation.getAnimatedValue();
        owner.view.setLayoutParams(params);
    }
}
