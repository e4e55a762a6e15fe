/*
 * Fills list rows for top-up methods from top_up_method_row. A ViewHolder stored as each row's tag
 * caches the title, description and logo views. Each getView call writes the method's title and
 * description, then starts a Picasso load of its logo. A selected index can be set from outside
 * through setSelectedIndex.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.microdevrj.superellipse.custom_superellipse_views.SuperellipseImageView;
import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

public class TopUpMethodsListViewAdapter extends ArrayAdapter<TopUpMethod> {

    private ArrayList<TopUpMethod> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        public TextView title;
        public TextView description;
        public SuperellipseImageView methodLogo;
    }

    int selected_position=-1;

    public void setSelectedIndex(int position){
        selected_position = position;
    }

    /**
     * The list passed to super is the one getItem reads, so the rows reflect that list's current
     * order.
     */
    public TopUpMethodsListViewAdapter(ArrayList<TopUpMethod> data, Context context) {
        super(context, R.layout.top_up_method_row, data);
        this.dataSet = data;
        this.mContext=context;

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TopUpMethod dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A new row is inflated only when there is none to reuse, and its views are looked up once
        // and kept in the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.top_up_method_row, parent, false);

            viewHolder.title          = (TextView) convertView.findViewById(R.id.title_txt);
            viewHolder.methodLogo          = (SuperellipseImageView) convertView.findViewById(R.id.logo_img);
            viewHolder.description          = (TextView) convertView.findViewById(R.id.description_txt);


            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            // A reused row keeps its previous texts until the two setText calls below replace
            // them.
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }
        lastPosition = position;

        viewHolder.title.setText(dataModel.getTitle());
        viewHolder.description.setText(dataModel.getDescription());
        // Picasso binds the load to the image view, so a recycled row's earlier request is
        // replaced by this one rather than finishing later over it.
        Picasso.get().load(dataModel.getLogoURL()).into(viewHolder.methodLogo);

        // Return the completed view to render on screen
        return result;
    }
}
