/*
 * Shows selectable categories in a RecyclerView, each row with a title, a Picasso-loaded icon and
 * a tick that marks the single selected row. The selection is held only in selectedPosition.
 * onBindViewHolder shows the tick when the bound position matches it. The click listener updates
 * it and asks RecyclerView to rebind the old and new rows so the tick moves.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private ArrayList<Category> categoryList;
    Context mContext;
    /**
     * Adapter position of the selected category, or -1 while none has been selected.
     */
    private int selectedPosition = -1;

    public CategoryAdapter(ArrayList<Category> categoryList, Context mContext) {
        this.categoryList = categoryList;
        this.mContext = mContext;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView categoryName;
        ImageView categoryLogo;
        RelativeLayout bgView, containerView;
        LinearLayout activeTick;

        public ViewHolder(View view) {
            super(view);
            categoryName = (TextView) view.findViewById(R.id.category_txt);
            categoryLogo = (ImageView) view.findViewById(R.id.icon_imgview);
            bgView = (RelativeLayout) view.findViewById(R.id.main_layout);
            containerView = (RelativeLayout) view.findViewById(R.id.container_layout);
            activeTick = (LinearLayout) view.findViewById(R.id.active_tick);
        }
    }

    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_category_row, parent, false);
        return new CategoryAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CategoryAdapter.ViewHolder holder, final int position) {
        Category category = categoryList.get(position);
        holder.categoryName.setText(category.getTitle());
        holder.categoryLogo.setClipToOutline(true);
        Picasso.get().load(category.getLogoURL()).into(holder.categoryLogo);
        // Both outcomes are set because a recycled holder keeps the tick visibility of the row it
        // last showed.
        if (selectedPosition == position)
            holder.activeTick.setVisibility(View.VISIBLE);
        else
            holder.activeTick.setVisibility(View.INVISIBLE);

        // clicking an item moves the selection tick to it
        holder.containerView.setOnClickListener(v -> {

            // refresh the previously selected item so its tick is hidden
            if (selectedPosition >= 0)
                notifyItemChanged(selectedPosition);

            // The holder's current position is read at click time, because the position passed to
            // onBindViewHolder can be out of date if items moved after binding. Clicking the
            // selected item again only rebinds it, and it stays selected.
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(selectedPosition);
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

}
