/*
 * Stand-in for com.smarteist:autoimageslider (image slider, not served here): shows its slides one
 * at a time, moves to the next one every setScrollTimeInSec seconds, and marks the shown slide in
 * a row of dots at the bottom (FILL: the dot of the shown slide is filled).
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class SliderLayout extends RelativeLayout {

    /**
     * Only FILL is offered here, while the library's enum also lists other indicator animations.
     */
    public enum Animations {
        FILL
    }

    private final FrameLayout slides;
    private final LinearLayout indicator;
    private final ArrayList<SliderView> sliderViews = new ArrayList<>();
    private Animations indicatorAnimation = Animations.FILL;
    private int scrollTimeInSec = 0;
    private int current = 0;

    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            if (!sliderViews.isEmpty()) {
                showSlide((current + 1) % sliderViews.size());
            }
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slides = new FrameLayout(context);
        addView(slides, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicator, indicatorParams);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setIndicatorAnimation(Animations animation) {
        indicatorAnimation = animation;
        showSlide(current);
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
        removeCallbacks(scroller);
        if (scrollTimeInSec > 0) {
            postDelayed(scroller, scrollTimeInSec * 1000L);
        }
    }

    public void addSliderView(SliderView sliderView) {
        sliderViews.add(sliderView);
        slides.addView(sliderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View dot = new View(getContext());
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
        dotParams.leftMargin = dp(3);
        dotParams.rightMargin = dp(3);
        indicator.addView(dot, dotParams);

        showSlide(current);
    }

    /**
     * Switching only toggles visibility, with no slide transition, and no swipe gesture leads
     * here, unlike the library's pager, which the user can swipe between slides.
     */
    private void showSlide(int position) {
        current = position;
        for (int i = 0; i < sliderViews.size(); i++) {
            sliderViews.get(i).setVisibility(i == current ? View.VISIBLE : View.GONE);

            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setStroke(dp(1), Color.WHITE);
            dot.setColor(i == current && indicatorAnimation == Animations.FILL ? Color.WHITE : Color.TRANSPARENT);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(scroller);
        if (scrollTimeInSec > 0) {
            postDelayed(scroller, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scroller);
        super.onDetachedFromWindow();
    }
}
