/*
 * Shows each Program as a tier card with the tier name, a percentage with a percent sign and a
 * visit count. The card's background drawable is chosen by tier name. Binding reads the list held
 * by reference, and getItemCount follows that list's size.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ViewHolder>{

    private List<Program> programList;
    Context mContext;

    public ProgramAdapter(List<Program> programList, Context ctx) {
        this.programList = programList;
        mContext = ctx;
    }

    @Override
    public ProgramAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progam_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ProgramAdapter.ViewHolder holder, final int position) {

        Program program = programList.get(position);

        RelativeLayout cellBG = holder.cellBG;
        holder.tier.setText(program.getTier());
        // A percentage of "10" shows as 10%.
        holder.percentage.setText(program.getPercentage()+"%");

        TextView _visits = holder.visits;

        // The plural form appears only above one: 3 gives "3 visits", while 1 and 0 give "1 visit"
        // and "0 visit".
        if (program.getVisits()>1){
            _visits.setText(program.getVisits() + " visits");
        }
        else{
            _visits.setText(program.getVisits() + " visit");
        }

        // Tier names match case-sensitively. Starter also blanks the visit text set above, and any
        // unmatched name falls back to the starter background.
        if (program.getTier().equals("Starter")){
            cellBG.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_starter));
            _visits.setText("");
        }else if (program.getTier().equals("Silver")){
            cellBG.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_silver));
        }
        else if (program.getTier().equals("Gold")){
            cellBG.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_gold));
        }
        else if (program.getTier().equals("Platinum")){
            cellBG.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_platinum));
        }
        else{
            cellBG.setBackground(mContext.getResources().getDrawable(R.drawable.tier_bg_starter));
        }
    }

    @Override
    public int getItemCount() {
        return programList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tier;
        public TextView percentage;
        public TextView visits;
        public RelativeLayout cellBG;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tier = itemView.findViewById(R.id.upcoming_tier_txt);
            percentage = itemView.findViewById(R.id.prctg_txt);
            visits = itemView.findViewById(R.id.visits_txt);
            cellBG = itemView.findViewById(R.id.rLayout);
        }
    }
}
