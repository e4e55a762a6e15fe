/*
 * Feeds a list of strings to a RecyclerView, one row per string, each inflated from the group_row
 * layout. The holder looks up no child views, and binding reads the string for its position
 * without writing it anywhere, so every row shows the layout just as inflated. The list is kept by
 * reference, not copied.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {


    private List<String> groupList ;
    Context mContext;

    public GroupAdapter(List<String> items, Context c) {
        this.groupList = items;
        this.mContext = c;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String groupName =  groupList.get(position);

    }

    @Override
    public int getItemCount() {
        // The row count follows the list's size at each call, so a null list throws here.
        return groupList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);


        }


    }




}
