/*
 * Renders a list of EWalletProvider items as rows showing the provider name, its logo and a tick
 * when the provider is linked. The ListView calls getView for each visible row. A new
 * payment_method_row_img row is inflated only when no recycled row is offered, and its child views
 * are looked up once and cached in a ViewHolder stored as the row's tag. Logos are fetched
 * asynchronously by Picasso straight into the row's image view.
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

public class AddIndividualPaymentMethodsAdapter  extends ArrayAdapter<EWalletProvider> {

    /**
     * The same list is passed to the ArrayAdapter superclass, which serves getItem and getCount
     * from it.
     */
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
        ImageView tick;

    }

    public AddIndividualPaymentMethodsAdapter(ArrayList<EWalletProvider> data, Context context) {
        super(context, R.layout.payment_method_row_img, data);
        this.dataSet = data;
        this.mContext=context;

    }

    /**
     * Holds the position of the latest getView call, starting at -1 before any row is bound.
     */
    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final EWalletProvider dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        AddIndividualPaymentMethodsAdapter.ViewHolder viewHolder; // view lookup cache stored in tag

        // A null convertView means no recycled row is available, so one is inflated and its views
        // looked up; otherwise the holder cached in the tag is reused.
        if (convertView == null) {

            viewHolder = new AddIndividualPaymentMethodsAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the ListView adds the row itself; parent is still
            // passed so the row's layout params are resolved against it.
            convertView = inflater.inflate(R.layout.payment_method_row_img, parent, false);
            viewHolder.titleTxt =  convertView.findViewById(R.id.title_txt);
            viewHolder.tick = convertView.findViewById(R.id.check_img2);

            viewHolder.icon = convertView.findViewById(R.id.logo_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AddIndividualPaymentMethodsAdapter.ViewHolder) convertView.getTag();
        }


        lastPosition = position;

        viewHolder.titleTxt.setText(dataModel.getProviderName());



        // Both states are set here, because a recycled row may still show the tick of a linked
        // provider.
        if (dataModel.getIsLinked() == 1){
            viewHolder.tick.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tick.setVisibility(View.INVISIBLE);
        }

        // Clips the logo to the view's outline shape before the image arrives.
        viewHolder.icon.setClipToOutline(true);
        // Because the recycled ImageView is the target, Picasso replaces any still-pending load
        // from the row's previous item.
        Picasso.get().load(dataModel.getProviderLogoImgURL()).into(viewHolder.icon);
        return convertView;
    }
}
