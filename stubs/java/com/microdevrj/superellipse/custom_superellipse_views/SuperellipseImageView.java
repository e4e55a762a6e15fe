/*
 * Stand-in for com.microdevrj.superellipse (superellipse image view, not served here): an
 * ImageView whose image is clipped to a superellipse (|x|^4 + |y|^4 = 1) filling the view.
 */
package com.microdevrj.superellipse.custom_superellipse_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SuperellipseImageView extends ImageView {

    private final Path shape = new Path();

    public SuperellipseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shape.reset();
        float rx = w / 2f;
        float ry = h / 2f;
        for (int i = 0; i < 360; i++) {
            double t = Math.toRadians(i);
            double cos = Math.cos(t);
            double sin = Math.sin(t);
            float x = (float) (rx + rx * Math.signum(cos) * Math.sqrt(Math.abs(cos)));
            float y = (float) (ry + ry * Math.signum(sin) * Math.sqrt(Math.abs(sin)));
            if (i == 0) {
                shape.moveTo(x, y);
            } else {
                shape.lineTo(x, y);
            }
        }
        shape.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(shape);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
