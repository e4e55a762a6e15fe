/*
 * Lists payment methods in a RecyclerView and lets one row at a time carry a tick. The method's
 * title chooses each row's look: a card with its scheme logo, a fixed label with a downloaded
 * logo, an add row, or a title with an amount. The selection is held in one adapter field. A tap
 * on a row's background flips it and redraws every row, so only the chosen row, plus any default
 * method, shows a tick.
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

import com.microdevrj.superellipse.custom_superellipse_views.SuperellipseImageView;
import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class ListViewPaymentMethodAdapter extends RecyclerView.Adapter<ListViewPaymentMethodAdapter.ViewHolder> {


    private List<PaymentMethod> paymentMethodList ;

    Context mContext;
    /**
     * Position of the chosen row, or -1 when none is chosen; it holds a position, not an item id.
     */
    int selected_position =-1;

    public ListViewPaymentMethodAdapter(List<PaymentMethod> items, Context c) {
        this.paymentMethodList = items;
        this.mContext = c;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_method_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PaymentMethod paymentMethod =  paymentMethodList.get(position);


        // The title is matched exactly and case-sensitively, and it must not be null, because
        // equals is called on it.
        if(paymentMethod.getTitle().equals("card") ) {
           // Two fixed dot groups come first, then the card number and expiry exactly as the item
           // holds them.
           holder.title.setText("●●●●      ●●●●      " + paymentMethod.getCardNo() + "   " + paymentMethod.getCardExpiry());
            // A scheme other than MASTERCARD or VISA leaves the logo untouched, so a recycled row
            // can keep the previous item's logo.
            if(paymentMethod.getCardScheme().equals("MASTERCARD") )
                holder.methodLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mastercard));
            else if(paymentMethod.getCardScheme().equals("VISA") )
                holder.methodLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.visa));
         }
        else if(paymentMethod.getTitle().equals("zaincash")){

            holder.title.setText("Zain Cash");

            Picasso.get().load(paymentMethod.getLogoURL()).into(holder.methodLogo);
        }else if(paymentMethod.getTitle().equals("add")){
            if(paymentMethod.getId().equals("add")) holder.cardTick.setVisibility(View.INVISIBLE);
            holder.cellBG.setVisibility(View.INVISIBLE);
            holder.cardCellBG.setVisibility(View.INVISIBLE);
            holder.addCellBG.setVisibility(View.VISIBLE);



        }
        else{
            // Any other title is shown with its amount. For example, title Wallet and amount 12
            // give "Wallet: 12", and the logo is loaded from the item's URL.
            holder.title.setText(paymentMethod.getTitle()+": " +paymentMethod.getAmount());


            Picasso.get().load(paymentMethod.getLogoURL()).into(holder.methodLogo);
        }


           // Visibility is set in both branches because holders are reused; without the else
           // branch a recycled row would keep an old tick.
           if (selected_position == position) {
               holder.tick.setVisibility(View.VISIBLE);

           }
           else {
               holder.tick.setVisibility(View.INVISIBLE);
           }

        // the default method is always ticked
        if(paymentMethod.getIs_default()==1)
            holder.tick.setVisibility(View.VISIBLE);

            // The handler captures this bind's position. Each tap calls notifyDataSetChanged,
            // which rebinds every row and so refreshes those captured positions. Example: with
            // nothing chosen, tapping row 2 sets the field to 2 and ticks that row; tapping row 2
            // again sets -1 and hides its tick, unless that method is the default.
            holder.cellBG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected_position == position) {
                        selected_position = -1;
                        notifyDataSetChanged();
                    }
                    else {
                        selected_position = position;
                        notifyDataSetChanged();
                    }


                }
            });



    }

    @Override
    public int getItemCount() {
        return paymentMethodList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView points;
        public TextView amount;
        public TextView cardNo;
        public TextView cardExpiry;
        public SuperellipseImageView methodLogo;
        public ImageView tick;
        public ImageView cardScheme;
        public RelativeLayout cellBG;
        public RelativeLayout cardCellBG;
        public RelativeLayout addCellBG;
        public ImageView cardTick;
        public TextView availableBalanceTxt;



        /**
         * Only title, logo, tick and cellBG are looked up; the card and add fields stay null, so
         * binding code that uses them throws.
         */
        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_txt);
            methodLogo = view.findViewById(R.id.logo_img);
            tick = (ImageView) view.findViewById(R.id.check_img2);
            cellBG = (RelativeLayout) view.findViewById(R.id.cellBg);




        }


    }




}
