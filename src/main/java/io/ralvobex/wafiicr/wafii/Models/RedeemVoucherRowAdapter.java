/*
 * Builds the outer, vertical list of voucher sections, where each row shows a title and holds its
 * own horizontal RecyclerView of vouchers. On each bind, the row's title is set and the inner list
 * gets a new horizontal LinearLayoutManager and a new RedeemVoucherAdapter built over that row's
 * voucher list. Taps reported by an inner adapter go through an anonymous listener that hands the
 * Explore_OneTimeOffer item on to the row listener given to this adapter's constructor.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.ralvobex.wafiicr.wafii.R;

import java.util.List;

public class RedeemVoucherRowAdapter
        extends RecyclerView.Adapter<RedeemVoucherRowAdapter.ViewHolder> {

    /**
     * Used to build the inner lists' layout managers and passed on to each inner adapter.
     */
    Context mContext;
    private List<RedeemVoucherRow> redeemVoucherRowList;
    OnListFragmentInteractionListenerExploreRow onListFragmentInteractionListenerExploreRow;

    public RedeemVoucherRowAdapter(List<RedeemVoucherRow> redeemVoucherRowList, Context mContext, OnListFragmentInteractionListenerExploreRow onListFragmentInteractionListenerExploreRow) {
        this.redeemVoucherRowList = redeemVoucherRowList;
        this.mContext = mContext;
        this.onListFragmentInteractionListenerExploreRow = onListFragmentInteractionListenerExploreRow;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public RecyclerView exploreListView;

        public ViewHolder(View view) {
            super(view);
            // Both views are looked up once when the holder is created and reused on every later
            // bind.
            title = (TextView) view.findViewById(R.id.title_txt);
            exploreListView = (RecyclerView) view.findViewById(R.id.explore_list);
        }
    }

    @Override
    public RedeemVoucherRowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.redeem_voucher_listview_row, parent, false);

        return new RedeemVoucherRowAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final RedeemVoucherRow redeemVoucherRow = redeemVoucherRowList.get(position);
        holder.title.setText(redeemVoucherRow.getTitle());

        // A recycled row still holds the inner list from its earlier row; the steps below replace
        // its layout manager and adapter.
        RecyclerView exploreListView = holder.exploreListView;
        // HORIZONTAL with reverseLayout false lays the vouchers out left to right.
        exploreListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // A fresh inner adapter is made on each bind over the row's own list, so the cards shown
        // always match the row at this position.
        RedeemVoucherAdapter redeemVoucherAdapter = new RedeemVoucherAdapter(redeemVoucherRow.getRedeemVoucherArrayList(), mContext, new OnListFragmentInteractionListenerExploreOneTimeOffer() {
            @Override
            public void onListFragmentInteraction(Explore_OneTimeOffer item) {
                // The outer listener field is read only when an inner item reports a tap, not when
                // the row is bound.
                onListFragmentInteractionListenerExploreRow.onListFragmentInteraction(item);
            }
        });
        exploreListView.setAdapter(redeemVoucherAdapter);
    }

    @Override
    public int getItemCount() {
        // One row per section.
        return redeemVoucherRowList.size();
    }

}
