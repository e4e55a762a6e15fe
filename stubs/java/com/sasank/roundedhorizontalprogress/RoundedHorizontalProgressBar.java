/*
 * Stand-in for com.sasank.roundedhorizontalprogress (rounded progress bar, not served here): a
 * horizontal ProgressBar (0 to 100) drawn as a pill-shaped track with a pill-shaped fill.
 */
package com.sasank.roundedhorizontalprogress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

public class RoundedHorizontalProgressBar extends ProgressBar {

    private final GradientDrawable track = new GradientDrawable();
    private final GradientDrawable fill = new GradientDrawable();

    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // Fixed colours: this stub reads no colour attributes from the layout, while the library
        // lets the layout set the track and progress colours.
        track.setColor(Color.parseColor("#E0E0E0"));
        fill.setColor(Color.parseColor("#4CAF50"));
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track, new ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        setIndeterminate(false);
        setProgressDrawable(layers);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        track.setCornerRadius(h / 2f);
        fill.setCornerRadius(h / 2f);
    }
}
