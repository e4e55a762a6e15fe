/*
 * Binds one-time offers into the horizontal rows of the explore screen using the new_explore_row
 * layout. Each cell shows the business name, the points text, the logo loaded with Picasso, and a
 * coin image. The offer's type picks the coin image and text colour or hides both. The hasWafiiPay
 * flag shows or hides the pay badge. A tap on the logo passes the offer to the optional listener.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class Explore_OneTimeOfferAdapter extends RecyclerView.Adapter<Explore_OneTimeOfferAdapter.ViewHolder> {
    private List<Explore_OneTimeOffer> exploreOneTimeOfferList;
    Context mContext;
    /**
     * May be null; onBindViewHolder checks it before calling.
     */
    OnListFragmentInteractionListenerExploreOneTimeOffer onListFragmentInteractionListenerExploreOneTimeOffer;

    public Explore_OneTimeOfferAdapter(List<Explore_OneTimeOffer> list, Context mContext, OnListFragmentInteractionListenerExploreOneTimeOffer listener){
        this.exploreOneTimeOfferList = list;
        this.mContext=mContext;
        this.onListFragmentInteractionListenerExploreOneTimeOffer = listener;
     }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView businessName;
        public ImageView businessLogo;
        public TextView points;
        public ImageView wafiiCoin;
        public RelativeLayout wafiiPayLayout;

        public ViewHolder(View view) {
            super(view);

            // The lookups run once per holder. RecyclerView then reuses the holder for other
            // positions through onBindViewHolder.
            businessName = view.findViewById(R.id.business_name_txt);
            businessLogo = view.findViewById(R.id.business_img);
            points = view.findViewById(R.id.points_txt);
            wafiiCoin = view.findViewById(R.id.wafi_coin_img);
            wafiiPayLayout = view.findViewById(R.id.wafii_pay_layout);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_explore_row, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Explore_OneTimeOffer exploreOneTimeOffer = exploreOneTimeOfferList.get(position);


        holder.businessName.setText(exploreOneTimeOffer.getBusiness_name());
        holder.points.setText(exploreOneTimeOffer.getPoints());

        holder.businessLogo.setClipToOutline(true);
        Picasso.get().load(exploreOneTimeOffer.getBusiness_logo_url()).into(holder.businessLogo);

        // Type 0 gives the gold coin and gold points text, and type 10 hides both views. Any other
        // value, such as 3, gives the blue coin and blue text. The first and third branches set
        // VISIBLE again because a holder last bound to a type-10 offer would otherwise stay
        // hidden.
        if(exploreOneTimeOffer.getType() == 0){
            holder.wafiiCoin.setVisibility(View.VISIBLE);
            holder.points.setVisibility(View.VISIBLE);
            holder.wafiiCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wafiicoinsm));
            holder.points.setTextColor(mContext.getResources().getColor(R.color.gold));
        }else if(exploreOneTimeOffer.getType() == 10){
            holder.wafiiCoin.setVisibility(View.INVISIBLE);
            holder.points.setVisibility(View.INVISIBLE);
        }else{
            holder.wafiiCoin.setVisibility(View.VISIBLE);
            holder.points.setVisibility(View.VISIBLE);
            holder.wafiiCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wafiicoinblue));
            holder.points.setTextColor(mContext.getResources().getColor(R.color.colorWafiiBlue));
        }

        // Only the value 1 shows the pay layout; 0 or any other number hides it. The else branch
        // is needed so that a recycled holder does not keep the layout from a previous offer.
        if(exploreOneTimeOffer.getHasWafiiPay() == 1){
            holder.wafiiPayLayout.setVisibility(View.VISIBLE);
        }else{
            holder.wafiiPayLayout.setVisibility(View.INVISIBLE);
        }

        // Only the logo image takes the tap, not the whole cell. The lambda captures this bind's
        // offer, so a reused holder reports its current item.
        holder.businessLogo.setOnClickListener(v -> {
            if (null != onListFragmentInteractionListenerExploreOneTimeOffer) {
                // Notify the listener that an item has been selected.
                onListFragmentInteractionListenerExploreOneTimeOffer.onListFragmentInteraction(exploreOneTimeOffer);
            }
        });


    }



    @Override
    public int getItemCount() {
        return exploreOneTimeOfferList.size();
    }
}
