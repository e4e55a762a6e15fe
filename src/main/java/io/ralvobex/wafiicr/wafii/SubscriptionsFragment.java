/*
 * Loads the signed-in user's subscriptions from the subscriptions endpoint using the session
 * token, turns the JSON reply into Subscription objects and shows them in a GridView through
 * GridAdapter. Tapping a subscription with a non-empty tier copies its fields into a Bundle and
 * swaps in SubscriptionDetailFragmentFinal on the back stack. The subscriptions list is shared:
 * responseHandler refills it in place, and the click handler indexes it by grid position. A swipe
 * refresh or a broadcast with the refresh-token action repeats the fetch without a progress
 * dialog. The other request methods handle transactions, promotions and redeem confirmations using
 * the same errFlag and errNum reply format.
 */
package io.ralvobex.wafiicr.wafii;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.ralvobex.wafiicr.wafii.Models.GridAdapter;
import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListener;
import io.ralvobex.wafiicr.wafii.Models.Subscription;
import io.ralvobex.wafiicr.wafii.Models.TransactionsAdapter;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fragment showing the user's subscriptions in a grid.
 */
public class SubscriptionsFragment extends Fragment {

    private OnListFragmentInteractionListener mListener;
    GridView subscriptionsGridView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The grid's adapter is built on this same list instance, so a grid position is also an index
     * into it. onActivityCreated replaces the list, and responseHandler clears and refills it.
     */
    ArrayList<Subscription> subscriptions = new ArrayList<>();
    ArrayList<Transaction> transactions = new ArrayList<>();
    ListView transactionsListView;

    /**
     * Supplies the session token for every request, so onActivityCreated must have created it
     * before any request method runs.
     */
    SessionManager sessionMgr;
    /**
     * Kept in fields so that onAttach and onDetach can register and unregister the same receiver
     * that onActivityCreated built.
     */
    IntentFilter filter;
    BroadcastReceiver receiver;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SubscriptionsFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscriptions, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        sessionMgr = new SessionManager(getContext());
        filter = new IntentFilter();
        // This filter and the equality check in onReceive must name the same action string, or the
        // receiver never refetches.
        filter.addAction("io.ralvobex.wafii.refreshtoken");
        // A recreated view replaces the receiver, so the one registered before is unregistered.
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("io.ralvobex.wafii.refreshtoken")) {
                    // Refetches with showDialog false, so no progress dialog is shown and
                    // responseHandler dismisses none.
                    getSubscriptions(false);
                }
            }
        };
        // Registration also happens in onAttach once receiver and filter exist, and onDetach
        // unregisters it.
        getActivity().registerReceiver(receiver, filter);

        // Swipe Refresh Layout
        mSwipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The grid keeps its list until the response handler clears and rebuilds it.
                getSubscriptions(false);
                // The spinner is hidden after a fixed 1000 milliseconds whether or not the reply
                // has arrived. The Handler posts to the looper of the thread that ran onRefresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        // The click handler reads this field at the moment of a tap, so it always indexes the list
        // that the latest responseHandler call filled.
        subscriptions = new ArrayList<>();
        transactions = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);

        subscriptionsGridView = (GridView) getActivity().findViewById(R.id.listView123);
        subscriptionsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position can index subscriptions directly because GridAdapter was built from
                // this list.
                Subscription subscription = subscriptions.get(position);
                Bundle data = new Bundle();
                // A subscription with an empty tier opens nothing; only its business name is put
                // into the bundle and printed.
                if(subscription.getCustomerTier().equals("")){
                    data.putString("businessName", subscription.getStoreName());
                    System.out.println(data.toString());
                }
                else {
                    data.putString("businessId", subscription.getBusinessId());
                    data.putString("businessName", subscription.getStoreName());
                    // The tier goes under "transactionAmount", the key SubscriptionDetailFragment
                    // reads its tier from, so sender and reader keys must change together.
                    data.putString("transactionAmount", subscription.getCustomerTier());
                    // Numeric fields travel as strings. SubscriptionDetailFragment parses the
                    // visit counts back with Integer.valueOf, so these must stay plain decimal
                    // digits.
                    data.putString("customerPoints", String.valueOf(subscription.getCustomerPoints()));
                    data.putString("customerVisits", String.valueOf(subscription.getCustomerVisits()));
                    data.putString("upcomingVisits", String.valueOf(subscription.getUpcomingVisits()));
                    data.putString("upcomingTier", String.valueOf(subscription.getUpcomingLevel()));
                    data.putString("upcomingEquation", String.valueOf(subscription.getUpcomingLevelEquation()));
                    data.putString("logoURL", String.valueOf(subscription.getStoreLogoURL()));
                    data.putString("starterEquation", subscription.getStarterEquation());
                    data.putString("silverEquation", subscription.getSilverEquation());
                    data.putString("silverVisits", subscription.getSilverVisits());
                    data.putString("goldEquation", subscription.getGoldEquation());
                    data.putString("goldVisits", subscription.getGoldVisits());
                    data.putString("platinumVisits", subscription.getPlatinumVisits());
                    data.putString("platinumEquation", subscription.getPlatinumEquation());
                    data.putString("valueInJOD", subscription.getValueInJOD());
                    data.putString("currency", subscription.getCurrency());
                    // hasItems is sent as the string "true" or "false", while isGroup and
                    // isSpending are sent as booleans, so the receiving fragment has to read each
                    // one with the matching getter.
                    data.putString("hasItems", String.valueOf(subscription.isHasItems()));
                    data.putBoolean("isGroup", subscription.isGroup());
                    data.putBoolean("isSpending", subscription.isSpending());
                    data.putStringArrayList("groupLogoURLs", subscription.getGroupLogoURLs());

                    System.out.println(data.toString());
                    Fragment fragment = new SubscriptionDetailFragmentFinal();

                    fragment.setArguments(data);

                    FragmentManager fragmentManager1 = getActivity().getSupportFragmentManager();
                    // Using replace with addToBackStack lets Back return here. When the entry is
                    // popped, this fragment's view is recreated and onActivityCreated runs again,
                    // replacing the receiver and the lists.
                    fragmentManager1.beginTransaction().replace(R.id.frame_layout, fragment).addToBackStack("tag").commit();
                }
            }
        });

        transactionsListView = (ListView)getActivity().findViewById(R.id.transactions_list_view);
        // The first load shows the progress dialog; later refreshes pass false.
        getSubscriptions(true);
    }


    /**
     * Sends a GET with an empty JSON body and the session token. It hands the reply text to
     * responseHandler together with showDialog, so the handler dismisses only a dialog this call
     * showed. On a transport error, dismissal is attempted even when no dialog was shown, and any
     * exception from it is only printed.
     */
    private void getSubscriptions(boolean showDialog) {
        JSONObject params = new JSONObject();

        System.out.println(Endpoints.GET_SUBSCRIPTIONS);

        if(showDialog)
            MyProgressDialog.showProgressDialog(getContext(), "Loading...");

        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_SUBSCRIPTIONS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, params, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                System.out.println(result);
                responseHandler(result, showDialog);
            }

            @Override
            public void onError(String error) {
                try{
                    MyProgressDialog.dismissProgressDialog();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Parses the response envelope. errFlag 0 means success. errFlag 1 carries errNum: 1010
     * refreshes the token, and 101 or 103 toast errMsg. After any exception the grid shows the
     * partially parsed list that stays in subscriptions.
     */
    private void responseHandler(String response, boolean showDialog) {

        if (response != null && !"".equals(response))
        {
            try
            {
                JSONObject jsonObj = new JSONObject(response);


                // In org.json, get throws JSONException for a missing key instead of returning
                // null, so a reply without errFlag ends in the catch block rather than skipping
                // this branch.
                if(jsonObj.get("errFlag") != null)
                {
                    // Going through toString lets errFlag arrive as either the number 0 or the
                    // string "0". Any non-integer text throws NumberFormatException, which the
                    // catch block also handles.
                    int errFlag = Integer.valueOf(jsonObj.get("errFlag").toString());


                    if(errFlag == 0)
                    {

                        // A success reply without a subscriptions key throws here, before clear
                        // runs, so the catch block re-shows the previous list unchanged.
                        if(jsonObj.get("subscriptions") != null)
                        {
                            subscriptions.clear();
                            JSONArray subscriptionsArray = jsonObj.getJSONArray("subscriptions");
                            for (int i=0;i<subscriptionsArray.length();i++) {


                                JSONObject subscription =(JSONObject) subscriptionsArray.get(i);
                                // Every item must carry isGroup. Group items must also carry a
                                // groupLogoURLs array, whose strings are copied in order, while
                                // other items get an empty URL list.
                                if (subscription.getBoolean("isGroup")){
                                    ArrayList<String> urls = new ArrayList<>();
                                    JSONArray groupLogoURLs = subscription.getJSONArray("groupLogoURLs");
                                    for (int index = 0; index < groupLogoURLs.length(); index++) {
                                        urls.add(groupLogoURLs.getString(index));
                                    }
                                    // The Subscription constructor takes positional arguments, so
                                    // the values must keep this order. getInt accepts a number or
                                    // a numeric string and throws otherwise, which sends control
                                    // to the catch block.
                                    Subscription sub = new Subscription(subscription.getString("businessId"), subscription.getString("businessName"), subscription.getString("tier"), subscription.getString("businessLogoURL"),
                                            subscription.getInt("pointsDescription"), subscription.getInt("visitsDone"), subscription.getInt("upcomingVisits"),
                                            subscription.getString("upcomingTier"), subscription.getString("upcomingTierEquation"), subscription.getString("starterEquation"), subscription.getString("silverEquation"), subscription.getString("silverVisits"), subscription.getString("goldEquation"), subscription.getString("goldVisits"), subscription.getString("platinumEquation"), subscription.getString("platinumVisits"), subscription.getString("valueInJOD"), subscription.getString("currency"), subscription.getBoolean("hasItems"), subscription.getBoolean("isGroup"), subscription.getBoolean("isSpending"), urls);
                                    subscriptions.add(sub);
                                }
                                else {
                                    ArrayList<String> urls = new ArrayList<>();
                                    Subscription sub = new Subscription(subscription.getString("businessId"), subscription.getString("businessName"), subscription.getString("tier"), subscription.getString("businessLogoURL"),
                                            subscription.getInt("pointsDescription"), subscription.getInt("visitsDone"), subscription.getInt("upcomingVisits"),
                                            subscription.getString("upcomingTier"), subscription.getString("upcomingTierEquation"), subscription.getString("starterEquation"), subscription.getString("silverEquation"), subscription.getString("silverVisits"), subscription.getString("goldEquation"), subscription.getString("goldVisits"), subscription.getString("platinumEquation"), subscription.getString("platinumVisits"), subscription.getString("valueInJOD"), subscription.getString("currency"), subscription.getBoolean("hasItems"), subscription.getBoolean("isGroup"), subscription.getBoolean("isSpending"), urls);
                                    subscriptions.add(sub);
                                }
                            }
                            // A new adapter is set after every successful parse, so the grid
                            // redraws from the refilled list.
                            GridAdapter adapter = new GridAdapter(subscriptions, getContext());
                            subscriptionsGridView.setAdapter(adapter);
                        }
                        if(showDialog)
                            MyProgressDialog.dismissProgressDialog();
                    }
                    else if(errFlag == 1)
                    {
                        if(showDialog)
                            MyProgressDialog.dismissProgressDialog();

                        // A missing errNum throws into the catch block, which resets the grid
                        // adapter on the current list.
                        if (jsonObj.get("errNum") != null) {
                            int errNum = jsonObj.getInt("errNum");

                            // On 1010 the token is refreshed through UtilityMethods with this
                            // activity and session manager; this method itself does not request
                            // the subscriptions again.
                            if(errNum == 1010){
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                                if(showDialog)
                                    MyProgressDialog.dismissProgressDialog();
                            }
                            else if(errNum == 101) {
                                if (jsonObj.get("errMsg") != null) {
                                    Toast.makeText(getContext(), jsonObj.getString("errMsg"), Toast.LENGTH_SHORT).show();
                                }

                            }
                            else if(errNum == 103) {
                                if (jsonObj.get("errMsg") != null) {
                                    Toast.makeText(getContext(), jsonObj.getString("errMsg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    else
                    {
                        System.out.println("Error at GET SUBS");
                        if(showDialog)
                            MyProgressDialog.dismissProgressDialog();
                    }
                }
            }
            catch(Exception e)
            {
                System.out.println("Exception : " + e);
                // The grid shows what was parsed before the failure.
                subscriptionsGridView.setAdapter(new GridAdapter(subscriptions, getContext()));
                if(showDialog)
                    MyProgressDialog.dismissProgressDialog();
            }
        }
        else
        {
            // A null or empty reply is only logged, and the grid is left as it is.
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * Follows the same request pattern as getSubscriptions, but targets the transactions endpoint
     * and is answered by the two-argument responseHandler1.
     */
    private void getTransactions(boolean showDialog)
    {
        JSONObject params = new JSONObject();

        System.out.println(Endpoints.GET_TRANSACTIONS);

        if(showDialog)
            MyProgressDialog.showProgressDialog(getContext(), "Loading...");

        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_TRANSACTIONS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, params, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                System.out.println(result);
                responseHandler1(result, showDialog);
            }

            @Override
            public void onError(String error) {
                try{
                    MyProgressDialog.dismissProgressDialog();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Applies the same errFlag and errNum rules as responseHandler, and on success sets a new
     * TransactionsAdapter over the transactions list on transactionsListView, which
     * onActivityCreated looked up. Unlike responseHandler, an exception here is only printed: no
     * adapter is reset and no dialog is dismissed.
     */
    private void responseHandler1(String response, boolean showDialog) {

        if (response != null && !"".equals(response))
        {
            try
            {
                JSONObject jsonObj = new JSONObject(response);


                if(jsonObj.get("errFlag") != null)
                {
                    int errFlag = Integer.valueOf(jsonObj.get("errFlag").toString());


                    if(errFlag == 0)
                    {

                        if(jsonObj.get("transactions") != null)
                        {
                            transactions.clear();
                            JSONArray transactionsArray = jsonObj.getJSONArray("transactions");
                            for (int i=0;i<transactionsArray.length();i++) {


                                JSONObject transaction =(JSONObject) transactionsArray.get(i);


                            }


                            TransactionsAdapter adapter1 = new TransactionsAdapter(transactions, getContext());
                            transactionsListView.setAdapter(adapter1);
                        }
                        if(showDialog)
                            MyProgressDialog.dismissProgressDialog();
                    }
                    else if(errFlag == 1)
                    {
                        if(showDialog)
                            MyProgressDialog.dismissProgressDialog();

                        if (jsonObj.get("errNum") != null) {
                            int errNum = jsonObj.getInt("errNum");

                            if(errNum == 1010){
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                                if(showDialog)
                                    MyProgressDialog.dismissProgressDialog();
                            }
                            else if(errNum == 101) {
                                if (jsonObj.get("errMsg") != null) {
                                    Toast.makeText(getContext(), jsonObj.getString("errMsg"), Toast.LENGTH_SHORT).show();
                                }

                            }
                            else if(errNum == 103) {
                                if (jsonObj.get("errMsg") != null) {
                                    Toast.makeText(getContext(), jsonObj.getString("errMsg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    else
                    {
                        System.out.println("Error at GET SUBS");
                        if(showDialog)
                            MyProgressDialog.dismissProgressDialog();
                    }
                }
            }
            catch(Exception e)
            {
                System.out.println("Exception : " + e);
            }
        }
        else
        {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * Always shows a dialog and queries the promotions endpoint. On success it dismisses the
     * dialog and passes the reply to the one-argument responseHandler1, the overload picked by
     * argument count.
     */
    private void checkForCheckIns() {
        System.out.println("CALLED GET DRIVER STATUS");
        JSONObject jsonObject = new JSONObject();


        MyProgressDialog.showProgressDialog(getContext(), "Loading ..");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.CHECK_PROMOTIONS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                MyProgressDialog.dismissProgressDialog();
                responseHandler1(result);
            }

            @Override
            public void onError(String error) {
                try{
                    MyProgressDialog.dismissProgressDialog();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Dismisses the dialog again before parsing. The only error it acts on is errFlag 1 with
     * errNum 1010, which refreshes the token; other error numbers are ignored. For errFlag 0, a
     * missing promotion key throws into the catch block.
     */
    private void responseHandler1(String response) {
        MyProgressDialog.dismissProgressDialog();
        if (response != null && !"".equals(response))
        {
            try
            {
                JSONObject jsonObj = new JSONObject(response);


                if(jsonObj.get("errFlag") != null)
                {
                    int errFlag = Integer.valueOf(jsonObj.get("errFlag").toString());


                    if(errFlag == 0)
                    {
                        jsonObj.get("promotion");
                    }
                    else if(errFlag == 1)
                    {
                        if (jsonObj.get("errNum") != null)
                        {
                            int errNum = jsonObj.getInt("errNum");

                            if(errNum == 1010)
                            {
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                            }
                        }
                    }

                    else
                    {
                        System.out.println("Error at GET SUBS");
                    }
                }
            }
            catch(Exception e)
            {
                System.out.println("Exception : " + e);
            }
        }
        else
        {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * Queries the confirmations endpoint. On success the dialog is dismissed before
     * responseHandler2 runs, whatever showDialog was.
     */
    private void checkForRedeemConfirmations(boolean showDialog) {
        System.out.println("CALLED GET DRIVER STATUS");
        JSONObject jsonObject = new JSONObject();


        if(showDialog)
            MyProgressDialog.showProgressDialog(getContext(), "Loading ..");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.CHECK_CONFIRMATIONS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                MyProgressDialog.dismissProgressDialog();
                responseHandler2(result, showDialog);
            }

            @Override
            public void onError(String error) {
                try{
                    MyProgressDialog.dismissProgressDialog();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * On errFlag 0 it shows a RedeemConfirmationDialog built from the amount and confirmationId
     * values. If either key is missing, get throws and the catch block only logs it, so no dialog
     * appears.
     */
    private void responseHandler2(String response, boolean showDialog) {
        if (response != null && !"".equals(response))
        {
            try
            {
                JSONObject jsonObj = new JSONObject(response);


                if(jsonObj.get("errFlag") != null)
                {
                    int errFlag = Integer.valueOf(jsonObj.get("errFlag").toString());


                    if(errFlag == 0)
                    {

                        if(jsonObj.get("confirmationId") != null && jsonObj.get("amount") != null)
                        {
                            RedeemConfirmationDialog redeemConfirmationDialog = new RedeemConfirmationDialog(getActivity(), jsonObj.getString("amount"), jsonObj.getString("confirmationId"));
                            redeemConfirmationDialog.show();
                        }
                        if(showDialog)
                            MyProgressDialog.dismissProgressDialog();

                    }
                    else if(errFlag == 1)
                    {
                        if (jsonObj.get("errNum") != null)
                        {
                            int errNum = jsonObj.getInt("errNum");

                            // errNum 1010 refreshes the token and dismisses the progress dialog;
                            // other error numbers do nothing.
                            if(errNum == 1010)
                            {
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                    }

                    else
                    {
                        System.out.println("Error at GET SUBS");
                        if(showDialog)
                            MyProgressDialog.dismissProgressDialog();
                    }
                }
            }
            catch(Exception e)
            {
                System.out.println("Exception : " + e);
            }
        }
        else
        {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * On the first attach, receiver and filter are still null, so nothing is registered until
     * onActivityCreated. On a later attach of the same instance, the earlier receiver is
     * registered again, and the next onActivityCreated unregisters it before building a new one.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (receiver != null && filter != null)
            getActivity().registerReceiver(receiver, filter);
        System.out.println("ON ATTACH CALLED");
    }

    /**
     * Clears the listener and unregisters the receiver. The receiver field itself is kept, so the
     * next onAttach can register it again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // The getActivity() check skips unregistering when no activity is available.
        if (receiver != null && getActivity() != null)
            getActivity().unregisterReceiver(receiver);
    }


}
