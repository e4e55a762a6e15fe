/*
 * Shows business logos for new subscriptions in a RecyclerView, one new_subscription_row per
 * SubscriptionNew item. Each holder finds its image view once, and binding clips that view to its
 * outline and loads the logo by URL. The listener passed to the constructor is kept in a field,
 * alongside the context.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class NewSubscriptionAdapter extends RecyclerView.Adapter<NewSubscriptionAdapter.ViewHolder> {


    private List<SubscriptionNew> subscriptionNewList;
    Context mContext;
    OnListFragmentInteractionListenerNewSubscription onListFragmentInteractionListenerNewSubscription;

    public NewSubscriptionAdapter(List<SubscriptionNew> items, Context c, OnListFragmentInteractionListenerNewSubscription listener) {

        this.subscriptionNewList = items;
        this.mContext = c;
        onListFragmentInteractionListenerNewSubscription = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_subscription_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SubscriptionNew subscriptionNew = subscriptionNewList.get(position);


        // Clipping makes the loaded logo follow the view's outline shape instead of its rectangle.
        holder.businessLogo.setClipToOutline(true);
        // Picasso fetches in the background, and calling into() again on a recycled view cancels
        // that view's earlier load.
        Picasso.get().load(subscriptionNew.getBusinessLogoURL()).into(holder.businessLogo);


        holder.businessLogo.setOnClickListener(view -> {

        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list's size at each call, so changes to the list show only after
        // the adapter is notified.
        return subscriptionNewList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView businessLogo;


        public ViewHolder(View view) {
            super(view);
            businessLogo = (ImageView) view.findViewById(R.id.business_img);


        }


    }




}
