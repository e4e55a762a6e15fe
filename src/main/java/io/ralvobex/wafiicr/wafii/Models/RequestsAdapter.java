/*
 * Fills the rows of an Android list with Request records using the request_row layout. The
 * constructor hands the list to ArrayAdapter, so getItem and the row count read that list. getView
 * inflates a row only when no recycled view is given, caches its view lookups in a holder kept in
 * the view's tag, and then writes the store name, amount, date and logo into it.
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

import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

public class RequestsAdapter extends ArrayAdapter<Request> {

    private ArrayList<Request> dataSet;
    Context mContext;
    private int lastPosition = -1;

    // View lookup cache
    private static class ViewHolder {
        TextView businessName;
        TextView points;
        TextView transactionAmount;
        TextView dateText;
        ImageView businessLogo;
        ImageView wafiCoinImg;
        LinearLayout tierBackground;
        TextView tierText;
    }

    public RequestsAdapter(ArrayList<Request> data, Context context) {
        // Passing data to the superclass is what lets getItem(position) in getView return this
        // list's entries.
        super(context, R.layout.request_row, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Request dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        RequestsAdapter.ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A null convertView means the list has no row to recycle, so a new one is inflated and
        // its views are looked up once.
        if (convertView == null) {

            viewHolder = new RequestsAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.request_row, parent, false);
            viewHolder.businessName = (TextView) convertView.findViewById(R.id.business_name_txt);
            viewHolder.transactionAmount = (TextView) convertView.findViewById(R.id.transaction_amount_txt);
            viewHolder.businessLogo = (ImageView) convertView.findViewById(R.id.business_img);
            // The date text is written into the view with id category_txt.
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.category_txt);
            result = convertView;

            // The holder is stored in the tag so a recycled row can skip findViewById.
            convertView.setTag(viewHolder);
        } else {
            // A recycled row was made by the branch above, so its tag holds this adapter's
            // ViewHolder.
            viewHolder = (RequestsAdapter.ViewHolder) convertView.getTag();
            result = convertView;
        }

        lastPosition = position;

        // The name, amount, date and logo views are the ones bound here; these fields are set on
        // every call, recycled row or not, so no text is left over from an earlier row.
        viewHolder.businessName.setText(dataModel.getStoreName());
        viewHolder.transactionAmount.setText(dataModel.getTransactionAmount());
        viewHolder.dateText.setText(dataModel.getDate());

        viewHolder.businessLogo.setClipToOutline(true);
        // Picasso loads the logo off the main thread and then sets it on the view.
        Picasso.get().load(dataModel.getStoreLogoURL()).into(viewHolder.businessLogo);

        return convertView;
    }
}
