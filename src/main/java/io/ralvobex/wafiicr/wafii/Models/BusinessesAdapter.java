/*
 * Fills a ListView with Business rows showing name, category, logo, service tags and cashback
 * text, plus buttons to navigate to and call the business. getView recycles rows through a
 * ViewHolder kept in the row tag. Every call rebinds each shown field and both click listeners, so
 * a recycled row always acts for its current item. Navigation prefers the Google Maps app and
 * falls back to a web maps URL. Calling goes through checkPermissions and requestPermissions, and
 * the latter needs the adapter's context to be an Activity.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.example.squircleview.SquircleView;
import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

@SuppressWarnings("all")

public class BusinessesAdapter extends ArrayAdapter<Business> {

    private ArrayList<Business> dataSet;
    Context mContext;


    // View lookup cache
    private static class ViewHolder {
        TextView businessName;
        TextView category;

        TextView cashback;
        SquircleView businessLogo;
        LinearLayout hasPay;
        LinearLayout hasLoyalty;
        LinearLayout hasCashback;
        ImageButton navigateBtn;
        ImageButton callBtn;


    }

    public BusinessesAdapter(ArrayList<Business> data, Context context) {
        super(context, R.layout.business_row, data);
        this.dataSet = data;
        this.mContext=context;

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Business dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        BusinessesAdapter.ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new BusinessesAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.business_row, parent, false);
            viewHolder.businessName = convertView.findViewById(R.id.business_name_txt);
            viewHolder.businessLogo = convertView.findViewById(R.id.business_img);
            viewHolder.category = convertView.findViewById(R.id.category_txt);
            viewHolder.cashback = convertView.findViewById(R.id.cashback_txt);
            viewHolder.hasPay =  convertView.findViewById(R.id.pay_tag);
            viewHolder.hasLoyalty = convertView.findViewById(R.id.loyalty_tag);
            viewHolder.hasCashback = convertView.findViewById(R.id.cashback_tag);
            viewHolder.navigateBtn = convertView.findViewById(R.id.navigate_btn);
            viewHolder.callBtn = convertView.findViewById(R.id.call_btn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BusinessesAdapter.ViewHolder) convertView.getTag();
        }


        lastPosition = position;

        viewHolder.businessName.setText(dataModel.getStoreName());

        viewHolder.category.setText(dataModel.getCategory());
        // Each tag's visibility is set in both branches so a recycled row drops the previous
        // business's tags; GONE also frees the tag's space.
        if (dataModel.isHasCashback()){
            viewHolder.hasCashback.setVisibility(View.VISIBLE);
            viewHolder.cashback.setText(dataModel.getCashback()+"% Cashback");

        }else{
            viewHolder.hasCashback.setVisibility(View.GONE);
        }

        if (dataModel.isHasLoyalty()){
            viewHolder.hasLoyalty.setVisibility(View.VISIBLE);
        }else{
            viewHolder.hasLoyalty.setVisibility(View.GONE);
        }

        if (dataModel.isHasPay()){
            viewHolder.hasPay.setVisibility(View.VISIBLE);
        }else{
            viewHolder.hasPay.setVisibility(View.GONE);
        }

        Picasso.get().load(dataModel.getStoreLogoURL()).into(viewHolder.businessLogo);

        // Each bind installs a fresh listener that captures the current dataModel, replacing the
        // one from the row's previous item.
        viewHolder.navigateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // %s prints each double through Double.toString, giving a query such as
                // "31.95,35.93"; setting the Maps package makes only that app handle the intent.
                Uri gmmIntentUri = Uri.parse(String.format("google.navigation:q=%s,%s", dataModel.getLatitude(), dataModel.getLongitude()));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                // resolveActivity returns null when no installed app handles the intent; starting
                // it anyway would throw ActivityNotFoundException.
                if (mapIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(mapIntent);
                }else{
                    // With no start given, the maps site starts the route where the user is.
                    String url = "http://maps.google.com/maps?daddr="+dataModel.getLatitude()+","+dataModel.getLongitude();
                    Intent webMapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(webMapIntent);
                }




            }
        });


        viewHolder.callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL dials at once and needs CALL_PHONE granted at runtime; without it,
                // this click only asks for the permission, and the user taps again after granting.
                if (checkPermissions()) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:"+dataModel.getPhoneNumber()));
                    mContext.startActivity(callIntent);
                } else {
                    requestPermissions();
                }


            }
        });

        return convertView;
    }

    private boolean checkPermissions(){
        // Checks against getContext(), the context given to the constructor.
        return ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions(){
        System.out.println("REQUESTING PERMISSION");
        // The cast needs the adapter to be built with an Activity; the result reaches that
        // Activity's onRequestPermissionsResult with request code 1.
        ActivityCompat.requestPermissions((Activity) getContext(),new String[]{Manifest.permission.CALL_PHONE},1);
    }

}
