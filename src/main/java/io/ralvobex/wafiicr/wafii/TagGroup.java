package io.ralvobex.wafiicr.wafii;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of tags under an update; its tags are the child views the layout gives it.
 */
public class TagGroup extends LinearLayout {

    /**
     * Only the two-argument constructor exists, the one that layout inflation calls.
     */
    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
