/*
 * Shows card offers in a RecyclerView, one limited_offer_row per CardOffer in the supplied list.
 * onCreateViewHolder inflates a row, and its ViewHolder looks up the child views once.
 * onBindViewHolder then fills that holder from the offer at the given position, and getItemCount
 * sizes the list from the same list. Each row shows the business name, a cashback percentage with
 * a localised suffix, either the days until expiry or the offer details, and a logo that Picasso
 * loads asynchronously.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class CardOfferAdapter extends RecyclerView.Adapter<CardOfferAdapter.ViewHolder> {

    /**
     * Held by reference and read on every bind and count, so changes to it only show after the
     * matching RecyclerView notify call.
     */
    private List<CardOffer> cardOfferList;
    Context mContext;
    OnListFragmentInteractionListenerTrendingOffer onListFragmentInteractionListenerTrendingOffer;


    public CardOfferAdapter(List<CardOffer> cardOfferList, Context mContext, OnListFragmentInteractionListenerTrendingOffer onListFragmentInteractionListenerTrendingOffer) {
        this.cardOfferList = cardOfferList;
        this.mContext = mContext;
        this.onListFragmentInteractionListenerTrendingOffer = onListFragmentInteractionListenerTrendingOffer;
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat the findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView businessName, cashback, expiryTxt, locationTxt;
        CircleImageView logoIMG;
        RelativeLayout rLayout, locationLayout;
        LinearLayout expiryLayout;

        public ViewHolder(View view) {
            super(view);
            businessName = (TextView) view.findViewById(R.id.business_name_txt);
            cashback = (TextView) view.findViewById(R.id.cashback_txt);
            logoIMG = view.findViewById(R.id.business_img);
            rLayout = view.findViewById(R.id.relativeLayout);
            expiryLayout = view.findViewById(R.id.expiryLayout);
            expiryTxt = view.findViewById(R.id.expiry_txt);
            locationTxt = view.findViewById(R.id.location_txt);
            locationLayout = view.findViewById(R.id.locationLayout);
        }
    }

    @Override
    public CardOfferAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.limited_offer_row, parent, false);
        return new CardOfferAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CardOfferAdapter.ViewHolder holder, final int position) {
        CardOffer cardOffer = cardOfferList.get(position);
        holder.businessName.setText(cardOffer.getBusinessName());
        // A cashback of 5 gives "5% " followed by the cashback string resource.
        holder.cashback.setText(cardOffer.getCashback() + "% " + mContext.getResources().getString(R.string.cashback));
        // An empty expiry swaps the expiry block for the details text. Both blocks get an explicit
        // visibility in each branch because a recycled holder keeps whatever the previous offer
        // set. INVISIBLE keeps their space, so the row height stays the same.
        if(cardOffer.getExpiry().isEmpty()){
            holder.expiryLayout.setVisibility(View.INVISIBLE);
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.locationTxt.setText(cardOffer.getDetails());
        } else {
            // An expiry of "3" is shown as "3d".
            holder.expiryTxt.setText(cardOffer.getExpiry() + "d");
            holder.expiryLayout.setVisibility(View.VISIBLE);
            holder.locationLayout.setVisibility(View.INVISIBLE);
        }
        holder.logoIMG.setClipToOutline(true);
        Picasso.get().load(cardOffer.getLogoURL()).into(holder.logoIMG);

    }

    @Override
    public int getItemCount() {
        return cardOfferList.size();
    }

}
