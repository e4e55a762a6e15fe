/*
 * Fills a grid of subscription cards with data from a list of Subscription objects, using the
 * subscription_row_new layout. getCount reads the list's size, and getView reuses a recycled view
 * when one is given, then looks up its child views on each call. When the customer has a tier, the
 * card shows a tier badge with a label and background chosen from the tier, plus the points and
 * coin image; with an empty tier these four views are hidden. The store logo is loaded by Picasso
 * on every call.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class ServicesGridAdapter extends BaseAdapter{

    /**
     * Held by reference, so getCount and getView read the caller's list as it is at the time of
     * each call.
     */
    private List<Subscription> subscriptionList;
    Context mContext;
    // Constructor
    public ServicesGridAdapter(List<Subscription> subscriptionList, Context context) {
        this.subscriptionList = subscriptionList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return subscriptionList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Subscription dataModel = subscriptionList.get(i);
        // A view is inflated only when the grid passes no recycled one.
        if(view==null)
            view = LayoutInflater.from(mContext).inflate(R.layout.subscription_row_new,viewGroup,false);

        // No holder is cached, so these lookups run on each call.
        TextView businessName = (TextView) view.findViewById(R.id.business_name_txt);
        TextView upcomingTier = (TextView) view.findViewById(R.id.upcoming_tier_txt);
        LinearLayout payTag = (LinearLayout) view.findViewById(R.id.pay_tag);
        TextView points = (TextView) view.findViewById(R.id.points_txt);
        ImageView businessLogo = (ImageView) view.findViewById(R.id.business_img);
        ImageView wafiCoinImg = (ImageView) view.findViewById(R.id.wafi_coin_img);
        businessName.setText(dataModel.getStoreName());


        // getCustomerTier must not be null here; an empty string means no tier and takes the else
        // branch that hides the badge.
        if (!dataModel.getCustomerTier().equals("")) {
            payTag.setVisibility(View.VISIBLE);
            upcomingTier.setVisibility(View.VISIBLE);
            points.setVisibility(View.VISIBLE);
            // Made visible again in case a recycled view had them hidden by an earlier no-tier
            // card.
            wafiCoinImg.setVisibility(View.VISIBLE);

            String customerTier = dataModel.getCustomerTier();

            // For this one store name, the four known tier names are replaced by store-specific
            // labels; any other tier name is shown unchanged.
            if (dataModel.getStoreName().equals("Qahwa BLK")) {
                if (customerTier.equals("Starter")) {
                    customerTier = "سنفور";
                } else if (customerTier.equals("Silver")) {
                    customerTier = "الك ع القهوة";
                } else if (customerTier.equals("Gold")) {
                    customerTier = "شريب";
                } else if (customerTier.equals("Platinum")) {
                    customerTier = "مدمن";
                }
                upcomingTier.setText(customerTier);
            } else {
                // For every other store, the tier name is shown as given.
                upcomingTier.setText(dataModel.getCustomerTier());
            }

            // The background is chosen from the unchanged tier name, so the relabeled store gets
            // the same colours. Any name outside the four, such as "Diamond", shows its own text
            // on the starter background.
            if (dataModel.getCustomerTier().equals("Starter")) {
                payTag.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_starter));
            } else if (dataModel.getCustomerTier().equals("Silver")) {
                payTag.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_silver));
            } else if (dataModel.getCustomerTier().equals("Gold")) {
                payTag.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_gold));
            } else if (dataModel.getCustomerTier().equals("Platinum")) {
                payTag.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_platinum));
            } else {
                payTag.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_starter));
            }

            // Appending "" makes a String from the points value, so text is what setText receives.
            points.setText(dataModel.getCustomerPoints()+"");

        } else {
            // INVISIBLE keeps the hidden views' space in the layout, so cards with and without a
            // tier keep the same size.
            payTag.setVisibility(View.INVISIBLE);
            upcomingTier.setVisibility(View.INVISIBLE);
            points.setVisibility(View.INVISIBLE);
            wafiCoinImg.setVisibility(View.INVISIBLE);
        }

        // Clipping lets the logo follow the shape of the view's background outline.
        businessLogo.setClipToOutline(true);
        Picasso.get().load(dataModel.getStoreLogoURL()).into(businessLogo);

        return view;
    }
}
