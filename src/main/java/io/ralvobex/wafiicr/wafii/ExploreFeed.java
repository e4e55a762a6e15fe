/*
 * Lists businesses fetched from the GET_EXPLORE endpoint and opens navigation to a business when
 * its row is chosen. onAttach creates the SessionManager and starts the first fetch; getExplore
 * sends the session token, and responseHandler parses the JSON reply into Explore objects, refills
 * the shared explore list and installs a new ExploreAdapter with this fragment as the row
 * listener. Pull-to-refresh and a broadcast with the refresh-token action both call getExplore
 * again, and error number 1010 hands off to UtilityMethods.refreshToken. Two more request and
 * handler pairs, for promotions and redeem confirmations, follow the same pattern: show the
 * dialog, send the request, dismiss the dialog, parse the reply.
 */
package io.ralvobex.wafiicr.wafii;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.ralvobex.wafiicr.wafii.Models.Explore;
import io.ralvobex.wafiicr.wafii.Models.ExploreAdapter;
import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListenerExplore;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExploreFeed extends ListFragment implements OnListFragmentInteractionListenerExplore {

    /**
     * Shared between responseHandler, which clears and refills it, and the adapter built from it.
     */
    ArrayList<Explore> explore = new ArrayList<>();
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Kept as a field so that onAttach can register the receiver again with the same filter.
     */
    IntentFilter filter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private static final long INTERVAL = 10000; //10 seconds
    private static final long FASTEST_INTERVAL = 5000; // 5 sec
    /**
     * Kept across view recreation so that onActivityCreated and onDetach can unregister the
     * instance that is registered.
     */
    BroadcastReceiver receiver;

    /**
     * Created in onAttach. Every request reads the session token from it, so it must exist before
     * getExplore runs.
     */
    SessionManager sessionMgr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore_feed, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // FILTER & RECEIVER FOR REFRESHING TOKEN
        filter = new IntentFilter();
        filter.addAction("io.ralvobex.wafii.refreshtoken");
        // A recreated view replaces the receiver, so the one registered before is unregistered.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the refresh-token action triggers a fresh fetch of the feed.
                if (intent.getAction().equals("io.ralvobex.wafii.refreshtoken")) {
                    getExplore();
                }
            }
        };
        getActivity().registerReceiver(receiver, filter);

        // A new empty list replaces the one held before. responseHandler builds its adapter from
        // whatever list this field holds when the reply arrives.
        explore = new ArrayList<>();

        mSwipeRefreshLayout = getActivity().findViewById(R.id.swipe_refresh_layout);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                     @Override
                                                     public void onRefresh() {
                                                         // The list keeps its rows until responseHandler
                                                         // clears and refills it.
                                                         getExplore();
                                                         // The spinner is stopped after a fixed one second,
                                                         // whether or not the request has answered by then.
                                                         new Handler().postDelayed(new Runnable() {
                                                             @Override public void run() {
                                                                 mSwipeRefreshLayout.setRefreshing(false);
                                                             }
                                                         }, 1000);

                                                     }
                                                 }
        );
    }

    /**
     * Sends a GET with an empty JSON body and the stored session token. The progress dialog shown
     * here is dismissed in responseHandler on success or in onError on failure, so both paths
     * close it.
     */
    private void getExplore() {

        JSONObject jsonParamObj = new JSONObject();

        System.out.println(Endpoints.GET_EXPLORE);
        MyProgressDialog.showProgressDialog(getContext(), "Loading...");
        // make http connection
        OkHttp3Connection.doOkHttp3Connection(
                Endpoints.GET_EXPLORE,
                sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.GET,
                jsonParamObj,
                new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("MainActivity", "onSuccess: " + result);

                        System.out.println(result);
                        // Passes the raw body on for parsing; responseHandler itself handles null
                        // or empty text.
                        responseHandler(result);
                    }

                    @Override
                    public void onError(String error) {
                        try {

                            MyProgressDialog.dismissProgressDialog();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });


    }

    /**
     * Expects a JSON object with errFlag. The value 0 means success and comes with an "explore"
     * array; 1 means failure and comes with errNum. errFlag is read through toString, so both 0
     * and "0" parse. org.json's get throws JSONException for a missing key, and the catch below
     * only prints it.
     */
    private void responseHandler(String response) {

        MyProgressDialog.dismissProgressDialog();
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonObj = new JSONObject(response);

                if (jsonObj.get("errFlag") != null) {

                    if (Integer.valueOf(jsonObj.get("errFlag").toString()) == 0) {

                        JSONArray exploreArray;

                        if (jsonObj.get("explore") != null) {
                            exploreArray = jsonObj.getJSONArray("explore");


                            // Cleared only after the array was found, so a reply without the array
                            // keeps the current rows. Each element must carry tags, imageURLs and
                            // every string key read below; one missing key throws and stops the
                            // loop partway.
                            explore.clear();

                            for (int i = 0; i < exploreArray.length(); i++) {

                                JSONObject obj = (JSONObject) exploreArray.get(i);

                                // Type list
                                ArrayList<String> tags = new ArrayList<>();
                                JSONArray tagsArray = obj.getJSONArray("tags");
                                if (tagsArray != null) {
                                    for (int j = 0; j < tagsArray.length(); j++) {
                                        tags.add(tagsArray.getString(j));
                                    }
                                }

                                // Image URL list
                                ArrayList<String> imageURLs = new ArrayList<>();
                                JSONArray imageURLsArray = obj.getJSONArray("imageURLs");
                                if (imageURLsArray != null) {
                                    for (int j = 0; j < imageURLsArray.length(); j++) {
                                        imageURLs.add(imageURLsArray.getString(j));
                                    }
                                }


                                // The arguments follow the Explore constructor's order: id, name,
                                // logo URL, distance, the two lists, the tier equations and visit
                                // counts, ad title and description, latlong and imageURL.
                                explore.add(new Explore(obj.getString("businessId"), obj.getString("businessName"), obj.getString("businessLogoURL"),
                                        obj.getString("distance"), tags, imageURLs, obj.getString("starterEquation"), obj.getString("silverEquation"),
                                        obj.getString("silverVisits"), obj.getString("goldEquation"), obj.getString("goldVisits"), obj.getString("platinumEquation"),
                                        obj.getString("platinumVisits"), obj.getString("adTitle"), obj.getString("adDescription"),
                                        obj.getString("latlong"), obj.getString("imageURL")));
                            }

                            // A new adapter is built on each successful reply, with this fragment
                            // as the listener that receives row taps in onListFragmentInteraction.
                            setListAdapter(new ExploreAdapter(explore, getContext(), this));
                        }
                    } else if (Integer.valueOf(jsonObj.get("errFlag").toString()) == 1) {
                        if (jsonObj.get("errNum") != null) {

                            int errNum = jsonObj.getInt("errNum");

                            // 1010 hands control to UtilityMethods.refreshToken, and 103 shows the
                            // server's errMsg as a short toast. Other numbers are ignored.
                            if (errNum == 1010) {
                                // REFRESH TOKEN
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                            } else if (errNum == 103) {
                                if (jsonObj.get("errMsg") != null) {
                                    Toast.makeText(getContext(), jsonObj.getString("errMsg"), Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    } else {
                        // error
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    // CHECK FOR CHECK-INS
    private void checkForCheckIns() {

        // Same request pattern as getExplore, sent to CHECK_PROMOTIONS; the dialog is dismissed in
        // onSuccess and again in responseHandler1.
        System.out.println("CALLED GET DRIVER STATUS");

        // prepare parameters
        JSONObject jsonParamObj = new JSONObject();
        // show loading dialog
        MyProgressDialog.showProgressDialog(getContext(), "Loading ..");

        // make http connection
        OkHttp3Connection.doOkHttp3Connection(
                Endpoints.CHECK_PROMOTIONS,
                sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.GET,
                jsonParamObj,
                new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {

                        Log.d("MainActivity", "onSuccess: " + result);

                        MyProgressDialog.dismissProgressDialog();

                        responseHandler1(result);
                    }

                    @Override
                    public void onError(String error) {
                        try {

                            MyProgressDialog.dismissProgressDialog();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * On errFlag 0 a reply without "promotion" ends in the catch block. errNum 1010 triggers the
     * token refresh, as in the feed handler.
     */
    private void responseHandler1(String result) {

        MyProgressDialog.dismissProgressDialog();
        if (result != null && !"".equals(result)) {
            try {

                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.get("errFlag") != null) {

                    // no error
                    if (Integer.valueOf(jsonObj.get("errFlag").toString()) == 0) {

                        // only checks that a promotion is present
                        jsonObj.get("promotion");

                    } else if (Integer.valueOf(jsonObj.get("errFlag").toString()) == 1) {
                        if (jsonObj.get("errNum") != null) {
                            int errNum = jsonObj.getInt("errNum");

                            // REFRESH TOKEN
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                            }
                        }
                    } else {
                        // error
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    // CHECK FOR REDEEM CONFIRMATIONS
    private void checkForRedeemConfirmations() {

        // Queries CHECK_CONFIRMATIONS the same way; responseHandler2 decides whether to prompt the
        // user.
        System.out.println("CALLED GET DRIVER STATUS");

        // prepare parameters
        JSONObject jsonParamObj = new JSONObject();
        // show loading dialog
        MyProgressDialog.showProgressDialog(getContext(), "Loading ..");

        // make http connection
        OkHttp3Connection.doOkHttp3Connection(
                Endpoints.CHECK_CONFIRMATIONS,
                sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.GET,
                jsonParamObj,
                new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {

                        Log.d("MainActivity", "onSuccess: " + result);

                        MyProgressDialog.dismissProgressDialog();

                        responseHandler2(result);
                    }

                    @Override
                    public void onError(String error) {
                        try {

                            MyProgressDialog.dismissProgressDialog();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    private void responseHandler2(String result) {

        MyProgressDialog.dismissProgressDialog();
        if (result != null && !"".equals(result)) {
            try {

                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.get("errFlag") != null) {

                    // no error
                    if (Integer.valueOf(jsonObj.get("errFlag").toString()) == 0) {

                        // exists
                        if (jsonObj.get("confirmationId") != null && jsonObj.get("amount") != null) {
                            // The dialog gets the activity plus the amount and confirmation id as
                            // strings, and is shown at once.
                            new RedeemConfirmationDialog(getActivity(),
                                    jsonObj.getString("amount"), jsonObj.getString("confirmationId")).show();
                        }

                    } else if (Integer.valueOf(jsonObj.get("errFlag").toString()) == 1) {
                        if (jsonObj.get("errNum") != null) {
                            int errNum = jsonObj.getInt("errNum");

                            // REFRESH TOKEN
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                            }
                        }
                    } else {
                        // error
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // receiver and filter exist only after a first onActivityCreated, so the first attach
        // registers nothing here; a later attach of the same instance registers the kept receiver
        // again.
        if (receiver != null &&
                filter != null) {
            getActivity().registerReceiver(receiver, filter);
        }

        // Must come before getExplore, which reads the session token from sessionMgr.
        sessionMgr = new SessionManager(getContext());

        // The first fetch starts at attach time, before the list view exists, and its reply is
        // applied whenever it arrives.
        getExplore();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters only when a receiver was created and a host activity can still be reached.
        if (receiver != null &&
                getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onListFragmentInteraction(Explore item) {

        // Get coordinate
        String latlong = item.getLatlong();
        // latlong must have the form "lat,lng". For example "31.95,35.91" splits into two parts
        // and gives google.navigation:q=31.95,35.91. Any other number of parts does nothing, and a
        // non-numeric part makes Double.valueOf throw NumberFormatException.
        String[] latlongSplit = latlong.split(",");
        if (latlongSplit.length == 2) {
            Uri gmmIntentUri = Uri.parse(String.format("google.navigation:q=%s,%s", Double.valueOf(latlongSplit[0]), Double.valueOf(latlongSplit[1])));
            Intent mapintent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // The intent is pinned to the Google Maps app; resolveActivity returns null when that
            // app is not installed.
            mapintent.setPackage("com.google.android.apps.maps");
            if (mapintent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(mapintent);
            } else {
                // The fallback opens a maps.google.com directions URL with the business as
                // destination, for any app that handles ACTION_VIEW on http links.
                Uri gmmIntentUri1 = Uri.parse("http://maps.google.com/maps?saddr=0.0,0.0&daddr=" + Double.valueOf(latlongSplit[0]) + "," + Double.valueOf(latlongSplit[1]));
                Intent mapIntent1 = new Intent(Intent.ACTION_VIEW, gmmIntentUri1);
                startActivity(mapIntent1);
            }
        }
    }


    /**
     * Returns early unless fine or coarse location permission is granted; when either one is
     * granted it only logs.
     */
    private void startLocationUpdates() {

        // Check permissions
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {

            System.out.println("STARTING LOCATION UPDATES");
        }
    }
}
