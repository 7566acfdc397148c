// Stand-in for the toggle-switch library com.github.angads25:toggle (not served here), for the
// build and tests: the labeled switch of the settings screen, drawn as a plain coloured box with
// its "on" or "off" label.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.angads25.toggle.model.ToggleableView;

public class LabeledSwitch extends ToggleableView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colorOn = Color.GREEN;
    private String labelOn = "ON";
    private String labelOff = "OFF";

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorOn(int colorOn) {
        this.colorOn = colorOn;
        invalidate();
    }

    public void setLabelOn(String labelOn) {
        this.labelOn = labelOn;
        invalidate();
    }

    public void setLabelOff(String labelOff) {
        this.labelOff = labelOff;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(isOn ? colorOn : Color.GRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        String label = isOn ? labelOn : labelOff;
        if (label != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(getHeight() / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, getWidth() / 2f, getHeight() * 0.68f, paint);
        }
    }
}
