package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

/**
 * Grid adapter for reward cells; each cell is styled locked or unlocked from its item's state.
 */
public class GridAdapterRewards extends BaseAdapter {


    private List<RedeemSuggestion> redeemSuggestionList ;



    Context mContext;

    /**
     * The list is held by reference, not copied, so changes to it show after the owner notifies
     * the adapter.
     */
    public GridAdapterRewards(List<RedeemSuggestion> items, Context c) {

        this.redeemSuggestionList = items;
        this.mContext = c;

    }

    // get the total number of cells
    @Override
    public int getCount() {
        return  redeemSuggestionList.size();
    }

    // get the data item associated with the specified position in the data set
    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot get the item back through the
        // adapter.
        return null;
    }

    // get the row id associated with the specified position in the list
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    // get a view that displays the data at the specified position in the data set

    @Override
    public View getView(int position, View view, ViewGroup parent) {


        // Throws if position is outside the list; the grid only asks for positions below
        // getCount().
        RedeemSuggestion redeemSuggestion =  redeemSuggestionList.get(position);
        // Inflate the cell if it's not recycled
        if (view == null) {


            view = LayoutInflater.from(mContext).inflate(R.layout.redeem_suggestion_cell,parent,false);
        }



        final TextView itemName = (TextView)view.findViewById(R.id.item_name_txt);
        // The font is loaded from assets again on every bind, and both text views share it.
        Typeface montBold = Typeface.createFromAsset(mContext.getAssets(),  "fonts/Montserrat_Bold.ttf");
        itemName.setTypeface(montBold);

        final ImageView itemImage = (ImageView)view.findViewById(R.id.item_icon);
        final TextView itemPricePoints = (TextView)view.findViewById(R.id.item_price_points_txt);
        itemPricePoints.setTypeface(montBold);

        final RelativeLayout cellBG = (RelativeLayout) view.findViewById(R.id.redeem_suggestion_cell);
        final ImageView wafiiCoin = (ImageView) view.findViewById(R.id.wafii_coin_cell);

        Picasso.get().load(redeemSuggestion.getItemIconURL()).into(itemImage);

        // State 0 means locked and greys the cell out; any other value counts as unlocked.
        if(redeemSuggestion.getState() ==0){
            //locked

            cellBG.setBackground(mContext.getResources().getDrawable(R.drawable.redeem_suggestion_bg_locked));
            itemImage.setColorFilter(mContext.getResources().getColor(R.color.gray));
            wafiiCoin.setColorFilter(mContext.getResources().getColor(R.color.gray));
            itemPricePoints.setTextColor(mContext.getResources().getColor(R.color.gray));
            itemName.setTextColor(mContext.getResources().getColor(R.color.gray));

        }else{
            // The grey filters are cleared, because a recycled cell may have shown a locked item.
            cellBG.setBackground(mContext.getResources().getDrawable(R.drawable.redeem_suggestion_bg_unlocked));
            itemImage.clearColorFilter();
            wafiiCoin.clearColorFilter();
            itemPricePoints.setTextColor(mContext.getResources().getColor(R.color.black));
            itemName.setTextColor(mContext.getResources().getColor(R.color.black));
        }



        return view;
    }


}
