/*
 * Builds analytics rows for a ListView from AnalyticsTransaction items. Each row shows a name, an
 * amount, a share percentage, a transaction count and a progress bar for the share. getView
 * inflates a new row on every call and overwrites convertView, so visibility choices never carry
 * over between items. The item's type picks the look: 1 shows the store logo with a blue bar. 0
 * hides the logo and shows an image on a translucent round patch, and the patch and the bar both
 * take their color from the item's bgColor.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;
import java.util.Random;

@SuppressWarnings("all")

public class AnalyticsTransactionsAdapter extends ArrayAdapter<AnalyticsTransaction> {

    private ArrayList<AnalyticsTransaction> dataSet;
    Context mContext;


    // View lookup cache
    private static class ViewHolder {
        TextView businessName;
        TextView userName;
        TextView transactionAmount;
        TextView ppTxt;
        TextView message;
        TextView percentageTxt,numberOfTxesTxt;
        CircleImageView businessLogo;
        RelativeLayout  ppBG;
        LinearLayout  p2pView;
        ImageView ppImg;
        ProgressBar progressBar;
    }

    private static class ViewHolderSection {
        TextView amountSpent;
        TextView datetime;


    }

    public AnalyticsTransactionsAdapter(ArrayList<AnalyticsTransaction> data, Context context) {
        // The layout id given to the superclass matches the one inflated in getView.
        super(context, R.layout.analytics_transaction_row, data);
        this.dataSet = data;
        this.mContext=context;

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final AnalyticsTransaction dataModel = getItem(position);
        // A fresh row is always inflated; recycled views are not reused
        AnalyticsTransactionsAdapter.ViewHolder viewHolder = new AnalyticsTransactionsAdapter.ViewHolder();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        convertView = inflater.inflate(R.layout.analytics_transaction_row, parent, false);
        viewHolder.businessName = convertView.findViewById(R.id.business_name_txt);
        viewHolder.ppBG = convertView.findViewById(R.id.ppBG);
        viewHolder.p2pView = convertView.findViewById(R.id.p2pLinLayout);
        viewHolder.transactionAmount =  convertView.findViewById(R.id.transaction_amount_txt);
        viewHolder.ppTxt = convertView.findViewById(R.id.ppTxt);
        viewHolder.businessLogo = convertView.findViewById(R.id.business_img);
        viewHolder.userName = convertView.findViewById(R.id.name_txt);
        viewHolder.message = convertView.findViewById(R.id.txes_txt);
        viewHolder.ppImg = convertView.findViewById(R.id.ppImgView);
        viewHolder.percentageTxt = convertView.findViewById(R.id.prctg_txt);
        viewHolder.numberOfTxesTxt = convertView.findViewById(R.id.txes_txt);
        viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar2);

        convertView.setTag(viewHolder);


        lastPosition = position;



        // Clipping is set before the type branch, so the logo is clipped whenever it is shown.
        viewHolder.businessLogo.setClipToOutline(true);

        // Type 1: the business logo is shown, ppBG is hidden, and the bar uses the app's blue at
        // alpha 90 of 255.
        if (dataModel.getType() == 1){
            viewHolder.p2pView.setVisibility(View.VISIBLE);
            viewHolder.ppBG.setVisibility(View.INVISIBLE);
            viewHolder.businessName.setVisibility(View.INVISIBLE);
            viewHolder.businessLogo.setVisibility(View.VISIBLE);

            viewHolder.userName.setText(dataModel.getStoreName());
            viewHolder.transactionAmount.setTextColor(mContext.getResources().getColor(R.color.black));
            // Keeps the first space-separated token of the amount and appends JD, so "8.250 JOD"
            // becomes "8.250 JD"; an amount with no space is kept whole.
            viewHolder.transactionAmount.setText(dataModel.getTransactionAmount().split(" ")[0]+" JD");

            viewHolder.percentageTxt.setText(dataModel.getPercentage()+"%");
            String tx = mContext.getResources().getString(R.string.transactions);
            // The singular string is used only for a count of exactly 1; 0 and counts of 2 or more
            // get the plural.
            if (dataModel.getNumberOfTransactions() == 1){
                tx = mContext.getResources().getString(R.string.transaction);
            }
            viewHolder.numberOfTxesTxt.setText(" \u2022 "+dataModel.getNumberOfTransactions()+" "+tx);
            // The double share is truncated toward zero, so 49.9 shows as 49; ProgressBar clamps
            // values outside its range.
            viewHolder.progressBar.setProgress((int)dataModel.getPercentageDouble());
            viewHolder.progressBar.setProgressTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorWafiiBlue)).withAlpha(90));

            // Picasso rejects an empty path, so an empty URL leaves the logo view as inflated.
            if (!dataModel.getStoreLogoURL().isEmpty()){
                Picasso.get().load(dataModel.getStoreLogoURL()).into(viewHolder.businessLogo);
            }

        }else if (dataModel.getType() == 0){
            // Type 0: ppBG and its image take the logo's place; any type other than 0 or 1 leaves
            // the row as inflated.
            viewHolder.p2pView.setVisibility(View.VISIBLE);
            viewHolder.ppBG.setVisibility(View.VISIBLE);
            viewHolder.businessLogo.setVisibility(View.INVISIBLE);
            viewHolder.businessName.setVisibility(View.INVISIBLE);
            viewHolder.businessLogo.setVisibility(View.INVISIBLE);

            // A 150 px corner radius turns any patch up to 300 px tall into a circle or pill.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(150);
            Random rnd = new Random();
            // Color.parseColor throws IllegalArgumentException on an unparsable string, so type 0
            // rows need a valid bgColor; setAlpha(50) then makes the patch faint.
            shape.setColor(Color.parseColor(dataModel.getBgColor()));
            shape.setAlpha(50);
            viewHolder.ppBG.setBackground(shape);
            viewHolder.ppTxt.setVisibility(View.INVISIBLE);
            viewHolder.ppImg.setVisibility(View.VISIBLE);

            viewHolder.userName.setText(dataModel.getStoreName());
            viewHolder.transactionAmount.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.transactionAmount.setText(dataModel.getTransactionAmount().split(" ")[0]+" JD");

            viewHolder.percentageTxt.setText(dataModel.getPercentage()+"%");
            String tx = mContext.getResources().getString(R.string.transactions);
            if (dataModel.getNumberOfTransactions() == 1){
                tx = mContext.getResources().getString(R.string.transaction);
            }
            viewHolder.numberOfTxesTxt.setText(" \u2022 "+dataModel.getNumberOfTransactions()+" "+tx);

            viewHolder.progressBar.setProgress((int)dataModel.getPercentageDouble());
            // The bar takes the same bgColor at alpha 90, so it matches the round patch.
            viewHolder.progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(dataModel.getBgColor())).withAlpha(90));

            if (!dataModel.getStoreLogoURL().isEmpty()){
                // For type 0 the image goes into ppImg rather than the business logo view.
                Picasso.get().load(dataModel.getStoreLogoURL()).into(viewHolder.ppImg);
            }

        }


        return convertView;
    }
}
