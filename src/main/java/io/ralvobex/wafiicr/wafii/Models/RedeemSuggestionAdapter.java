/*
 * Binds RedeemSuggestion items into cells showing a name, a points price and a remote icon, styled
 * as locked or unlocked by the item's state. Locked cells get a locked background and a grey tint
 * on the icon, coin and texts. Any other state restores the unlocked background, removes the tint
 * and sets black text. Each bind therefore resets everything a recycled cell may still carry.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class RedeemSuggestionAdapter extends RecyclerView.Adapter<RedeemSuggestionAdapter.ViewHolder> {

    private List<RedeemSuggestion> redeemSuggestionList;
    Context mContext;

    public RedeemSuggestionAdapter(List<RedeemSuggestion> redeemSuggestionList, Context ctx) {
        this.redeemSuggestionList = redeemSuggestionList;
        mContext = ctx;
    }

    @Override
    public RedeemSuggestionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.redeem_suggestion_cell, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RedeemSuggestionAdapter.ViewHolder holder, final int position) {

        RedeemSuggestion redeemSuggestion = redeemSuggestionList.get(position);
        // A new Typeface is built from the bundled font asset on every bind, then applied to both
        // texts.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat_Bold.ttf");

        TextView itemName = holder.itemName;
        itemName.setTypeface(typeFace);
        itemName.setText(redeemSuggestion.getItemName());

        TextView itemPrice = holder.itemPrice;
        itemPrice.setTypeface(typeFace);
        // The price string is shown as given, with no unit added here; the coin image beside it is
        // tinted separately below.
        itemPrice.setText(redeemSuggestion.getItemPricePoints());

        // Picasso loads the icon asynchronously, so it can appear after the cell is shown.
        Picasso.get().load(redeemSuggestion.getItemIconURL()).into(holder.itemIcon);

        // Only state 0 counts as locked; every other value, including negatives, takes the
        // unlocked branch.
        if (redeemSuggestion.getState() == 0){
            // change cell bg to locked
            holder.cellBG.setBackground(mContext.getResources().getDrawable(R.drawable.redeem_suggestion_bg_locked));
            // The unlocked branch clears these grey filters again for a recycled holder.
            holder.itemIcon.setColorFilter(mContext.getResources().getColor(R.color.gray));
            holder.wafiiCoin.setColorFilter(mContext.getResources().getColor(R.color.gray));
            holder.itemPrice.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.itemName.setTextColor(mContext.getResources().getColor(R.color.gray));

        }else{
            // change cell bg to unlocked
            holder.cellBG.setBackground(mContext.getResources().getDrawable(R.drawable.redeem_suggestion_bg_unlocked));
            holder.itemIcon.clearColorFilter();
            holder.wafiiCoin.clearColorFilter();
            // Black text here undoes the grey set for locked cells.
            holder.itemPrice.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.itemName.setTextColor(mContext.getResources().getColor(R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return redeemSuggestionList.size();
    }

    /**
     * View references are looked up once per inflated cell so that binding skips findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView itemName;
        public ImageView itemIcon;
        public TextView itemPrice;
        public RelativeLayout cellBG;
        public ImageView wafiiCoin;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.item_name_txt);
            itemIcon = itemView.findViewById(R.id.item_icon);
            itemPrice = itemView.findViewById(R.id.item_price_points_txt);
            cellBG = itemView.findViewById(R.id.redeem_suggestion_cell);
            wafiiCoin = itemView.findViewById(R.id.wafii_coin_cell);
        }
    }
}
