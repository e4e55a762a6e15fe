/*
 * Fills the rows of a settings list from Settings objects, using the settings_row layout. The
 * constructor hands the list to ArrayAdapter, so getItem reads it. getView inflates a row only
 * when no recycled view is given, caching its name and icon lookups in a holder kept in the tag.
 * It then sets the name and picks an icon from the item's string id.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

public class SettingsAdapter extends ArrayAdapter<Settings> {

    private ArrayList<Settings> dataSet;
    Context mContext;
    private int lastPosition = -1;

    // View lookup cache
    private static class ViewHolder {
        TextView name;
        ImageView iconImg;
    }

    public SettingsAdapter(ArrayList<Settings> data, Context context) {
        // Passing data to the superclass lets getItem(position) below return this list's entries.
        super(context, R.layout.settings_row, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Settings dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        SettingsAdapter.ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // two views are looked up once.
        if (convertView == null) {

            viewHolder = new SettingsAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.settings_row, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.settings_name);
            viewHolder.iconImg = (ImageView) convertView.findViewById(R.id.icon_img);
            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            // A recycled row was made by the branch above, so its tag holds this adapter's
            // ViewHolder.
            viewHolder = (SettingsAdapter.ViewHolder) convertView.getTag();
            result = convertView;
        }

        lastPosition = position;

        viewHolder.name.setText(dataModel.getName());

        // The id is compared as a string, so it must not be null. Ids 0 to 6, 9 and 19 each map to
        // one drawable, with 2 and 9 both giving the gift icon; for any other id, such as "7", no
        // icon is set and the ImageView keeps whatever it showed before.
        if(dataModel.getId().equals("0")){
            viewHolder.iconImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user));
        }else if (dataModel.getId().equals("1")){
            viewHolder.iconImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.phone));
        }else if (dataModel.getId().equals("2")){
            viewHolder.iconImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gift));
        }else if (dataModel.getId().equals("3")){
            viewHolder.iconImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.link));
        }else if (dataModel.getId().equals("4")){
            viewHolder.iconImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.messagecircle));
        }else if (dataModel.getId().equals("5")){
            viewHolder.iconImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logout));
        }else if (dataModel.getId().equals("6")){
            viewHolder.iconImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add));
        }else if (dataModel.getId().equals("9")){
            viewHolder.iconImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gift));
        }else if (dataModel.getId().equals("19")){
            viewHolder.iconImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.subs));
        }

        return convertView;
    }
}
