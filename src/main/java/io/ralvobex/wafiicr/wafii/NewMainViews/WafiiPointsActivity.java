/*
 * Shows the signed-in user's loyalty subscriptions as a list inside a fragment, using title and
 * list views that live in the host activity. After the host activity is created, the fragment
 * wires the row click handler and fetches subscriptions with the session token sent as a header.
 * It also shows an intro popup unless the session manager's flag says it was already shown.
 * responseHandler parses the reply into subscriptionArrayList, which backs the adapter and is also
 * read by position in the click handler. The rows and the taps stay matched because the adapter is
 * always built from that same list.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.joecheatham.simplehttp.SimpleHttp;
import com.joecheatham.simplehttp.SimpleHttpResponseHandler;

import io.ralvobex.wafiicr.wafii.Activities.IntroActivity;
import io.ralvobex.wafiicr.wafii.AlertDialog;
import io.ralvobex.wafiicr.wafii.Models.Subscription;
import io.ralvobex.wafiicr.wafii.Models.SubscriptionsAdapter;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs as a Fragment, so the views it needs are found through getActivity() once the host activity
 * exists, not in onCreateView.
 */
public class WafiiPointsActivity extends Fragment {

    SessionManager sessionMgr;
    /**
     * Cleared and refilled in place on each successful reply rather than replaced, so the click
     * handler and the adapter keep reading the same object.
     */
    ArrayList<Subscription> subscriptionArrayList = new ArrayList<Subscription>();
    ListView wafiiPointsListView;
    TextView title_txt;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_wafii_points,
                container, false);

        // The layout direction is chosen from the locale string.
        Configuration config = getResources().getConfiguration();
        String lang = config.locale.toString();

        // Any locale whose string contains "ar" keeps the layout's own direction, and every other
        // locale is forced left-to-right. For example, "en_US" gives LTR, while "ar_JO" leaves the
        // direction untouched.
        if (!lang.contains("ar")) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        return view;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be created before getSubscriptions, which reads the session token from it, and
        // before the popup flag check below.
        sessionMgr = new SessionManager(getActivity());

        // Looked up in the host activity's view tree, not in this fragment's inflated view, so the
        // host layout must contain bar_title_txt and listView998.
        title_txt=getActivity().findViewById(R.id.bar_title_txt);
        title_txt.setText("Wafii Points");

        wafiiPointsListView = (ListView) getActivity().findViewById(R.id.listView998);

        wafiiPointsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {


                // Only rows with at least one upcoming visit open the detail screen, and a row
                // with 0 upcoming visits ignores the tap. position indexes subscriptionArrayList
                // directly, which lines up with the rows because the adapter is built from that
                // list.
                if(subscriptionArrayList.get(position).getUpcomingVisits()>0) {
                    System.out.println(subscriptionArrayList.get(position));
                    Intent intent = new Intent(getActivity(), SubscriptionDetailActivity.class);
                    intent.putExtra("business_id", subscriptionArrayList.get(position).getBusinessId());
                    intent.putExtra("business_name", subscriptionArrayList.get(position).getStoreName());
                    intent.putExtra("points", subscriptionArrayList.get(position).getCustomerPoints());
                    intent.putExtra("business_logo_url", subscriptionArrayList.get(position).getStoreLogoURL());
                    intent.putExtra("tier", subscriptionArrayList.get(position).getCustomerTier());
                    intent.putExtra("visits_done", subscriptionArrayList.get(position).getCustomerVisits());
                    intent.putExtra("upcoming_visits", subscriptionArrayList.get(position).getUpcomingVisits());
                    intent.putExtra("upcoming_equation", subscriptionArrayList.get(position).getUpcomingLevelEquation());
                    // The type extra is the string "15" for spending subscriptions and "1" for all
                    // others.
                    intent.putExtra("type", subscriptionArrayList.get(position).isSpending() ? "15" : "1");
                    intent.putExtra("currency", subscriptionArrayList.get(position).getCurrency());
                    startActivity(intent);
                }


            }});

        // Runs on every activity creation, so coming back to this fragment reloads the list from
        // the server.
        getSubscriptions(true);

        if (!sessionMgr.didDisplayWafiiPointsPopUp()) {
            final AlertDialog wafiiPointsIntroPopup = new AlertDialog(getActivity(), "Loyalty Points", "Here you can see the loyalty points you earned. These points can only be redeemed at the shops you collected them at");
            wafiiPointsIntroPopup.show();
            wafiiPointsIntroPopup.setButton1ClickListener("Got it", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wafiiPointsIntroPopup.dismiss();
                }

            });

            wafiiPointsIntroPopup.setImage(R.drawable.loyaltypoints);
            // The flag is set right after the popup is shown, not when "Got it" is pressed, so the
            // popup appears only once even if it is left some other way.
            sessionMgr.setdidDisplayWafiiPointsPopUp(true);
        }
    }



    /**
     * Sends a GET with the session token in the sessiontoken header and passes the raw reply to
     * responseHandler. No progress dialog is opened here, and showDialog only decides whether the
     * handler dismisses one.
     */
    private void getSubscriptions(boolean showDialog){

            JSONObject reqJSON = new JSONObject();

            System.out.println(Endpoints.GET_SUBSCRIPTIONS_V2);

            // A final copy, so the anonymous handler can capture the flag.
            final boolean showDialog2 = showDialog;

            Map<String, String> headers = new HashMap<>();
            headers.put("sessiontoken", sessionMgr.getSessionToken());

            SimpleHttp.get(Endpoints.GET_SUBSCRIPTIONS, headers, new SimpleHttpResponseHandler() {
                @Override
        public void onResponse(int statusCode, String response) {
                    responseHandler(response, showDialog2);
        }


    });
}


    /**
     * Parses the subscriptions reply. An errFlag of 0 rebuilds the list, and an errFlag of 1 is
     * handled by errNum. Any parse error, or a missing required field in any entry, lands in the
     * catch and leaves the list as cleared or partly filled, which the shown rows then follow.
     */
    private void responseHandler(String responseStr, boolean showDialog) {
        if(responseStr != null && !"".equals(responseStr)){
            try {
                JSONObject responseJSON = new JSONObject(responseStr);
                // org.json's get throws when the key is absent instead of returning null, so a
                // reply without errFlag goes straight to the catch.
                if(responseJSON.get("errFlag") != null){
                    // errFlag is compared through toString, so both a numeric 0 and a string "0"
                    // count as success.
                    if(Integer.valueOf(responseJSON.get("errFlag").toString()) == 0){
                        if(responseJSON.get("subscriptions") != null){
                            // The list is cleared before parsing, so a failure partway through
                            // leaves only the entries added so far. The adapter is not rebound in
                            // that case; the catch notifies it instead.
                            subscriptionArrayList.clear();
                            JSONArray subscriptions = responseJSON.getJSONArray("subscriptions");
                            for (int i = 0; i < subscriptions.length(); i++) {
                                JSONObject business = (JSONObject) subscriptions.get(i);
                                int customerVisits = 0;
                                // Each subscription gets a new, empty coupon list, because no
                                // coupon ids are read from this reply.
                                ArrayList<String> couponIds = new ArrayList<>();

                                // visitsDone is the only optional key, and without it the visit
                                // count stays 0. Every other key passed to the constructor must be
                                // present, or its getter throws.
                                if(business.has("visitsDone")){
                                    customerVisits = business.getInt("visitsDone");
                                }

                                subscriptionArrayList.add(new Subscription(
                                        business.getString("businessId"),
                                        business.getString("businessName"),
                                        business.getString("tier"),
                                        business.getString("businessLogoURL"),
                                        business.getInt("points"),
                                        customerVisits,
                                        business.getInt("upcomingVisits"),
                                        business.getString("upcomingTier"),
                                        business.getString("upcomingTierEquation"),
                                        business.getString("starterEquation"),
                                        business.getString("silverEquation"),
                                        business.getString("silverVisits"),
                                        business.getString("goldEquation"),
                                        business.getString("goldVisits"),
                                        business.getString("platinumEquation"),
                                        business.getString("platinumVisits"),
                                        business.getString("valueInJOD"),
                                        business.getString("currency"),
                                        business.getBoolean("hasItems"),
                                        business.getBoolean("isGroup"),
                                        business.getBoolean("isSpending"),
                                        couponIds
                                ));

        }

                            // A new adapter is set after every full parse, so the list view shows
                            // the freshly filled list.
                            SubscriptionsAdapter subAdapter = new SubscriptionsAdapter(subscriptionArrayList, getActivity());
                            wafiiPointsListView.setAdapter(subAdapter);

                        }
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                    }
                    else if(Integer.valueOf(responseJSON.get("errFlag").toString()) == 1){
                        //API response ERROR.

                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if(responseJSON.get("errNum") != null){
                            // errNum 1010 triggers a token refresh, and 1009 marks the user as
                            // logged out and opens IntroActivity.
                            if(responseJSON.getInt("errNum") == 1010){
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                                if(showDialog){
                                    MyProgressDialog.dismissProgressDialog();
                                }
                            }
                            else if(responseJSON.getInt("errNum") == 1009){
                                sessionMgr.setIsUserLogged(false);
                                startActivity(new Intent(getActivity(), IntroActivity.class));
                            }
                            else if(responseJSON.getInt("errNum") == 101) {
                                responseJSON.get("errMsg");
                            }
                            else if(responseJSON.getInt("errNum") == 103){
                                responseJSON.get("errMsg");
                            }
                        }
                    }
                    else{
                        // An errFlag other than 0 or 1 only logs and dismisses the dialog, and the
                        // list keeps its current contents.
                        System.out.println("Error at GET SUBS");
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        //Unknown error.
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
                // The list may have been cleared or partly refilled, so the shown rows follow it.
                if (wafiiPointsListView.getAdapter() != null) {
                    ((SubscriptionsAdapter) wafiiPointsListView.getAdapter()).notifyDataSetChanged();
                }
                if(showDialog){
                    MyProgressDialog.dismissProgressDialog();
                }
            }
        }
        else{
            // A null or empty reply is only logged, and the list and any dialog are left as they
            // were.
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }



}
