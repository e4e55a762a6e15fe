/*
 * Stand-in for com.hanks:htextview-typer (TyperTextView, not served here): types the given text in
 * one character at a time and then tells the AnimationListener.
 */
package com.hanks.htextview.typer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.hanks.htextview.base.HTextView;

public class TyperTextView extends HTextView {

    private static final long CHAR_DELAY = 75;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable typer;

    public TyperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void animateText(final CharSequence text) {
        if (typer != null) {
            handler.removeCallbacks(typer);
        }
        setText("");
        if (text.length() == 0) {
            typer = null;
            if (animationListener != null) {
                animationListener.onAnimationEnd(this);
            }
            return;
        }
        typer = new Runnable() {
            int typed = 0;

            @Override
            public void run() {
                typed++;
                setText(text.subSequence(0, typed));
                if (typed < text.length()) {
                    handler.postDelayed(this, CHAR_DELAY);
                } else {
                    typer = null;
                    if (animationListener != null) {
                        animationListener.onAnimationEnd(TyperTextView.this);
                    }
                }
            }
        };
        handler.postDelayed(typer, CHAR_DELAY);
    }
}
