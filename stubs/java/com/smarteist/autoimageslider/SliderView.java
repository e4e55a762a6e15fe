/*
 * Stand-in for com.smarteist:autoimageslider (image slider, not served here): one slide of a
 * SliderLayout, an image loaded from its URL with Picasso that reports a tap to its
 * OnSliderClickListener.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class SliderView extends ImageView {

    public interface OnSliderClickListener {

        void onSliderClick(SliderView sliderView);
    }

    public SliderView(Context context) {
        super(context);
    }

    public void setImageUrl(String imageUrl) {
        Picasso.get().load(imageUrl).into(this);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        setScaleType(scaleType);
    }

    public void setOnSliderClickListener(final OnSliderClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSliderClick(SliderView.this);
            }
        });
    }
}
