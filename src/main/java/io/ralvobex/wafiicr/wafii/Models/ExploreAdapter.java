/*
 * Binds a list of Explore items to rows built from the explore_row_new layout. Each row shows the
 * business name and description, and Picasso loads the background image and logo into it. A tap on
 * the row's relative layout passes that row's Explore item to the listener. Looked-up views are
 * cached in a holder stored as the row's tag, so reused rows skip findViewById.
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

import de.hdodenhof.circleimageview.CircleImageView;

import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

public class ExploreAdapter extends ArrayAdapter<Explore> {
    private ArrayList<Explore> dataSet;
    Context mContext;
    /**
     * May be null; it is checked at click time, and a null listener makes row taps do nothing.
     */
    private final OnListFragmentInteractionListenerExplore mListener;

    // View lookup cache
    private static class ViewHolder {
        TextView businessName;
        TextView description;
        ImageView backgroundImg;
        CircleImageView businessLogo;
        RelativeLayout relativeLayout;
    }

    public ExploreAdapter(ArrayList<Explore> data, Context context, OnListFragmentInteractionListenerExplore listener) {
        super(context, R.layout.explore_row_new, data);
        this.dataSet = data;
        this.mContext=context;
        mListener = listener;


    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Explore dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the list view adds the returned row to the parent
            // itself. Passing parent still lets the row's layout parameters be applied.
            convertView = inflater.inflate(R.layout.explore_row_new, parent, false);

            viewHolder.businessName = convertView.findViewById(R.id.business_name_txt);
            viewHolder.description = convertView.findViewById(R.id.title_txt);
            viewHolder.backgroundImg = convertView.findViewById(R.id.business_img);
            viewHolder.businessLogo = convertView.findViewById(R.id.logo_imgview);
            viewHolder.relativeLayout = convertView.findViewById(R.id.rLayout);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            // A reused view always came from the branch above, so its tag is the ViewHolder set
            // there.
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        lastPosition = position;

        viewHolder.businessName.setText(dataModel.getBusinessName());
        viewHolder.description.setText(dataModel.getDescription());

        // A new listener is set on every bind. It captures this call's final dataModel, so a
        // reused row reports the item it now shows, not the one it showed before.
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onListFragmentInteraction(dataModel);
                }

            }
        });

        viewHolder.backgroundImg.setClipToOutline(true);
        System.out.println(dataModel.getBusinessId());
        // Picasso loads asynchronously. Loading into the same ImageView again replaces the earlier
        // request for that view, so a reused row ends up showing this position's image.
        Picasso.get().load(dataModel.getBackgroundIMGURL()).into(viewHolder.backgroundImg);
        viewHolder.businessLogo.setClipToOutline(true);
        Picasso.get().load(dataModel.getBusinessLogoURL()).into(viewHolder.businessLogo);

        // Return the completed view to render on screen
        return result;
    }
}
