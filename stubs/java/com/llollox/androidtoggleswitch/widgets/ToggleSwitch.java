/*
 * Stand-in for com.llollox:androidtoggleswitch (ToggleSwitch, not served here): a horizontal row
 * whose child views, declared in the layout (e.g. TextViews with the labels), are its positions
 * 0, 1, 2...; the checked child is shown filled. Tapping another child checks it and reports its
 * position to the OnChangeListener.
 */
package com.llollox.androidtoggleswitch.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This stub's positions are the child views declared inside it in the layout, and its colours are
 * fixed; the library builds its own toggles from a list of labels and takes its colours from
 * layout attributes.
 */
public class ToggleSwitch extends LinearLayout {

    public interface OnChangeListener {

        void onToggleSwitchChanged(int position);
    }

    private static final int CHECKED_COLOR = Color.parseColor("#3F51B5");
    private static final int UNCHECKED_COLOR = Color.parseColor("#E0E0E0");
    private static final int CHECKED_TEXT_COLOR = Color.WHITE;
    private static final int UNCHECKED_TEXT_COLOR = Color.parseColor("#212121");

    private int checkedPosition = -1;
    private OnChangeListener onChangeListener;

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position != checkedPosition) {
                        setCheckedPosition(position);
                        if (onChangeListener != null) {
                            onChangeListener.onToggleSwitchChanged(position);
                        }
                    }
                }
            });
        }
        setCheckedPosition(checkedPosition);
    }

    public void setCheckedPosition(int position) {
        checkedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean checked = i == checkedPosition;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
            background.setColor(checked ? CHECKED_COLOR : UNCHECKED_COLOR);
            child.setBackground(background);
            child.setSelected(checked);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(checked ? CHECKED_TEXT_COLOR : UNCHECKED_TEXT_COLOR);
            }
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }
}
