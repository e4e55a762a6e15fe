/*
 * Fills a grid of Subscription entries using the subscription_row_new layout. Every cell shows the
 * store name and its logo loaded with Picasso. When the customer tier is not empty, the cell also
 * shows a tier label, a tag background chosen by tier, the points and a coin image. With an empty
 * tier those four views are hidden. For one store name the tier label is replaced with fixed
 * Arabic text. Child views are looked up on each call, without a holder.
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

public class GridAdapter extends BaseAdapter {
    private List<Subscription> subscriptionList;
    Context mContext;

    public GridAdapter(List<Subscription> list, Context mContext){
        this.subscriptionList = list;
        this.mContext=mContext;
    }

    @Override
    public int getCount() {
        return subscriptionList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position and getItemId returns 0. The data is read from
        // subscriptionList in getView instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Subscription subscription = subscriptionList.get(position);

        // Inflates only when the grid supplies no reusable view. Otherwise the old cell is
        // refilled, which is why every view state below is set in both branches.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.subscription_row_new, parent, false);
        }

        TextView businessName = (TextView) view.findViewById(R.id.business_name_txt);
        TextView tier = (TextView) view.findViewById(R.id.upcoming_tier_txt);
        LinearLayout payTag = (LinearLayout) view.findViewById(R.id.pay_tag);
        TextView points = (TextView) view.findViewById(R.id.points_txt);
        ImageView businessImage = (ImageView) view.findViewById(R.id.business_img);
        ImageView wafiCoin = view.findViewById(R.id.wafi_coin_img);

        businessName.setText(subscription.getStoreName());
        // An empty tier string means no tier. The else branch then hides the tag, tier, points and
        // coin, using INVISIBLE so the cell keeps its size.
        if(!subscription.getCustomerTier().equals("")){
            payTag.setVisibility(View.VISIBLE);
            tier.setVisibility(View.VISIBLE);
            points.setVisibility(View.VISIBLE);
            wafiCoin.setVisibility(View.VISIBLE);

            String tierText = subscription.getCustomerTier();
            
            //Show arabic if BLK
            if(subscription.getStoreName().equals("Qahwa BLK")){
                // Matching is exact and case-sensitive for the four English tier names. Any other
                // tier text is shown unchanged for this store.
                if(tierText.equals("Starter")){
                    tierText = "سنفور";
                }else if(tierText.equals("Silver")){
                    tierText = "الك ع القهوة";
                }else if(tierText.equals("Gold")){
                    tierText = "شريب";
                }else if(tierText.equals("Platinum")){
                    tierText = "مدمن";
                }

                tier.setText(tierText);
            }else {
                tier.setText(subscription.getCustomerTier());
            }

            // The background is chosen from the original English tier, not the translated label.
            // Any unknown tier, such as "Diamond", falls back to the starter background while the
            // label shows "Diamond".
            if(subscription.getCustomerTier().equals("Starter")){
                payTag.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_starter));
            }else if(subscription.getCustomerTier().equals("Silver")){
                payTag.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_silver));
            }else if(subscription.getCustomerTier().equals("Gold")){
                payTag.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_gold));
            }else if(subscription.getCustomerTier().equals("Platinum")){
                payTag.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_platinum));
            }else{
                payTag.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_starter));
            }
            // Concatenating with "" turns the points value into a String, so setText treats it as
            // text. An int passed directly would be read as a string resource id instead.
            points.setText(""+subscription.getCustomerPoints());
        }
        else{
            payTag.setVisibility(View.INVISIBLE);
            tier.setVisibility(View.INVISIBLE);
            points.setVisibility(View.INVISIBLE);
            wafiCoin.setVisibility(View.INVISIBLE);
        }
        // The logo is clipped and loaded for every subscription, whether or not a tier is shown.
        businessImage.setClipToOutline(true);
         Picasso.get().load(subscription.getStoreLogoURL()).into(businessImage);
        return view;
    }
}
