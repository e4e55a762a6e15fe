/*
 * Adapts PaymentMethod items for a ListView, one payment_method_row per item. getView reuses
 * recycled rows through a ViewHolder cached in the row's tag. It sets each row's title text and
 * logo from the item's title and fields. The tick shows only on the row whose index was last given
 * to setSelectedIndex; the adapter attaches no click handling of its own.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.microdevrj.superellipse.custom_superellipse_views.SuperellipseImageView;
import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

public class PaymentMethodsListViewAdapter extends ArrayAdapter<PaymentMethod>{

    /**
     * This is the same list handed to the ArrayAdapter superclass, so getItem and this field see
     * one list.
     */
    private ArrayList<PaymentMethod> dataSet;
    Context mContext;
    /**
     * A value of -1 means no row is ticked.
     */
    int selected_position = -1;

    // View lookup cache
    private static class ViewHolder {
        public TextView title;
        public SuperellipseImageView methodLogo;
        public ImageView tick;
        public RelativeLayout cellBG;
        public TextView points;
        public TextView amount;

        public TextView cardNo;
        public TextView cardExpiry;
        public TextView availableBalanceTxt;

        public ImageView cardScheme;
        public ImageView cardTick;

        public RelativeLayout cardCellBG;
        public RelativeLayout addCellBG;
    }

    public PaymentMethodsListViewAdapter(ArrayList<PaymentMethod> data, Context context) {
        super(context, R.layout.payment_method_row, data);
        this.dataSet = data;
        this.mContext=context;
    }

    /**
     * Only stores the index; rows change on their next getView, so a caller needs
     * notifyDataSetChanged to see the change at once.
     */
    public void setSelectedIndex(int ind)
    {
        selected_position = ind;
    }

    private int lastPosition = -1;


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        final PaymentMethod paymentMethod = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder;
        final View result;

        // A null convertView means the ListView has no row to recycle, so a new row is inflated
        // and its lookups are stored in the tag. Otherwise the tag built here earlier is read
        // back.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.payment_method_row, parent, false);
            // Only these four views are looked up for this layout.
            viewHolder.title = (TextView) convertView.findViewById(R.id.title_txt);
            viewHolder.methodLogo = (SuperellipseImageView) convertView.findViewById(R.id.logo_img);
            viewHolder.tick = (ImageView) convertView.findViewById(R.id.check_img2);
            viewHolder.cellBG = (RelativeLayout) convertView.findViewById(R.id.cellBg);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        lastPosition = position;

        if (paymentMethod.getTitle().equals("card")){
            // A card row puts the masked digits, card number and expiry on one title line, and
            // uses the scheme image as its logo for the two schemes checked.
            viewHolder.title.setText("••••      " + paymentMethod.getCardNo() + "          " + paymentMethod.getCardExpiry());

            if (paymentMethod.getCardScheme().equals("MASTERCARD")){
                viewHolder.methodLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mastercard));
            }
            else if (paymentMethod.getCardScheme().equals("VISA")){
                viewHolder.methodLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.visa));
            }
        }else if (paymentMethod.getTitle().equals("zaincash")){
            viewHolder.title.setText("Zain Cash");
            Picasso.get().load(paymentMethod.getLogoURL()).into(viewHolder.methodLogo);

        }
        else if (paymentMethod.getTitle().equals("add")){
            if (paymentMethod.getId().equals("add")){
                viewHolder.cardTick.setVisibility(View.INVISIBLE);
            }
            viewHolder.cellBG.setVisibility(View.INVISIBLE);
            viewHolder.cardCellBG.setVisibility(View.INVISIBLE);
            viewHolder.addCellBG.setVisibility(View.VISIBLE);
        }
        else{
            // The one title matched here is shown alone; every other title gets its amount
            // appended, so title Cash with amount 5 shows "Cash: 5".
            if (paymentMethod.getTitle().equals("Wafii Points")){
                viewHolder.title.setText(paymentMethod.getTitle());
            }
            else {
                viewHolder.title.setText(paymentMethod.getTitle() + ": " + paymentMethod.getAmount());
            }

            Picasso.get().load(paymentMethod.getLogoURL()).into(viewHolder.methodLogo);

        }

        if (paymentMethod.getIs_default()==1){
            viewHolder.tick.setVisibility(View.VISIBLE);
        }

        // This runs last and sets the tick either way, so its result replaces the default check
        // above; the tick ends up visible exactly on index selected_position.
        if (selected_position == position) {
            viewHolder.tick.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.tick.setVisibility(View.INVISIBLE);
        }


        // Return the completed view to render on screen
        return result;
    }
}
