/*
 * Supplies onboarding pages to a ViewPager, one page per OnBoardItem. instantiateItem inflates the
 * page, shows the item's image, adjusts it for short screens, adds it to the container and returns
 * the view itself as the page key. isViewFromObject matches pages to keys by identity, and
 * destroyItem removes the view.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

public class OnBoardAdapter  extends PagerAdapter {

    private Context mContext ;
    ArrayList<OnBoardItem> onBoardItems = new ArrayList<>();
    public OnBoardAdapter(Context context,ArrayList<OnBoardItem> items){
        mContext = context;
        onBoardItems = items;
    }



    @Override
    public int getCount() {
        return onBoardItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //Inflate view
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.onboard_item,container,false);

        //Views
        OnBoardItem item = onBoardItems.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_onboard);
        //clip image to its outline

        imageView.setClipToOutline(true);
        //images
        imageView.setImageResource(item.getImageID());

        // The context must be an Activity, because it is cast to one to read the display metrics;
        // any other context throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int SCREEN_HEIGHT = dm.heightPixels;
        int SCREEN_WIDTH = dm.widthPixels;
        System.out.println("SCREEN HEIGHT : " + SCREEN_HEIGHT);

        // Screens under 2000 pixels tall get 145 pixels of top padding and centre cropping. For
        // example, a screen 1920 pixels tall is padded and one 2340 pixels tall is not.
        if(SCREEN_HEIGHT < 2000){
            imageView.setPadding(0, 145, 0, 0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // The pager expects the page to be attached here; without this call the returned page
        // would not appear.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of onboard_item to be a LinearLayout.
        container.removeView((LinearLayout)object);
    }
}
