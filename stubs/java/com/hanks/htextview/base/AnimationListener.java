/*
 * Stand-in for com.hanks:htextview-base (HTextView, not served here): told when an HTextView has
 * finished animating its text.
 */
package com.hanks.htextview.base;

public interface AnimationListener {

    void onAnimationEnd(HTextView hTextView);
}
