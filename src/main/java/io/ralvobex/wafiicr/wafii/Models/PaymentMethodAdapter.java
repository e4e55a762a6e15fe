/*
 * Binds PaymentMethod items into RecyclerView rows built from one layout that holds three
 * overlapping panels: a card panel, a generic method panel and an add panel. onBindViewHolder
 * picks the panel from the item's title and fills its texts and logo. It then styles the row as
 * selected or unselected from the adapter-wide selected_position, and a default flag can force the
 * selected look. Tapping the generic panel toggles selected_position and rebinds every row, so
 * selected_position holds one index at a time.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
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

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the owner makes show up only after a notify call.
     */
    private List<PaymentMethod> paymentMethodList;
    Context mContext;
    /**
     * Index of the tapped row, or -1 for none; it is shared by all rows and compared against each
     * bound position.
     */
    int selected_position = -1;

    public PaymentMethodAdapter(List<PaymentMethod> paymentMethodList, Context ctx) {
        this.paymentMethodList = paymentMethodList;
        mContext = ctx;
    }

    @Override
    public PaymentMethodAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_method_cell, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PaymentMethodAdapter.ViewHolder holder, final int position) {

        // RecyclerView passes positions from 0 to getItemCount()-1, so get never goes out of range
        // for an unchanged list.
        PaymentMethod paymentMethod = paymentMethodList.get(position);

        // Title, id and card scheme are compared by calling equals on them, so each must be
        // non-null on the branch that reaches it; the title alone picks the panel.
        if (paymentMethod.getTitle().equals("card")){

            // An id of "add" hides the tick; any other id leaves the tick's visibility as it was
            // on the recycled view.
            if (paymentMethod.getId().equals("add")){
                holder.cardTick.setVisibility(View.INVISIBLE);
            }
            holder.addCellBG.setVisibility(View.INVISIBLE);
            holder.cellBG.setVisibility(View.INVISIBLE);
            holder.cardCellBG.setVisibility(View.VISIBLE);
            // Prints three masked groups followed by whatever getCardNo returns; for example, a
            // value of 4242 shows as the dots followed by 4242.
            holder.cardNo.setText("••••    ••••    ••••    " + paymentMethod.getCardNo());
            holder.cardExpiry.setText(paymentMethod.getCardExpiry());

            // Only the two scheme strings checked here set a logo; any other scheme keeps the
            // drawable already in the view.
            if (paymentMethod.getCardScheme().equals("MASTERCARD")){
                holder.cardScheme.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mastercard));
            }
            else if (paymentMethod.getCardScheme().equals("VISA")){
                holder.cardScheme.setImageDrawable(mContext.getResources().getDrawable(R.drawable.visa));
            }
        }else if (paymentMethod.getTitle().equals("zaincash")){
            // The wallet branch shows fixed label and caption texts instead of the item's title,
            // and hides the amount, keeping only the points and the remote logo.
            holder.addCellBG.setVisibility(View.INVISIBLE);
            holder.cardCellBG.setVisibility(View.INVISIBLE);
            holder.cellBG.setVisibility(View.VISIBLE);
            holder.title.setText("Zain Cash");
            holder.points.setText(paymentMethod.getPoints());
            holder.availableBalanceTxt.setText("E-Wallet");
            holder.amount.setVisibility(View.INVISIBLE);
            // Picasso loads the image asynchronously, so the logo can appear after the row is
            // already on screen.
            Picasso.get().load(paymentMethod.getLogoURL()).into(holder.methodLogo);

            if (paymentMethod.getId().equals("add")){
                holder.tick.setVisibility(View.INVISIBLE);
            }

        }
        else if (paymentMethod.getTitle().equals("add")){
            // For an add row, only the add panel becomes visible; none of its texts are filled
            // here.
            if (paymentMethod.getId().equals("add")){
                holder.cardTick.setVisibility(View.INVISIBLE);
            }
            holder.cellBG.setVisibility(View.INVISIBLE);
            holder.cardCellBG.setVisibility(View.INVISIBLE);
            holder.addCellBG.setVisibility(View.VISIBLE);
        }
        else{

            // Any title not matched above falls through to the generic panel, which shows the
            // item's own title, points and amount.
            if (paymentMethod.getId().equals("add")){
                holder.tick.setVisibility(View.INVISIBLE);
            }
            holder.addCellBG.setVisibility(View.INVISIBLE);
            holder.cardCellBG.setVisibility(View.INVISIBLE);
            holder.cellBG.setVisibility(View.VISIBLE);
            holder.title.setText(paymentMethod.getTitle());
            holder.points.setText(paymentMethod.getPoints());
            holder.amount.setText(paymentMethod.getAmount());

            Picasso.get().load(paymentMethod.getLogoURL()).into(holder.methodLogo);

        }

        // Card rows restyle the card panel and its tick. All other rows restyle the generic panel
        // and tick, including add rows whose generic panel is hidden.
        if (selected_position == position) {

            if (paymentMethod.getTitle().equals("card")){
                holder.cardCellBG.setBackgroundResource(R.drawable.redeem_suggestion_bg_selected);
                holder.cardTick.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkgreen));
            }
            else{
                holder.cellBG.setBackgroundResource(R.drawable.redeem_suggestion_bg_selected);
                holder.tick.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkgreen));
            }

        }
        else
        {

            if (paymentMethod.getTitle().equals("card")){
                holder.cardCellBG.setBackgroundResource(R.drawable.redeem_suggestion_bg_unlocked);
                holder.cardTick.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle));
            }
            else{
                holder.cellBG.setBackgroundResource(R.drawable.redeem_suggestion_bg_unlocked);
                holder.tick.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle));
            }
        }

        // This runs after the selection block, so a default row keeps the selected background and
        // green tick even when selected_position points elsewhere; for example, default row 0 with
        // row 3 tapped shows both rows as selected.
        if (paymentMethod.getIs_default()==1){

            if (paymentMethod.getTitle().equals("card")){
                holder.cardCellBG.setBackgroundResource(R.drawable.redeem_suggestion_bg_selected);
                holder.cardTick.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkgreen));
            }
            else{
                holder.cellBG.setBackgroundResource(R.drawable.redeem_suggestion_bg_selected);
                holder.tick.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkgreen));
            }
        }

        // The listener sits only on the generic panel, so taps on the card or add panel do not
        // change selected_position here.
        holder.cellBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the selected row clears the selection and tapping another row moves it:
                // with 2 selected, tapping 2 gives -1 and tapping 4 gives 4.
                if (selected_position == position) {

                    // unchecking
                    selected_position = -1;
                    // Rebinding every row returns the previously selected row to the unselected
                    // look.
                    notifyDataSetChanged();


                }
                else {

                    // Update the new checked position
                    // by current position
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

    /**
     * Holds the views of all three panels, looked up once per inflated row so that binding avoids
     * repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView methodLogo;
        public ImageView tick;
        public RelativeLayout cellBG;

        public TextView amount;
        public TextView points;

        public TextView cardNo;
        public TextView cardExpiry;
        public TextView availableBalanceTxt;

        public ImageView cardScheme;
        public ImageView cardTick;

        public RelativeLayout cardCellBG;
        public RelativeLayout addCellBG;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.method_name_txt);
            methodLogo = itemView.findViewById(R.id.method_img);
            points = itemView.findViewById(R.id.points_txt);
            cellBG = itemView.findViewById(R.id.redeem_suggestion_cell);
            tick = itemView.findViewById(R.id.circle_img);
            amount = itemView.findViewById(R.id.balance_txt);

            cardCellBG = itemView.findViewById(R.id.visa_cell);
            cardNo = itemView.findViewById(R.id.card_number_txt);
            cardExpiry = itemView.findViewById(R.id.expiry_txt);
            cardScheme = itemView.findViewById(R.id.scheme_img);
            cardTick = itemView.findViewById(R.id.card_circle_img);

            addCellBG = itemView.findViewById(R.id.add_method_cell);
            availableBalanceTxt = itemView.findViewById(R.id.available_balance_txtview);

        }
    }
}
