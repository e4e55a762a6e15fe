/*
 * Stand-in for com.genius.multiprogressbar (stories progress bar, not served here): the app only
 * declares a field of this type and never sets or calls it, so this is a plain View that a layout
 * can inflate.
 */
package com.genius.multiprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MultiProgressBar extends View {

    public MultiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
