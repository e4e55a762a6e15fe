/*
 * Shows month labels in a RecyclerView with at most one highlighted entry. selectedPosition is
 * shared by every row. onBindViewHolder paints a row black on the bg_r_gray drawable when it
 * matches, and gray on edit_txt_bg otherwise. A tap rebinds the old and new selected rows through
 * notifyItemChanged, so only those two are redrawn.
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

import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

public class AnalyticsMonthAdapter extends RecyclerView.Adapter<AnalyticsMonthAdapter.ViewHolder>{

    private ArrayList<String> months;
    Context mContext;

    private int selectedPosition = -1;

    public AnalyticsMonthAdapter(ArrayList<String> months, Context mContext) {
        this.months = months;
        this.mContext = mContext;
        // Starts with the last month highlighted; an empty list gives -1, meaning nothing is
        // selected. months must be non-null here.
        this.selectedPosition = months.size()-1;
    }

    @Override
    public AnalyticsMonthAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the month row layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.analytics_month_row, parent, false);
        return new AnalyticsMonthAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int listPosition) {



        final String month = months.get(listPosition);

        holder.monthName.setText(month);

        System.out.println("MONTH : "+month);


        // Both branches set color and background because a recycled holder may still carry the
        // other state.
        if (selectedPosition == listPosition){
            holder.monthName.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.bgView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_r_gray));

        }else{
            holder.monthName.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.bgView.setBackground(mContext.getResources().getDrawable(R.drawable.edit_txt_bg));

        }

        holder.bgView.setOnClickListener(view -> {

            // The previously selected row is redrawn first so it loses its highlight; the check
            // skips this when nothing is selected.
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition);
            }
            // The position is read at click time instead of the captured listPosition, which can
            // be stale once items have moved.
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(selectedPosition);

        });
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout containerView,bgView;
        TextView monthName;
        ImageView categoryLogo;
        LinearLayout activeTick;

        public ViewHolder(View itemView) {
            super(itemView);
            monthName = itemView.findViewById(R.id.category_txt);
            bgView = itemView.findViewById(R.id.main_layout);
        }
    }
}
