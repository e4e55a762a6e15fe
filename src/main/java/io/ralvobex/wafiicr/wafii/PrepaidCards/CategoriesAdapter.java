/*
 * Feeds a RecyclerView with one row per Category, inflating the row_img layout for each row. The
 * caller's list is kept by reference and indexed by position when a row is bound, which fills the
 * title text and loads the logo URL with Picasso. Tapping a row hands that row's Category to the
 * listener given at construction, so the list's owner decides what a selection does.
 */
package io.ralvobex.wafiicr.wafii.PrepaidCards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListenerGeneral;
import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {
    private List<Category> categoryList;
    int selected_position = -1;
    Context mContext;
    OnListFragmentInteractionListenerGeneral onListFragmentInteractionListenerGeneral;

    /**
     * Holds the row's views, looked up once when the row is inflated so that binding does no
     * repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView methodLogo;
        public RelativeLayout relativeLayout;

        public ViewHolder(View view) {
            super(view);
            title = (TextView)view.findViewById(R.id.title_txt);
            methodLogo = (ImageView)view.findViewById(R.id.logo_img);
            relativeLayout = (RelativeLayout)view.findViewById(R.id.rLayout);
        }
    }

    public CategoriesAdapter(List<Category> categoryList, Context application_context,
                             OnListFragmentInteractionListenerGeneral onListFragmentInteractionListenerGeneral) {
        this.categoryList = categoryList;
        this.mContext = application_context;
        this.onListFragmentInteractionListenerGeneral = onListFragmentInteractionListenerGeneral;
    }

    @Override
    public CategoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
        // row still uses the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_img, parent, false);

        return new CategoriesAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The Category is captured as final so the click listener below reports the item bound
        // here; a recycled row gets a new listener on its next bind, so it never reports a stale
        // item.
        final Category category = categoryList.get(position);
        holder.title.setText(category.getCategory());
        Picasso.get().load(category.getLogoURL()).into(holder.methodLogo);

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (null != onListFragmentInteractionListenerGeneral) {
                   // Notify the listener that an item has been selected.
                   onListFragmentInteractionListenerGeneral.onListFragmentInteractionCategory(category);
               }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }
}
