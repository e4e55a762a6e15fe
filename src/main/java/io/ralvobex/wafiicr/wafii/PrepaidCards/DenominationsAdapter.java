/*
 * Lists Denomination items in a RecyclerView using the row_img_price layout, with a title, a price
 * and a logo on each row. The list passed to the constructor is kept by reference. Each bind reads
 * the item at its position, formats its denomination and price as text, loads its logo URL through
 * Picasso and attaches a click listener. A tap passes that Denomination to the listener given at
 * construction, which is how the owning screen learns which amount was chosen.
 */
package io.ralvobex.wafiicr.wafii.PrepaidCards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListenerDenominations;
import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class DenominationsAdapter extends RecyclerView.Adapter<DenominationsAdapter.ViewHolder> {
    private List<Denomination> denominationList;
    int selected_position = -1;
    Context mContext;
    OnListFragmentInteractionListenerDenominations onListFragmentInteractionListenerDenominations;

    /**
     * Row view references, resolved once per inflated row; price is the one view this row has
     * beyond the category row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, price;
        public ImageView methodLogo;
        public RelativeLayout relativeLayout;

        public ViewHolder(View view) {
            super(view);
            title = (TextView)view.findViewById(R.id.title_txt);
            price = (TextView)view.findViewById(R.id.price_txt);
            methodLogo = (ImageView)view.findViewById(R.id.logo_img);
            relativeLayout = (RelativeLayout)view.findViewById(R.id.rLayout);
        }
    }

    public DenominationsAdapter(List<Denomination> denominationList, Context application_context,
                                OnListFragmentInteractionListenerDenominations onListFragmentInteractionListenerDenominations) {
        this.denominationList = denominationList;
        this.mContext = application_context;
        this.onListFragmentInteractionListenerDenominations = onListFragmentInteractionListenerDenominations;
    }

    @Override
    public DenominationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_img_price, parent, false);

        return new DenominationsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Denomination denomination = denominationList.get(position);
        // The denomination gets its suffix with no space while the price gets a leading space, so
        // a denomination of "10" reads "10JD".
        holder.title.setText(denomination.getDenomination() + "JD");
        holder.price.setText(denomination.getPrice() + " JOD");
        Picasso.get().load(denomination.getLogoURL()).into(holder.methodLogo);

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // With a null listener the tap is ignored.
               if (null != onListFragmentInteractionListenerDenominations) {
                   // Notify the listener that an item has been selected.
                   onListFragmentInteractionListenerDenominations.onListFragmentInteraction(denomination);
               }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list's size, so changes to that list must be reported
        // to the adapter before the next layout.
        return denominationList.size();
    }
}
