/*
 * Binds each Update in a list to an update_row view, filling the name, description and date text,
 * choosing the heart and star drawables from the item's loved and interested flags, and loading
 * the main image and business logo with Picasso. Child views are looked up once, when a row is
 * inflated, and kept in a ViewHolder stored as the row's tag, so recycled rows skip findViewById.
 * Tapping the star or heart area colors that icon, plays a bounce animation and hands the row's
 * Update to the matching listener when one was supplied.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.TagGroup;

import java.util.ArrayList;

/**
 * Rows are produced only by getView; the adapter holds no per-row state apart from the ViewHolder
 * kept in each row's tag.
 */
public class UpdatesAdapter extends ArrayAdapter<Update> {

    private ArrayList<Update> dataSet;
    Context mContext;
    /**
     * Gets the row's Update when the star area is tapped; it may be null, and then the tap only
     * recolors and animates the star.
     */
    private final OnListFragmentInteractionListenerGeneral mListener;
    /**
     * Gets the row's Update when the heart area is tapped; null is allowed in the same way as the
     * star listener.
     */
    private final OnListFragmentInteractionListenerLove mListenerLove;
    // View lookup cache
    private static class ViewHolder {
        TextView businessName;
        TextView description;
        TextView datetime;
        ImageView businessImageView;
        TagGroup tagGroup;
        CircleImageView businessLogo;
        ImageView star;
        ImageView love;
        LinearLayout starLayout;
        LinearLayout loveLayout;
    }

    /**
     * The list is handed to ArrayAdapter, which reads items and the count from it, so
     * getItem(position) returns entries of data.
     */
    public UpdatesAdapter(ArrayList<Update> data, Context context, OnListFragmentInteractionListenerGeneral listener, OnListFragmentInteractionListenerLove listenerLove) {
        super(context, R.layout.update_row, data);
        this.dataSet = data;
        this.mContext = context;
        this.mListener = listener;
        this.mListenerLove = listenerLove;

    }

    /**
     * Starts at -1 before any row is bound and afterwards holds the position most recently passed
     * to getView.
     */
    private int lastPosition = -1;

    /**
     * The ListView calls this for each position it shows; convertView is either a row this adapter
     * returned earlier, now being reused for another item, or null when a new row is needed.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Update dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        final ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Passing parent with attachToRoot false gives the row layout params suited to the
            // ListView without adding it there, since the ListView attaches the returned view
            // itself.
            convertView = inflater.inflate(R.layout.update_row, parent, false);
            viewHolder.businessName = (TextView) convertView.findViewById(R.id.business_name_txt);
            viewHolder.description = (TextView) convertView.findViewById(R.id.description_txt);
            viewHolder.businessImageView = (ImageView) convertView.findViewById(R.id.main_imgview);
            viewHolder.tagGroup = (TagGroup) convertView.findViewById(R.id.tag_group);
            viewHolder.businessLogo = (CircleImageView) convertView.findViewById(R.id.business_img);
            viewHolder.starLayout = (LinearLayout) convertView.findViewById(R.id.star_linlayout);
            viewHolder.loveLayout = (LinearLayout) convertView.findViewById(R.id.love_linlayout);
            viewHolder.star = (ImageView) convertView.findViewById(R.id.star_imageview);
            viewHolder.love = (ImageView) convertView.findViewById(R.id.love_imgview);
            viewHolder.datetime = (TextView) convertView.findViewById(R.id.datetime_txt);


            result = convertView;

            // Later binds of this same row view read the holder back through getTag in the else
            // branch instead of searching the layout again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        lastPosition = position;

        viewHolder.description.setText(dataModel.getAdDescription());
        viewHolder.datetime.setText(dataModel.getDatetime());
        viewHolder.businessName.setText(dataModel.getBusinessName());
        // Both states are set, so a recycled row that showed a loved item shows the plain heart of
        // update_row for an unloved one.
        if(dataModel.isLoved())
            viewHolder.love.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heart_colored));
        else
            viewHolder.love.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle));

        // Like the heart above, the star is set back to the plain star when a row is reused.
        if(dataModel.isInterested())
            viewHolder.star.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_colored));
        else
            viewHolder.star.setImageDrawable(mContext.getResources().getDrawable(android.R.drawable.btn_star_big_off));

        // A new listener replaces the old one on every bind, so after a row is recycled a tap
        // reports the Update now at this position rather than the previous one.
        viewHolder.starLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The colored star is set on every tap whatever it showed before; the Update's
                // interested flag is not changed here, so the next bind draws whatever
                // isInterested returns then.
                viewHolder.star.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_colored));
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
                MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
                animation.setInterpolator(interpolator);
                viewHolder.star.startAnimation(animation);
                if (null != mListener) {
                    // Notify the listener.
                    mListener.onListFragmentInteraction(dataModel);
                }
            }
        });
        // Works like the star handler above, using the heart drawable and the love listener.
        viewHolder.loveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.love.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heart_colored));
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
                MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
                animation.setInterpolator(interpolator);
                viewHolder.love.startAnimation(animation);
                if (null != mListenerLove) {
                    // Notify the listener.
                    mListenerLove.onListFragmentInteractionLove(dataModel);
                }
            }
        });
        // Picasso loads the image asynchronously; a newer load into the same ImageView, as happens
        // when a row is reused, replaces the earlier request for that view.
        Picasso.get().load(dataModel.getImageURL()).into(viewHolder.businessImageView);
        // Clipping to the outline makes the drawn image follow the shape of the view's background
        // instead of its rectangular bounds.
        viewHolder.businessImageView.setClipToOutline(true);
        viewHolder.businessLogo.setClipToOutline(true);
        Picasso.get().load(dataModel.getBusinessLogoURL()).into(viewHolder.businessLogo);

        // Return the completed view to render on screen
        return result;
    }
}
