/*
 * Shows LifeHack items in a RecyclerView, one life_hacks row each. Each ViewHolder looks up its
 * child views once, when it is created, and onBindViewHolder fills them from the item at the
 * position: two texts and a background image fetched by URL.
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

public class LifeHackAdapter extends RecyclerView.Adapter<LifeHackAdapter.ViewHolder> {


    private List<LifeHack> lifeHackList;
    Context mContext;
    OnListFragmentInteractionListenerOffer onListFragmentInteractionListenerOffer;

    public LifeHackAdapter(List<LifeHack> items, Context c , OnListFragmentInteractionListenerOffer listener) {

        this.lifeHackList = items;
        this.mContext = c;
        onListFragmentInteractionListenerOffer = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.life_hacks, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are reused, so each view below is set on every bind; a view left unset would
        // keep the previous item's content.
        final LifeHack lifeHack = lifeHackList.get(position);


        holder.title.setText(lifeHack.getTitle());
        holder.description.setText(lifeHack.getDescription());
        // Clips the picture to the view's outline, so it follows the outline's shape rather than
        // its rectangular bounds.
        holder.bgImg.setClipToOutline(true);
        // Picasso loads in the background, and a new into() on the same recycled view cancels its
        // earlier request, so a scrolled row does not end up with another item's picture.
        Picasso.get().load(lifeHack.getBgImgURL()).into(holder.bgImg);

    }

    @Override
    public int getItemCount() {
        return lifeHackList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView businessName;
        public TextView description;
        public ImageView businessLogo;
        public ImageView bgImg;


        public ViewHolder(View view) {
            super(view);
            // The title goes into the view with id business_name_txt and the description into
            // title_txt; any change to these layout ids must keep that pairing.
            title = (TextView) view.findViewById(R.id.business_name_txt);
            description = (TextView) view.findViewById(R.id.title_txt);
            businessLogo = (ImageView) view.findViewById(R.id.logo_imgview) ;
            bgImg = (ImageView) view.findViewById(R.id.business_img) ;


        }


    }




}
