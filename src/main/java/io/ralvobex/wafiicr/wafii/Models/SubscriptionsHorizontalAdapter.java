/*
 * A RecyclerView adapter that shows subscriptions as cards built from subscription_row_new. Each
 * ViewHolder finds its views once when it is created. onBindViewHolder writes the store name, then
 * shows the tier badge, points and coin image only when the tier is non-empty, picking a badge
 * background by tier name. It finishes with a clipped Picasso logo load. The list is held by
 * reference, and getItemCount reads its size, so changes to the list need the usual notify calls
 * before RecyclerView shows them.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class SubscriptionsHorizontalAdapter extends RecyclerView.Adapter<SubscriptionsHorizontalAdapter.ViewHolder> {

    private List<Subscription> subscriptionList;
    Context mContext;

    /**
     * The tier text comes from the upcoming_tier_txt view and the badge background from pay_tag;
     * these ids must exist in subscription_row_new, or the fields are null and binding throws.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView businessName;
        TextView tierText;
        TextView points;
        ImageView businessLogo;
        LinearLayout tierBackground;
        ImageView wafiCoinImg;

        public ViewHolder(View view) {
            super(view);
            this.businessName = (TextView) view.findViewById(R.id.business_name_txt);
            this.tierText = (TextView) view.findViewById(R.id.upcoming_tier_txt);
            this.tierBackground = (LinearLayout) view.findViewById(R.id.pay_tag);
            this.points = (TextView) view.findViewById(R.id.points_txt);
            this.businessLogo = (ImageView) view.findViewById(R.id.business_img);
            this.wafiCoinImg = (ImageView) view.findViewById(R.id.wafi_coin_img);

        }
    }

    public SubscriptionsHorizontalAdapter(List<Subscription> subscriptionList, Context context) {
        this.subscriptionList = subscriptionList;
        this.mContext = context;
    }

    @Override
    public SubscriptionsHorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.subscription_row_new, parent, false);

        return new SubscriptionsHorizontalAdapter.ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(SubscriptionsHorizontalAdapter.ViewHolder holder, int position) {
        Subscription item = subscriptionList.get(position);

        holder.businessName.setText(item.getStoreName());

        // An empty tier means there is nothing to badge. Both branches set visibility explicitly
        // because holders are recycled: a holder hidden for one item must be shown again for the
        // next. INVISIBLE keeps the hidden views' space, so cards stay the same size.
        if (!item.getCustomerTier().equals("")) {
            holder.tierBackground.setVisibility(View.VISIBLE);
            holder.tierText.setVisibility(View.VISIBLE);
            holder.points.setVisibility(View.VISIBLE);
            holder.wafiCoinImg.setVisibility(View.VISIBLE);
            holder.tierText.setText(item.getCustomerTier());

            if (item.getCustomerTier().equals("Starter")) {
                holder.tierBackground.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_starter));
            } else if (item.getCustomerTier().equals("Silver")) {
                holder.tierBackground.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_silver));
            } else if (item.getCustomerTier().equals("Gold")) {
                holder.tierBackground.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_gold));
            } else if (item.getCustomerTier().equals("Platinum")) {
                holder.tierBackground.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_platinum));
            }else {
                holder.tierBackground.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_starter));
            }

            // Points are set only in the visible branch; in the other branch the old text stays on
            // a hidden view.
            holder.points.setText(item.getCustomerPoints() + "");
        } else {
            holder.tierBackground.setVisibility(View.INVISIBLE);
            holder.tierText.setVisibility(View.INVISIBLE);
            holder.points.setVisibility(View.INVISIBLE);
            holder.wafiCoinImg.setVisibility(View.INVISIBLE);
        }

        // Clipping to the outline makes the logo follow the shape of its background rather than
        // draw as a full rectangle.
        holder.businessLogo.setClipToOutline(true);

        Picasso.get().load(item.getStoreLogoURL()).into(holder.businessLogo);

    }

    @Override
    public int getItemCount() {
        return subscriptionList.size();
    }

}
