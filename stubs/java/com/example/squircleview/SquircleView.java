/*
 * Stand-in for com.example.squircleview (squircle image view, not served here): an ImageView whose
 * image is clipped to a squircle (|x|^4 + |y|^4 = 1) filling the view, the same shape that the
 * superellipse image view's stand-in draws.
 */
package com.example.squircleview;

import android.content.Context;
import android.util.AttributeSet;

import com.microdevrj.superellipse.custom_superellipse_views.SuperellipseImageView;

public class SquircleView extends SuperellipseImageView {

    public SquircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
