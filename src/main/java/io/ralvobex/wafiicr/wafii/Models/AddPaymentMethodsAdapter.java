/*
 * Renders EWalletProvider items as rows of provider name and logo using the row_img layout.
 * getView reuses a recycled row when the ListView offers one, keeping the looked-up child views in
 * a ViewHolder set as the row's tag. Only brand-new rows are inflated and searched with
 * findViewById. Each bind prints the logo URL to standard output and then has Picasso load it into
 * the row.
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

@SuppressWarnings("all")

public class AddPaymentMethodsAdapter  extends ArrayAdapter<EWalletProvider> {

    private ArrayList<EWalletProvider> dataSet;
    Context mContext;


    // View lookup cache
    private static class ViewHolder {
        TextView points;
        TextView dateText;

        TextView transactionAmount;
        TextView titleTxt;
        ImageView businessLogo;
        LinearLayout tierBackground;
        TextView tierText;
        ImageView wafiCoinImg;
        ImageView icon;

    }

    public AddPaymentMethodsAdapter(ArrayList<EWalletProvider> data, Context context) {
        // The layout id passed here is the one getView inflates; the superclass keeps data for
        // getItem and getCount.
        super(context, R.layout.row_img, data);
        this.dataSet = data;
        this.mContext=context;

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final EWalletProvider dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        AddPaymentMethodsAdapter.ViewHolder viewHolder; // view lookup cache stored in tag

        // Only brand-new rows pay for inflation and view lookup; recycled rows take their holder
        // from the tag.
        if (convertView == null) {

            viewHolder = new AddPaymentMethodsAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_img, parent, false);
            viewHolder.titleTxt =  convertView.findViewById(R.id.title_txt);


            viewHolder.icon = convertView.findViewById(R.id.logo_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AddPaymentMethodsAdapter.ViewHolder) convertView.getTag();
        }


        lastPosition = position;

        viewHolder.titleTxt.setText(dataModel.getProviderName());

        System.out.println(dataModel.getProviderLogoImgURL());
        viewHolder.icon.setClipToOutline(true);
        // Loading into the reused ImageView lets Picasso drop the previous item's pending request
        // for that view.
        Picasso.get().load(dataModel.getProviderLogoImgURL()).into(viewHolder.icon);
        return convertView;
    }
}
