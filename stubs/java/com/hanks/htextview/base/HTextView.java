/*
 * Stand-in for com.hanks:htextview-base (HTextView, not served here): a TextView that animates in
 * the text it is given and then tells its AnimationListener.
 */
package com.hanks.htextview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public abstract class HTextView extends TextView {

    protected AnimationListener animationListener;

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void animateText(CharSequence text);

    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }
}
