/*
 * Draws a half-transparent black layer over the whole view, except for a clear circular hole that
 * points out one spot during the tutorial. Callers place the hole with the center setters and size
 * it with the radius scale. Each onDraw rebuilds the circle path from these three values and the
 * current width. Then it clips that circle out, so the dim rectangle paints everywhere except
 * inside the hole.
 */
package com.obvemex.ui.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

public final class CircleOverlay extends View {
    /**
     * Black at alpha 125 out of 255 dims the screen by about half.
     */
    public final Paint dimPaint;
    /**
     * The hole's radius is the view width times this value, divided by 10.
     */
    public double radiusScale;
    /**
     * Both center coordinates start at 0 until set, so the hole first sits on the top-left corner.
     */
    public int centerX;
    public int centerY;

    public Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path clipPath = new Path();

    public CircleOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dimPaint = new Paint();
        dimPaint.setColor(Color.BLACK);
        dimPaint.setAlpha(125);
        // With 0.5, a 1080-pixel-wide view gives a radius of 1080 * 0.5 / 10 = 54 pixels.
        radiusScale = 0.5; // default
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        double radius = (getWidth() * radiusScale)/10;

        // Clip a circular region out of the overlay
        clipPath.reset();
        clipPath.addCircle(centerX, centerY, (float)radius, Path.Direction.CW);

        setLayerType(LAYER_TYPE_HARDWARE, layerPaint);

        // DIFFERENCE takes the circle out of the drawable area, so the later draws leave the hole
        // untouched.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

        canvas.drawCircle(centerX, centerY, (float)radius, layerPaint);

        // Draw dim overlay
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
    }

    // Getters/Setters
    public final int getCenterX() {
        return centerX;
    }

    public final void setCenterX(int value) {
        // The setters only store the value; the hole moves or resizes at the next onDraw.
        centerX = value;
    }

    public final int getCenterY() {
        return centerY;
    }

    public final void setCenterY(int value) {
        centerY = value;
    }

    public final double getRadiusScale() {
        return radiusScale;
    }

    public final void setRadiusScale(double value) {
        radiusScale = value;
    }
}
