/*
 * Builds the horizontally scrolled cards for a RecyclerView, one per RedeemVoucher in a list
 * passed in by the caller. onCreateViewHolder inflates redeem_voucher_row, and onBindViewHolder
 * fills a card's name, points text, background image, earned text, price and progress bar from the
 * voucher at that position. The adapter keeps a reference to the caller's list and does not copy
 * it, so getItemCount and binding both read that same list.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;
import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class RedeemVoucherAdapter
        extends RecyclerView.Adapter<RedeemVoucherAdapter.ViewHolder> {

    Context mContext;
    /**
     * Held by reference from the constructor: changes the caller makes to this list are what
     * getItemCount and onBindViewHolder see.
     */
    private List<RedeemVoucher> redeemVoucherList;
    OnListFragmentInteractionListenerExploreOneTimeOffer onListFragmentInteractionListenerExploreOneTimeOffer;

    public RedeemVoucherAdapter(List<RedeemVoucher> redeemVoucherList, Context mContext, OnListFragmentInteractionListenerExploreOneTimeOffer onListFragmentInteractionListenerExploreOneTimeOffer) {
        this.redeemVoucherList = redeemVoucherList;
        this.mContext = mContext;
        this.onListFragmentInteractionListenerExploreOneTimeOffer = onListFragmentInteractionListenerExploreOneTimeOffer;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView businessName, pointsDescription, earnedTxt, valueTxt;
        public ImageView bgImg;
        public RoundedHorizontalProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public RedeemVoucherAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.redeem_voucher_row, parent, false);

        return new RedeemVoucherAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Position comes from RecyclerView and lies in 0 to getItemCount() - 1.
        final RedeemVoucher currentVoucher = redeemVoucherList.get(position);
        holder.businessName.setText(currentVoucher.getBusinessName());
        holder.pointsDescription.setText(currentVoucher.getPointsDescription());

        // Clipping to the outline lets the image follow the shape of the view's background rather
        // than its plain rectangle.
        holder.bgImg.setClipToOutline(true);
        // Picasso loads the image off the main thread and then sets it on the view.
        Picasso.get().load(currentVoucher.getBgImgURL()).into(holder.bgImg);
        // A voucher whose earned value is 40 reads "Earned 40 %".
        holder.earnedTxt.setText("Earned " + currentVoucher.getValueEarned() + " %");
        holder.valueTxt.setText(currentVoucher.getPrice());
        // The same earned value is turned into an int for the bar, so 40 also sets progress to 40;
        // a value that is not a plain integer makes Integer.valueOf throw.
        int value = Integer.valueOf(currentVoucher.getValueEarned());
        holder.progressBar.setProgress(value);
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero cards.
        return redeemVoucherList.size();
    }
}
