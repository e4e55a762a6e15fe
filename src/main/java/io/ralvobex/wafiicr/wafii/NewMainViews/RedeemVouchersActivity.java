/*
 * Shows a fixed set of redeemable vouchers in two rows grouped by value, built from hard-coded
 * entries with no request made. onCreateView only inflates the layout. onActivityCreated rebuilds
 * both voucher lists and the row list, then binds them to the RecyclerView through
 * RedeemVoucherRowAdapter. The listener given to the adapter only prints the business name and
 * type of the item it receives.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.ralvobex.wafiicr.wafii.Models.Explore_OneTimeOffer;
import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListenerExploreRow;
import io.ralvobex.wafiicr.wafii.Models.RedeemVoucher;
import io.ralvobex.wafiicr.wafii.Models.RedeemVoucherRow;
import io.ralvobex.wafiicr.wafii.Models.RedeemVoucherRowAdapter;
import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

/**
 * Extends Fragment, so it is hosted by an activity and its callbacks run as its view is created
 * and attached.
 */
public class RedeemVouchersActivity extends Fragment {
    ArrayList<RedeemVoucherRow> redeemVoucherRows;
    /**
     * Filled in onActivityCreated with the two entries of the "5 JDs" row; the second list holds
     * the two entries of the "10 JDs" row.
     */
    ArrayList<RedeemVoucher> redeemVoucherArrayList = new ArrayList<>();
    ArrayList<RedeemVoucher> redeemVoucherArrayList2 = new ArrayList<>();


    /**
     * The rows list is created once per instance and emptied each time the view is created, before
     * the two groups are added.
     */
    public RedeemVouchersActivity() {
         redeemVoucherRows = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_redeem_vouchers, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clearing first keeps a repeated call on the same instance from appending again; without
        // it a second call would leave four rows and four vouchers in each list.
        redeemVoucherRows.clear();
        redeemVoucherArrayList.clear();
        redeemVoucherArrayList2.clear();

        redeemVoucherArrayList.add(new RedeemVoucher("","Majnoon Qahwa","Redeem for 300 pts",
                "5 JD","40","https://scontent.famm5-1.fna.fbcdn.net/v/t31.0-8/s960x960/12304190_862350757211066_4265195036376418162_o.png?_nc_cat=100&_nc_sid=05277f&_nc_ohc=fZIWAhyLuioAX9VMdLz&_nc_ht=scontent.famm5-1.fna&oh=43443818a92d327ce71beb533003ecb0&oe=5EEA640B"));

        redeemVoucherArrayList.add(new RedeemVoucher("","Bao Basha","Redeem for 400 pts",
                "5 JD","20","https://scontent.famm5-1.fna.fbcdn.net/v/t1.0-9/71720398_107769637300508_8127367756682100736_n.png?_nc_cat=104&_nc_sid=85a577&_nc_ohc=HnxiGPGSvUQAX86_7jU&_nc_ht=scontent.famm5-1.fna&oh=0888503e6597486b205dc6f6bd6127c4&oe=5EEB7A09"));



        redeemVoucherArrayList2.add(new RedeemVoucher("","Cinnabon","Redeem for 650 pts",
                "10 JD","10","https://media-cdn.tripadvisor.com/media/photo-o/15/15/c4/82/cinnabon-logo.jpg"));

        redeemVoucherArrayList2.add(new RedeemVoucher("","Urban Shawerma","Redeem for 850 pts",
                "10 JD","5","https://scontent.famm5-1.fna.fbcdn.net/v/t1.0-9/28783650_1571363796316357_8659597041690738688_n.png?_nc_cat=108&_nc_sid=7aed08&_nc_ohc=dLz_gTXGBIUAX9SENMs&_nc_ht=scontent.famm5-1.fna&oh=8cb6127f97d9ff352b65e196209a97b3&oe=5EE80000"));


        redeemVoucherRows.add(new RedeemVoucherRow("5 JDs",redeemVoucherArrayList));
        redeemVoucherRows.add(new RedeemVoucherRow("10 JDs",redeemVoucherArrayList2));

        // The RecyclerView is found through the host activity, which works because the fragment's
        // view is created and attached by the time onActivityCreated runs.
        RecyclerView recyclerView = (RecyclerView)getActivity().findViewById(R.id.redeemVouchersList);
        // A vertical, non-reversed LinearLayoutManager stacks the rows from top to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new RedeemVoucherRowAdapter(redeemVoucherRows,getActivity(),new OnListFragmentInteractionListenerExploreRow() {
            @Override
            public void onListFragmentInteraction(Explore_OneTimeOffer item) {
                System.out.println(item.getBusiness_name() +" "+ item.getType());
            }
        }));

    }
}
