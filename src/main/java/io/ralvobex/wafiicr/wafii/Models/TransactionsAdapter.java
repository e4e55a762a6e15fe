/*
 * Fills list rows for transactions from transaction_row. It caches each row's views in a
 * ViewHolder tag and writes the store name, the first word of the amount, the points and the date.
 * It then picks the tag background from the transaction's type code and loads the store logo only
 * when its URL is non-empty.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Transaction;

import java.util.ArrayList;

public class TransactionsAdapter extends ArrayAdapter<Transaction> {

    private ArrayList<Transaction> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView businessName;
        LinearLayout tierBackground;
        TextView tierText;
        TextView points;
        TextView dateText;
        TextView transactionAmount;
        CircleImageView businessLogo;
        ImageView wafiCoinImg;
    }
    public TransactionsAdapter(ArrayList<Transaction> data, Context context) {
        super(context, R.layout.transaction_row, data);
        this.dataSet = data;
        this.mContext=context;

    }
    private int lastPosition = -1;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Transaction dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag
        final View result;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.transaction_row, parent, false);
            viewHolder.businessName = (TextView) convertView.findViewById(R.id.business_name_txt);
            viewHolder.tierBackground = (LinearLayout) convertView.findViewById(R.id.pay_tag);
            viewHolder.transactionAmount = (TextView) convertView.findViewById(R.id.transaction_amount_txt);
            viewHolder.points = (TextView) convertView.findViewById(R.id.points_txt);
            viewHolder.businessLogo = (CircleImageView) convertView.findViewById(R.id.business_img);
            viewHolder.wafiCoinImg = (ImageView) convertView.findViewById(R.id.wafi_coin_img);
            // The date is written into the view with id category_txt, so that layout id carries
            // the date here.
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.category_txt);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }
        lastPosition = position;
        viewHolder.businessName.setText(dataModel.getStoreName());
        // Keeps the text before the first space, so "12.50 X" shows "12.50". A string with no
        // space shows whole, and one starting with a space gives "" at index 0.
        viewHolder.transactionAmount.setText(dataModel.getTransactionAmount().split(" ")[0]);
        viewHolder.points.setText(dataModel.getCustomerPoints());
        viewHolder.dateText.setText(dataModel.getDate());

        // Type codes are compared as strings. "1", "6" and "9" share one background, while "2" and
        // "5" each have their own. Any other code leaves the background unchanged, which on a
        // reused row is the previous item's.
        if(dataModel.getType().equals("1")) {
            System.out.println(dataModel.getType());
            viewHolder.tierBackground.setBackground(getContext().getResources().getDrawable(R.drawable.tier_bg_gold_light));
        }else if(dataModel.getType().equals("2")) {
            System.out.println(dataModel.getType());
            viewHolder.tierBackground.setBackground(getContext().getResources().getDrawable(R.drawable.redeem_tx_bg));
        }else if(dataModel.getType().equals("5")) {
            System.out.println(dataModel.getType());
            viewHolder.tierBackground.setBackground(getContext().getResources().getDrawable(R.drawable.arabbank_tx_bg));
        }else if(dataModel.getType().equals("6")) {
            System.out.println(dataModel.getType());
            viewHolder.tierBackground.setBackground(getContext().getResources().getDrawable(R.drawable.tier_bg_gold_light));
        }else if(dataModel.getType().equals("9")) {
            System.out.println(dataModel.getType());
            viewHolder.tierBackground.setBackground(getContext().getResources().getDrawable(R.drawable.tier_bg_gold_light));
        }

        // An empty URL skips the load, because Picasso rejects an empty path. A reused row then
        // keeps whatever image it showed before.
        if(!dataModel.getStoreLogoURL().isEmpty()) Picasso.get().load(dataModel.getStoreLogoURL()).into(viewHolder.businessLogo);

        // Return the completed view to render on screen
        return result;
    }
}
