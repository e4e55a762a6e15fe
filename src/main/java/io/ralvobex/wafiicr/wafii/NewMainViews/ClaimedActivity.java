/*
 * Shows three horizontal lists: claimed offers, one-time offers and redeem vouchers. Each list has
 * its own RecyclerView, adapter and backing ArrayList. The offer and voucher lists are each filled
 * with one fixed sample entry in onActivityCreated, while the one-time offer list is left empty.
 * The views are looked up through the host activity, so this setup runs only after the fragment's
 * layout has been attached.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.ralvobex.wafiicr.wafii.Models.Explore_OneTimeOffer;
import io.ralvobex.wafiicr.wafii.Models.Explore_OneTimeOfferAdapter;
import io.ralvobex.wafiicr.wafii.Models.Offer;
import io.ralvobex.wafiicr.wafii.Models.OfferAdapter;
import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListenerExploreOneTimeOffer;
import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListenerOffer;
import io.ralvobex.wafiicr.wafii.Models.RedeemVoucher;
import io.ralvobex.wafiicr.wafii.Models.RedeemVoucherAdapter;
import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

public class ClaimedActivity extends Fragment {
    RecyclerView offerListView;
    RecyclerView oneTimeOfferListView;
    RecyclerView redeemVouchersListView;
    /**
     * The lists are fields that the adapters hold directly, and onActivityCreated clears them
     * before adding entries, so a repeated call does not duplicate rows.
     */
    ArrayList<Offer> offerArrayList = new ArrayList<>();
    ArrayList<Explore_OneTimeOffer> exploreOneTimeOfferArrayList = new ArrayList<>();
    ArrayList<RedeemVoucher> redeemVoucherArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_claimed, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookup goes through getActivity(), which finds the list only once this fragment's
        // inflated layout is part of the activity's view hierarchy, as it is by onActivityCreated.
        offerListView = (RecyclerView)getActivity().findViewById(R.id.claimedOffers);
        offerArrayList.clear();
        offerArrayList.add(new Offer("0","40% OFF EVERYTHING","Every Wednesday", "https://cdn.example/offer-logo.png","https://cdn.example/offer-cover.jpg", "",""));
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        offerListView.setLayoutManager(myLayoutManager);

        // Tapping an offer only logs its business logo URL.
        OfferAdapter adapter = new OfferAdapter(offerArrayList,getActivity(),new OnListFragmentInteractionListenerOffer() {
            @Override
            public void onListFragmentInteraction(Offer station) {
                System.out.println(station.getBusinessLogoURL());

            }
        });
        offerListView.setAdapter(adapter);

        oneTimeOfferListView = (RecyclerView)getActivity().findViewById(R.id.claimedOneTimeOffers);
        LinearLayoutManager myLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        oneTimeOfferListView.setLayoutManager(myLayoutManager2);
        // Nothing is ever added to exploreOneTimeOfferArrayList here, so this list shows no rows.
        Explore_OneTimeOfferAdapter adapter2 = new Explore_OneTimeOfferAdapter(exploreOneTimeOfferArrayList,getActivity(),new OnListFragmentInteractionListenerExploreOneTimeOffer() {
            @Override
            public void onListFragmentInteraction(Explore_OneTimeOffer station) {


            }
        });
        oneTimeOfferListView.setAdapter(adapter2);
        redeemVoucherArrayList.clear();
        redeemVoucherArrayList.add(new RedeemVoucher("","Corner Cafe","Redeem for 300 pts","5 JD","40","https://cdn.example/voucher-logo.png"));

        redeemVouchersListView = (RecyclerView)getActivity().findViewById(R.id.claimedRedeemVouchers);
        LinearLayoutManager myLayoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        redeemVouchersListView.setLayoutManager(myLayoutManager3);
        // The voucher adapter takes the one-time-offer listener type, and its click handler does
        // nothing.
        RedeemVoucherAdapter redeemVoucherAdapter = new RedeemVoucherAdapter(redeemVoucherArrayList,getActivity(),new OnListFragmentInteractionListenerExploreOneTimeOffer() {
            @Override
            public void onListFragmentInteraction(Explore_OneTimeOffer station) {


            }
        });
        redeemVouchersListView.setAdapter(redeemVoucherAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();



    }


}
