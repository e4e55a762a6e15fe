/*
 * Lists cashback transactions, one cashback_transaction_row per Transaction. getView reuses a
 * recycled convertView and its tagged ViewHolder when given one; otherwise it inflates a row and
 * caches its child views in a new holder. Either way it then sets the store name, the amount, the
 * customer points with a "+" prefix, the date and the store logo.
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

public class CashbackTransactionsAdapter extends ArrayAdapter<Transaction> {


    private ArrayList<Transaction> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView businessName, transactionAmount, cashbackAmount, dateText, tierText;
        CircleImageView businessLogo;
        ImageView wafiCoinImg;
        LinearLayout tierBackground;
    }

    private int lastPosition = -1;

    public CashbackTransactionsAdapter(ArrayList<Transaction> data, Context context) {
        super(context, R.layout.cashback_transaction_row, data);
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Transaction transaction = getItem(position);
        ViewHolder viewHolder;

        // A null convertView means no recycled row is available. A non-null one was built here, so
        // its tag holds a ViewHolder.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            final View result = LayoutInflater.from(getContext()).inflate(R.layout.cashback_transaction_row, parent, false);

            viewHolder.businessName = (TextView) result.findViewById(R.id.business_name_txt);
            viewHolder.tierBackground = (LinearLayout) result.findViewById(R.id.pay_tag);
            viewHolder.transactionAmount = (TextView) result.findViewById(R.id.transaction_amount_txt);
            viewHolder.cashbackAmount = (TextView) result.findViewById(R.id.cashback_amount_txt);
            viewHolder.businessLogo = (CircleImageView) result.findViewById(R.id.business_img);
            viewHolder.wafiCoinImg = (ImageView) result.findViewById(R.id.wafi_coin_img);
            viewHolder.dateText = (TextView) result.findViewById(R.id.category_txt);

            // The tag lets the reuse branch find the cached child views without looking them up
            // again.
            result.setTag(viewHolder);

            convertView = result;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        lastPosition = position;

        viewHolder.businessName.setText(transaction.getStoreName());
        // Only the text before the first space is shown, e.g. "8.00 JD" gives "8.00".
        viewHolder.transactionAmount.setText(transaction.getTransactionAmount().split(" ")[0]);

        // Points of 15 are shown as "+15".
        viewHolder.cashbackAmount.setText("+" + transaction.getCustomerPoints());
        viewHolder.dateText.setText(transaction.getDate());

        Picasso.get().load(transaction.getStoreLogoURL()).into(viewHolder.businessLogo);
        return convertView;
    }
}
