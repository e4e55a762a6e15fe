/*
 * Fills redeem_voucher_row rows from a list of Voucher objects, finding the row's child views once
 * per inflated row and caching them in a ViewHolder kept as the row's tag. Each bind writes the
 * denomination with a currency suffix and the purchase date, then uses the voucher's barcode flag
 * to show either the code and its copy hint or a reveal hint in its place. The business logo is
 * loaded through Picasso on every bind.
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

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

public class VouchersAdapter extends ArrayAdapter<Voucher> {

    private ArrayList<Voucher> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView denomination;
        TextView dateofpurchase;
        TextView voucherCode;
        TextView clickToReveal;
        RelativeLayout mainRLayout;
        TextView copyTxt;
        ImageView businessLogo;
    }

    /**
     * The list is passed on to ArrayAdapter, which serves getItem and the count from it.
     */
    public VouchersAdapter(ArrayList<Voucher> data, Context context) {
        super(context, R.layout.redeem_voucher_row, data);
        this.dataSet = data;
        this.mContext = context;

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Voucher dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        final ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A null convertView means no recycled row is available, so one is inflated and its holder
        // built; otherwise the holder set up for that row earlier is read back from its tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.redeem_voucher_row, parent, false);
            viewHolder.denomination = (TextView) convertView.findViewById(R.id.denomination_txt);
            viewHolder.clickToReveal = (TextView) convertView.findViewById(R.id.reveal_txt);
            viewHolder.businessLogo = (ImageView) convertView.findViewById(R.id.business_logo_img);
            viewHolder.dateofpurchase = (TextView) convertView.findViewById(R.id.date_txt);
            viewHolder.voucherCode = (TextView) convertView.findViewById(R.id.voucher_code_txt);
            viewHolder.copyTxt = (TextView) convertView.findViewById(R.id.copy_txt);

            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        lastPosition = position;

        // The suffix is appended to the raw string, so a denomination of "10" shows as "10 JD".
        viewHolder.denomination.setText(dataModel.getDenomination() + " JD");
        viewHolder.dateofpurchase.setText(dataModel.getDateOfPurchase());

        // Both branches set the visibility of all three views, so a recycled row that last showed
        // the other kind of voucher does not keep stale visibility. INVISIBLE rather than GONE
        // keeps the hidden views' space, so rows of either kind have the same layout.
        if (!dataModel.isBarcode()) {
            viewHolder.clickToReveal.setVisibility(View.INVISIBLE);
            viewHolder.voucherCode.setVisibility(View.VISIBLE);
            viewHolder.voucherCode.setText(dataModel.getVoucherCode());
            viewHolder.copyTxt.setVisibility(View.VISIBLE);
        } else {
            viewHolder.voucherCode.setVisibility(View.INVISIBLE);
            viewHolder.clickToReveal.setVisibility(View.VISIBLE);
            viewHolder.copyTxt.setVisibility(View.INVISIBLE);
        }
        // Runs on every bind, so a reused row asks for the logo of its current voucher.
        Picasso.get().load(dataModel.getBusinessLogoURL()).into(viewHolder.businessLogo);

        // Return the completed view to render on screen
        return result;
    }
}
