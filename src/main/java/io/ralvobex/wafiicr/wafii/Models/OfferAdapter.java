/*
 * Shows offers in a RecyclerView, one mainpage_offers_new card each, and reports taps to a
 * listener. Binding sets the offer's title and business name, loads the business logo and the
 * background image by URL, and attaches a click handler to the background image. That handler
 * passes the offer to the listener given to the constructor.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> {


    private List<Offer> offerList;
    Context mContext;
    /**
     * May be null; the click handler checks it before calling.
     */
    OnListFragmentInteractionListenerOffer onListFragmentInteractionListenerOffer;

    public OfferAdapter(List<Offer> items, Context c , OnListFragmentInteractionListenerOffer listener) {

        this.offerList = items;
        this.mContext = c;
        onListFragmentInteractionListenerOffer = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mainpage_offers_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Offer offer = offerList.get(position);


        holder.title.setText(offer.getTitle());
        holder.businessName.setText(offer.getBusiness_name());
        holder.businessLogo.setClipToOutline(true);
        // Both images are clipped to their outlines and loaded by Picasso, whose into() cancels
        // any earlier load on a recycled view.
        Picasso.get().load(offer.getBusinessLogoURL()).into(holder.businessLogo);
        holder.bgImg.setClipToOutline(true);
        Picasso.get().load(offer.getBgImgURL()).into(holder.bgImg);


        // The handler is replaced on each bind, so it passes the offer now shown in this row, not
        // one the view showed before it was recycled.
        holder.bgImg.setOnClickListener(view -> {

                        if (null != onListFragmentInteractionListenerOffer) {
                            onListFragmentInteractionListenerOffer.onListFragmentInteraction(offer);
                        }

                });
    }

    @Override
    public int getItemCount() {
        return offerList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView businessName;
        public TextView description;
        public ImageView businessLogo;
        public ImageView bgImg;


        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_txt);
            businessName = (TextView) view.findViewById(R.id.business_name_txt);
            businessLogo = (ImageView) view.findViewById(R.id.logo_imgview) ;
            bgImg = (ImageView) view.findViewById(R.id.business_img) ;


        }


    }




}
