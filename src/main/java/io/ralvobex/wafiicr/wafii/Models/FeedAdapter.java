/*
 * Shows a feed of Ad items in an ArrayAdapter using the feed_row layout. The only view this
 * adapter looks up and binds is the business logo. Picasso loads it from the ad's logo URL after
 * the view is clipped to its outline. Rows are reused through a holder stored in the view's tag.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.smarteist.autoimageslider.SliderLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

public class FeedAdapter extends ArrayAdapter<Ad> {
    private ArrayList<Ad> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        private TextView businessName;
        private TextView adTitle;
        private TextView adDescription;
        private ArrayList<String> imageURLs = new ArrayList<>();
        private SliderLayout sliderLayout;
        private CircleImageView businessLogo;
    }
    public FeedAdapter(ArrayList<Ad> data, Context context) {
        super(context, R.layout.feed_row, data);
        this.dataSet = data;
        this.mContext=context;


    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Ad dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the list view attaches the returned row itself.
            convertView = inflater.inflate(R.layout.feed_row, parent, false);

            viewHolder.businessLogo = convertView.findViewById(R.id.business_logo_imgview);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            // The tag of a reused row is always the ViewHolder set when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        lastPosition = position;





        viewHolder.businessLogo.setClipToOutline(true);
        // Picasso replaces any pending load for this ImageView, so a reused row shows the logo for
        // the current position.
        Picasso.get().load(dataModel.getBusinessLogoURL()).into(viewHolder.businessLogo);


        // Return the completed view to render on screen
        return result;
    }
}
