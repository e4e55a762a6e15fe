/*
 * Shows service provider logos in a RecyclerView, one card per Service in the caller's list, using
 * the new_service_row layout. Each bind loads the logo with Picasso and sets a click listener on
 * the card's RelativeLayout. A click sends the Service bound at that moment to the listener given
 * to the constructor, if that listener is not null.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ViewHolder> {

    private List<Service> serviceList;
    Context mContext;
    /**
     * May be null; clicks are then ignored by the check in onClick.
     */
    OnListFragmentInteractionListenerGeneral onListFragmentInteractionListenerGeneral;

    public ServicesAdapter(List<Service> serviceList, Context mContext, OnListFragmentInteractionListenerGeneral onListFragmentInteractionListenerGeneral) {
        this.serviceList = serviceList;
        this.mContext = mContext;
        this.onListFragmentInteractionListenerGeneral = onListFragmentInteractionListenerGeneral;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_service_row, parent, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView businessName;
        TextView points;
        TextView tierText;
        ImageView logoIMG, wafiCoinImg;
        LinearLayout tierBackground;
        RelativeLayout rLayout;

        /**
         * The logo and the clickable layout are the views looked up here, once per holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            logoIMG = (ImageView) itemView.findViewById(R.id.provider_logo_imgview);
            rLayout = (RelativeLayout) itemView.findViewById(R.id.rLayout);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int listPosition) {
        // dataModel is final so the click listener below can capture it.
        final Service dataModel = serviceList.get(listPosition);
        holder.logoIMG.setClipToOutline(true);
        Picasso.get().load(dataModel.getLogoURL()).into(holder.logoIMG);
        // The listener is replaced on each bind, so a recycled card reports the Service it now
        // shows, not the one it showed before.
        holder.rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at click time, so a listener of null passed to the constructor leaves
                // taps without effect.
                if (onListFragmentInteractionListenerGeneral != null) {
                    // Notify the listener that an item has been selected.
                    onListFragmentInteractionListenerGeneral.onListFragmentInteractionService(dataModel);
                }
            }
        });
	}

    @Override
    public int getItemCount() {
        // An empty list gives zero cards.
        return serviceList.size();
    }


}
