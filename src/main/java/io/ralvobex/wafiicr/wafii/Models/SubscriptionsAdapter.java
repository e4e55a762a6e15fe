/*
 * Fills list rows for subscriptions, building each row from loyalty_row. A row's child views are
 * looked up once and cached in a ViewHolder stored as the row's tag, so a recycled row skips
 * findViewById. Each call to getView writes the store name, tier, points and value text, colours
 * the tier text by exact tier name, and starts an asynchronous Picasso load of the store logo.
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

import com.example.squircleview.SquircleView;
import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

public class SubscriptionsAdapter extends ArrayAdapter<Subscription> {

    /**
     * The same list goes to the ArrayAdapter superclass, which serves getItem and the row count
     * from it.
     */
    private ArrayList<Subscription> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView businessName;
        TextView tierText;
        LinearLayout tierBackground;
        TextView points;
        TextView pointsValue;
        SquircleView businessLogo;
        ImageView wafiCoinImg;
    }

    public SubscriptionsAdapter(ArrayList<Subscription> data, Context context) {
        super(context, R.layout.loyalty_row, data);
        this.dataSet = data;
        this.mContext=context;

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Subscription dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A null convertView means no row is free to reuse; the row is inflated with attachToRoot
        // false because the list attaches it itself.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.loyalty_row, parent, false);
            viewHolder.businessName = (TextView) convertView.findViewById(R.id.business_name_txt);
            viewHolder.tierText = (TextView) convertView.findViewById(R.id.tier_txt);
            viewHolder.points = (TextView) convertView.findViewById(R.id.points_txt);
            viewHolder.pointsValue = (TextView) convertView.findViewById(R.id.points_value_txt);
            viewHolder.businessLogo = (SquircleView) convertView.findViewById(R.id.business_img);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            // A reused row still shows its previous item, so every text below must be written
            // again for the current position.
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        lastPosition = position;

        viewHolder.businessName.setText(dataModel.getStoreName());

        if(dataModel.getStoreName().equals("Sample Deli")&&dataModel.getStoreName().equals("Sample Butchery")) {

            viewHolder.tierText.setVisibility(View.INVISIBLE);
            viewHolder.points.setVisibility(View.INVISIBLE);
            viewHolder.pointsValue.setVisibility(View.INVISIBLE);

        }else {

            viewHolder.businessName.setText(dataModel.getStoreName());
            viewHolder.tierText.setText(dataModel.getCustomerTier());
            // Concatenating "" turns the int into text; TextView.setText(int) would instead treat
            // the number as a string resource id.
            viewHolder.points.setText(dataModel.getCustomerPoints()+"");
            viewHolder.pointsValue.setText(dataModel.getValueInJOD() + " " + dataModel.getCurrency());

        }

        // Matching is exact and case-sensitive. For any other tier the colour is left as it was,
        // which on a reused row is the colour used for the previous item.
        if(dataModel.getCustomerTier().equals("Starter")) {
            viewHolder.tierText.setTextColor(getContext().getResources().getColor(R.color.starter));
        }else if(dataModel.getCustomerTier().equals("Silver")) {
            viewHolder.tierText.setTextColor(getContext().getResources().getColor(R.color.silver));
        }else if(dataModel.getCustomerTier().equals("Gold")) {
            viewHolder.tierText.setTextColor(getContext().getResources().getColor(R.color.gold));
        }else if(dataModel.getCustomerTier().equals("Platinum")) {
            viewHolder.tierText.setTextColor(getContext().getResources().getColor(R.color.platinum));
        }


        // Picasso loads the image asynchronously into the logo view and binds the request to that
        // view, so a newer load into the same recycled view takes its place.
        Picasso.get().load(dataModel.getStoreLogoURL()).into(viewHolder.businessLogo);

        return result;
    }
}
