/*
 * One-shot pre-draw listener that sizes a seat's circular progress ring to its avatar's measured
 * width. setPlayerData registers it on the avatar and passes both views through ObjectRef holders,
 * which are read only when the listener fires.
 */
package com.obvemex.ui.bot;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class PreDrawSizeListener implements ViewTreeObserver.OnPreDrawListener {
    public final ObjectRef<ImageView> imageHolder;
    public final ObjectRef<CircularProgressIndicator> indicatorHolder;

    public PreDrawSizeListener(ObjectRef<ImageView> imageHolder, ObjectRef<CircularProgressIndicator> indicatorHolder){
        this.imageHolder = imageHolder;
        this.indicatorHolder = indicatorHolder;
    }

    @Override
    public boolean onPreDraw() {
        ((ImageView) imageHolder.element).getViewTreeObserver().removeOnPreDrawListener(this);
        // Resizes only when the width exceeds the ring's track thickness. A 120 px avatar with an
        // 8 px track makes the ring 120 px; a width of 0 keeps the old size.
        if (((ImageView) imageHolder.element).getMeasuredWidth() > ((CircularProgressIndicator) indicatorHolder.element).getTrackThickness()){
            ((CircularProgressIndicator) indicatorHolder.element).setIndicatorSize(((ImageView) imageHolder.element).getMeasuredWidth());
        }
        // Returning true lets the current frame draw.
        return true;
    }

}
