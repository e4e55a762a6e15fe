/*
 * Shows rows of businesses from the full-explore endpoint in a vertical list. A two-position
 * toggle picks between two ways of parsing the same reply. Each fetch goes through
 * OkHttp3Connection and passes the body to a handler. The handler rebuilds the shared
 * exploreRowArrayList and attaches a new ExploreRowAdapter to the list view. Position 0 keeps each
 * store's type and WafiiPay flag from the reply, while any other position replaces them with fixed
 * values. Tapping an offer opens a detail screen, and the see-all action starts another instance
 * of this activity, which loads position 0 again.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.llollox.androidtoggleswitch.widgets.ToggleSwitch;

import io.ralvobex.wafiicr.wafii.Models.ExploreRow;
import io.ralvobex.wafiicr.wafii.Models.ExploreRowAdapter;
import io.ralvobex.wafiicr.wafii.Models.Explore_OneTimeOffer;
import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListenerExploreRow;
import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListenerSeeAll;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullExploreActivity extends AppCompatActivity {

    RecyclerView exploreListview;
    ToggleSwitch toggleSwitch;
    SessionManager sessionMgr;


    /**
     * Rows shown in the list. Both handlers clear and refill this same list and pass it to the
     * adapter they create, so whichever reply is parsed last decides what is shown.
     */
    ArrayList<ExploreRow> exploreRowArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_explore);

        // Must exist before the first load, because the request reads the session token from it.
        sessionMgr = new SessionManager(FullExploreActivity.this);

        // The loads in this file pass false, so no progress dialog is expected, and the success
        // path never dismisses one.
        getFullExplore(false);

        toggleSwitch = (ToggleSwitch) findViewById(R.id.toggleSwitch);
        // Position 0 matches the full-explore load already started above.
        toggleSwitch.setCheckedPosition(0);

        toggleSwitch.setOnChangeListener(new ToggleSwitch.OnChangeListener() {
            @Override
            public void onToggleSwitchChanged(int position) {
                // Position 0 reloads using the types from the reply; any other position, e.g. 1,
                // reloads with the fixed redemption values.
                if (position == 0) {
                    getFullExplore(false);
                } else {
                    getRedemptionExplore(false);
                }
            }
        });

        getFullExplore(false);
    }


    /**
     * Sends a GET to GET_FULL_EXPLORE_V2 with the session token and an empty JSON object. A
     * success goes to responseHandler2. An error only tries to dismiss a progress dialog and
     * leaves the current list as it is.
     */
    private void getFullExplore(final boolean addDialog) {


        JSONObject jsonObject = new JSONObject();

        System.out.println(Endpoints.GET_SUBSCRIPTIONS_V2);

        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_FULL_EXPLORE_V2, sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.GET, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);


                System.out.println(result);
                responseHandler2(result, addDialog);

            }

            @Override
            public void onError(String error) {

                try {

                    MyProgressDialog.dismissProgressDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects a reply with errFlag and data, where data is an array of rows and each row has a
     * title and a stores array. errFlag 0 rebuilds the list. errFlag 1 dismisses the dialog when
     * addDialog is set and then checks errNum. Any other integer is logged and dismissed. Any
     * parse failure, such as a missing key (JSONObject.get throws) or a non-integer errFlag, is
     * caught and only printed.
     */
    private void responseHandler2(String response, boolean addDialog) {
        if (response != null && !"".equals(response)) {

            try {

                JSONObject responseObj;

                responseObj = new JSONObject(response);

                if (responseObj.get("errFlag") != null) {

                    // errFlag is read through toString(), so it may arrive as a number or a
                    // string; e.g. 0 and "0" both take the success branch.
                    if (Integer.valueOf(responseObj.get("errFlag").toString()) == 0) {
                        // no error. Get response in json object

                        if (responseObj.get("data") != null) {


                            // The list is cleared before parsing starts. If a later entry throws,
                            // the list is left partly filled and the adapter below is not rebuilt.
                            exploreRowArrayList.clear();


                            JSONArray jsonArray = responseObj.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each data entry must be a JSON object; anything else throws a
                                // ClassCastException that lands in the catch.
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                ArrayList<Explore_OneTimeOffer> offers = new ArrayList<>();
                                JSONArray array = jsonObject.getJSONArray("stores");
                                for (int j = 0; j < array.length(); j++){
                                    // Re-parses the element from its string form, which accepts
                                    // either a nested object or a string holding JSON.
                                    JSONObject jsonObject1 = new JSONObject(array.get(j).toString());
                                    // Every store needs all six keys, and type and has_wafiipay
                                    // must be readable as ints, e.g. 1 or "1". A single store
                                    // missing a key aborts the whole parse.
                                    offers.add(new Explore_OneTimeOffer(jsonObject1.getString("business_id"),
                                            jsonObject1.getString("name"),
                                            jsonObject1.getString("description"),
                                            jsonObject1.getInt("type"),
                                            jsonObject1.getString("logo_url"),
                                            jsonObject1.getInt("has_wafiipay")));
                                }

                                // A row whose stores array is empty is still added, with no
                                // offers.
                                ExploreRow exploreRow = new ExploreRow(jsonObject.getString("title"), offers);
                                exploreRowArrayList.add(exploreRow);

                            }

                            // Every successful parse sets a new layout manager and a new adapter,
                            // rather than notifying an existing adapter.
                            RecyclerView recyclerView = findViewById(R.id.exploreListView);
                            recyclerView.setLayoutManager(new LinearLayoutManager(FullExploreActivity.this, RecyclerView.VERTICAL, false));
                            recyclerView.setAdapter(new ExploreRowAdapter(exploreRowArrayList, FullExploreActivity.this, new OnListFragmentInteractionListenerExploreRow() {
                                @Override
                                public void onListFragmentInteraction(Explore_OneTimeOffer offer) {

                                    // Type 1 opens offer details keyed by the offer id. Any other
                                    // type opens the subscription screen with the business fields,
                                    // a fixed Starter tier and the type passed as the string "1".
                                    if (offer.getType() == 1){

                                        Intent intent = new Intent(getApplicationContext(), OfferDetailsActivity.class);
                                        intent.putExtra("id",offer.getId());
                                        startActivity(intent);

                                        System.out.println(offer.getBusiness_name() + " " + offer.getType());
                                    }
                                    else {
                                        Intent intent = new Intent(getApplicationContext(), SubscriptionDetailActivity.class);
                                        System.out.println(offer);
                                        intent.putExtra("business_id", offer.getId());
                                        intent.putExtra("business_name", offer.getBusiness_name());
                                        intent.putExtra("business_logo_url", offer.getBusiness_logo_url());
                                        intent.putExtra("points", offer.getPoints());
                                        intent.putExtra("tier", "Starter").putExtra("type", "1");

                                        startActivity(intent);

                                        System.out.println(offer.getBusiness_name() + " " + offer.getType());
                                    }
                                }
                            }, new OnListFragmentInteractionListenerSeeAll() {
                                @Override
                                public void onListFragmentInteraction() {
                                    // See all starts another FullExploreActivity, which loads the
                                    // full explore list from scratch.
                                    Intent intent = new Intent(getApplicationContext(), FullExploreActivity.class);
                                    startActivity(intent);
                                }
                            }));
                        }

                        // Dismisses only when addDialog is set; with the false passed from this
                        // file, nothing is dismissed here.
                        if (addDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }

                    } else if (Integer.valueOf(responseObj.get("errFlag").toString()) == 1) {
                        // there is some kind of error
                        if (addDialog)
                            MyProgressDialog.dismissProgressDialog();

                        // These errNum branches only dismiss or read errMsg. Nothing is shown to
                        // the user, and the list keeps its earlier contents.
                        if (responseObj.get("errNum") != null) {

                            int errorNumber = responseObj.getInt("errNum");

                            if (errorNumber == 1010) {

                                if (addDialog)
                                    MyProgressDialog.dismissProgressDialog();

                            } else if (errorNumber == 101) {

                                responseObj.get("errMsg");

                            } else if (errorNumber == 103) {

                                responseObj.get("errMsg");

                            }
                        }
                    } else {
                        System.out.println("Error at GET SUBS");
                        if (addDialog)
                            MyProgressDialog.dismissProgressDialog();
                    }
                }

            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * Sends the same request to the same endpoint as getFullExplore, but passes the reply to
     * responseHandler, which overrides each store's type and WafiiPay flag.
     */
    private void getRedemptionExplore(final boolean addDialog) {


        JSONObject jsonObject = new JSONObject();

        System.out.println(Endpoints.GET_SUBSCRIPTIONS_V2);

        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_FULL_EXPLORE_V2, sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.GET, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);


                System.out.println(result);
                responseHandler(result, addDialog);

            }

            @Override
            public void onError(String error) {

                try {

                    MyProgressDialog.dismissProgressDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follows responseHandler2 in its errFlag and errNum handling and its parsing rules; only the
     * values given to each offer and the tap handling differ.
     */
    private void responseHandler(String response, boolean addDialog) {
        if (response != null && !"".equals(response)) {

            try {

                JSONObject responseObj;

                responseObj = new JSONObject(response);

                if (responseObj.get("errFlag") != null) {

                    if (Integer.valueOf(responseObj.get("errFlag").toString()) == 0) {
                        // no error. Get response in json object

                        if (responseObj.get("data") != null) {


                            exploreRowArrayList.clear();


                            JSONArray jsonArray = responseObj.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                ArrayList<Explore_OneTimeOffer> offers = new ArrayList<>();
                                JSONArray array = jsonObject.getJSONArray("stores");
                                for (int j = 0; j < array.length(); j++){
                                    JSONObject jsonObject1 = new JSONObject(array.get(j).toString());
                                    // redemption entries use a fixed type and no WafiiPay flag
                                    offers.add(new Explore_OneTimeOffer(jsonObject1.getString("business_id"),
                                            jsonObject1.getString("name"),
                                            jsonObject1.getString("description"),
                                            10,
                                            jsonObject1.getString("logo_url"),
                                            0));
                                }

                                ExploreRow exploreRow = new ExploreRow(jsonObject.getString("title"), offers);
                                exploreRowArrayList.add(exploreRow);

                            }

                            RecyclerView recyclerView = findViewById(R.id.exploreListView);
                            recyclerView.setLayoutManager(new LinearLayoutManager(FullExploreActivity.this, RecyclerView.VERTICAL, false));
                            recyclerView.setAdapter(new ExploreRowAdapter(exploreRowArrayList, FullExploreActivity.this, new OnListFragmentInteractionListenerExploreRow() {
                                    @Override
                                    public void onListFragmentInteraction(Explore_OneTimeOffer offer) {

                                        // Only an offer whose getType() returns 1 opens offer
                                        // details; a tap on any other offer is only logged.
                                        if (offer.getType() == 1){

                                            Intent intent = new Intent(getApplicationContext(), OfferDetailsActivity.class);
                                            intent.putExtra("id",offer.getId());
                                            startActivity(intent);

                                            System.out.println(offer.getBusiness_name() + " " + offer.getType());
                                        }
                                        else {
                                            System.out.println(offer.getBusiness_name() + " " + offer.getType());
                                        }
                                    }
                            }, new OnListFragmentInteractionListenerSeeAll() {
                                @Override
                                public void onListFragmentInteraction() {
                                    // See all here also opens FullExploreActivity, which loads in
                                    // position 0, not in redemption mode.
                                    Intent intent = new Intent(getApplicationContext(), FullExploreActivity.class);
                                    startActivity(intent);
                                }
                            }));


                        }

                        if (addDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }

                    } else if (Integer.valueOf(responseObj.get("errFlag").toString()) == 1) {
                        // there is some kind of error
                        if (addDialog)
                            MyProgressDialog.dismissProgressDialog();

                        if (responseObj.get("errNum") != null) {

                            int errorNumber = responseObj.getInt("errNum");

                            if (errorNumber == 1010) {

                                if (addDialog)
                                    MyProgressDialog.dismissProgressDialog();

                            } else if (errorNumber == 101) {

                                responseObj.get("errMsg");

                            } else if (errorNumber == 103) {

                                responseObj.get("errMsg");

                            }
                        }
                    } else {
                        System.out.println("Error at GET SUBS");
                        if (addDialog)
                            MyProgressDialog.dismissProgressDialog();
                    }
                }

            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }
}
