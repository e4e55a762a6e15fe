/*
 * A RecyclerView adapter that shows trending offers from trending_offer_row, with the business
 * name, cashback text and a clipped logo loaded by Picasso. Each bind attaches a click listener to
 * the row's RelativeLayout. A click passes the offer bound at that time to the listener given to
 * the constructor, if one was given.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class TrendingOffersAdapter extends RecyclerView.Adapter<TrendingOffersAdapter.ViewHolder> {

    private List<TrendingOffer> trendingOfferList;
    Context mContext;
    /**
     * May be null; it is checked on each click, not at construction, so a null listener just makes
     * clicks do nothing.
     */
    OnListFragmentInteractionListenerTrendingOffer onListFragmentInteractionListenerTrendingOffer;

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView businessName;
        TextView cashback;
        CircleImageView logoIMG;
        RelativeLayout rLayout;

        public ViewHolder(View view) {
            super(view);
            businessName = (TextView) view.findViewById(R.id.business_name_txt);
            cashback = (TextView) view.findViewById(R.id.cashback_txt);
            logoIMG = (CircleImageView) view.findViewById(R.id.business_img);
            rLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        }
    }

    public TrendingOffersAdapter(List<TrendingOffer> trendingOfferList, Context context, OnListFragmentInteractionListenerTrendingOffer onListFragmentInteractionListenerTrendingOffer) {
        this.trendingOfferList = trendingOfferList;
        this.mContext = context;
        this.onListFragmentInteractionListenerTrendingOffer = onListFragmentInteractionListenerTrendingOffer;
    }

    @Override
    public TrendingOffersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trending_offer_row, parent, false);

        return new TrendingOffersAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TrendingOffersAdapter.ViewHolder holder, int position) {

        // Declared final so the anonymous click listener below can capture it. Each bind installs
        // a new listener, so a recycled holder always reports the offer it currently shows.
        final TrendingOffer dataModel = trendingOfferList.get(position);

        holder.businessName.setText(dataModel.getBusinessName());
        holder.cashback.setText(dataModel.getCashback());
        // Clips the circular logo view to its outline so the loaded image does not draw past the
        // shape.
        holder.logoIMG.setClipToOutline(true);

        Picasso.get().load(dataModel.getLogoURL()).into(holder.logoIMG);

        holder.rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListFragmentInteractionListenerTrendingOffer != null) {
                    onListFragmentInteractionListenerTrendingOffer.onListFragmentInteraction(dataModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return trendingOfferList.size();
    }
}
