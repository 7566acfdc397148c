/*
 * Dims the whole view except for a clear rounded rectangle, the counterpart of the circular
 * tutorial overlay. Callers change the public highlightRect in place, and each onDraw rebuilds a
 * path with 10-pixel corner radii from it. It clips that shape out before filling the view with
 * the half-transparent black paint.
 */
package com.obvemex.ui.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

public final class RectOverlay extends View {
    public Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path clipPath = new Path();

    public final Paint dimPaint;
    public RectF highlightRect;

    public RectOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dimPaint = new Paint();
        dimPaint.setColor(Color.BLACK);
        dimPaint.setAlpha(125);
        // The rect starts at all zeros, so no hole shows until a caller sets its bounds.
        this.highlightRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        clipPath.reset();
        clipPath.addRoundRect(highlightRect, 10, 10, Path.Direction.CW);

        setLayerType(LAYER_TYPE_HARDWARE, layerPaint);
        // Clipping with DIFFERENCE keeps the highlight area out of both later draws.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawRect(highlightRect, layerPaint);

        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
    }
}
