/*
 * Stand-in for com.example.squircleview (squircle image view, not served here): an ImageView whose
 * image is clipped to a squircle (|x|^4 + |y|^4 = 1) filling the view.
 */
package com.example.squircleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquircleView extends ImageView {

    private final Path squircle = new Path();

    public SquircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        squircle.reset();
        float rx = w / 2f;
        float ry = h / 2f;
        for (int i = 0; i < 360; i++) {
            double t = Math.toRadians(i);
            double cos = Math.cos(t);
            double sin = Math.sin(t);
            float x = (float) (rx + rx * Math.signum(cos) * Math.sqrt(Math.abs(cos)));
            float y = (float) (ry + ry * Math.signum(sin) * Math.sqrt(Math.abs(sin)));
            if (i == 0) {
                squircle.moveTo(x, y);
            } else {
                squircle.lineTo(x, y);
            }
        }
        squircle.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(squircle);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
