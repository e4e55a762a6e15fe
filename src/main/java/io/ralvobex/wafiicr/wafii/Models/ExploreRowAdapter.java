/*
 * Drives a vertical list of ExploreRow sections. Each section shows a title, a nested horizontal
 * RecyclerView backed by an Explore_OneTimeOfferAdapter, and a see-all button. A tap on an offer
 * in any section is relayed to the row listener. The see-all button is shown only for the section
 * titled "Stores" and calls the see-all listener. Both listeners come from the constructor.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class ExploreRowAdapter extends RecyclerView.Adapter<ExploreRowAdapter.ViewHolder> {
    private List<ExploreRow> exploreRowList;
    Context mContext;
    OnListFragmentInteractionListenerExploreRow onListFragmentInteractionListenerExploreRow;
    OnListFragmentInteractionListenerSeeAll onListFragmentInteractionListenerSeeAll;

    public ExploreRowAdapter(List<ExploreRow> list, Context mContext, OnListFragmentInteractionListenerExploreRow onListFragmentInteractionListenerExploreRow, OnListFragmentInteractionListenerSeeAll onListFragmentInteractionListenerSeeAll){
        this.exploreRowList = list;
        this.mContext=mContext;
        this.onListFragmentInteractionListenerExploreRow = onListFragmentInteractionListenerExploreRow;
        this.onListFragmentInteractionListenerSeeAll = onListFragmentInteractionListenerSeeAll;
     }

    /**
     * Holds the title, the nested list and the see-all button of one inflated section row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView exploreListView;
        public Button seeAllButton;

        public ViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.title_txt);
            exploreListView = view.findViewById(R.id.explore_list);
            seeAllButton = view.findViewById(R.id.see_all_btn);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_explore_listview_row, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ExploreRow exploreRow = exploreRowList.get(position);

        holder.title.setText(exploreRow.getTitle());

        RecyclerView listView = holder.exploreListView;
        // Each bind installs a new horizontal, non-reversed layout manager and a new adapter. A
        // recycled holder therefore always shows the current section's offers, not those of the
        // section it last displayed.
        listView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

            // The inner adapter receives this anonymous listener, which is never null, so every
            // tapped offer reaches the row listener. That row listener is not null-checked here
            // and must be set before any offer is tapped.
            Explore_OneTimeOfferAdapter adapter = new Explore_OneTimeOfferAdapter(exploreRow.getExploreOneTimeOfferArrayList(), mContext,
                    new OnListFragmentInteractionListenerExploreOneTimeOffer() {
                        @Override
                        public void onListFragmentInteraction(Explore_OneTimeOffer exploreOneTimeOffer) {
                            onListFragmentInteractionListenerExploreRow.onListFragmentInteraction(exploreOneTimeOffer);
                        }
                    });

        listView.setAdapter(adapter);

        // The test is an exact, case-sensitive match on the title field. Visibility is set in both
        // branches because holders are recycled. Without the else branch, a holder reused after
        // showing "Stores" would keep its button visible. INVISIBLE keeps the button's space in
        // the layout.
        if(exploreRow.title.equals("Stores")) {
            holder.seeAllButton.setVisibility(View.VISIBLE);
            holder.seeAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onListFragmentInteractionListenerSeeAll.onListFragmentInteraction();
                }
            });
        }
        else{
            holder.seeAllButton.setVisibility(View.INVISIBLE);
        }


    }



    @Override
    public int getItemCount() {
        return exploreRowList.size();
    }
}
