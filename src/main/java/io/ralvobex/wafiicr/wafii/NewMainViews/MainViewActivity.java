/*
 * Loads a home screen's offer lists from HTTP endpoints and binds them to RecyclerViews that are
 * looked up in the host activity. onActivityCreated wires the views and a broadcast receiver, then
 * starts a chain with getOffers; a success response there triggers getTrendingOffers, and a
 * cashback success response triggers getOffers again and then hasRating. Most requests go through
 * SimpleHttp with the SessionManager's token in a "sessiontoken" header; getSubscriptions instead
 * passes the token to OkHttp3Connection. The handlers read a common JSON envelope of errFlag,
 * errNum, errMsg and data. The list handlers clear their own list field before refilling it and
 * then build a fresh adapter, so a repeated fetch replaces the shown items instead of adding to
 * them.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.genius.multiprogressbar.MultiProgressBar;
import com.joecheatham.simplehttp.SimpleHttp;
import com.joecheatham.simplehttp.SimpleHttpResponseHandler;

import io.ralvobex.wafiicr.wafii.Activities.IntroActivity;
import io.ralvobex.wafiicr.wafii.Models.ExploreRow;
import io.ralvobex.wafiicr.wafii.Models.LifeHack;
import io.ralvobex.wafiicr.wafii.Models.LifeHackAdapter;
import io.ralvobex.wafiicr.wafii.Models.Offer;
import io.ralvobex.wafiicr.wafii.Models.OfferAdapter;
import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListenerOffer;
import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListenerTrendingOffer;
import io.ralvobex.wafiicr.wafii.Models.Service;
import io.ralvobex.wafiicr.wafii.Models.SubscriptionNew;
import io.ralvobex.wafiicr.wafii.Models.TrendingOffer;
import io.ralvobex.wafiicr.wafii.Models.TrendingOffersAdapter;
import io.ralvobex.wafiicr.wafii.ProfileActivity;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.RatingDialog;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;
import io.ralvobex.wafiicr.wafii.WafiiCard.ExploreNewActivity;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the views and list fields as instance state shared by the request methods and their
 * callbacks; the views are assigned in onActivityCreated and must be set before any response
 * handler touches them.
 */
public class MainViewActivity extends Fragment {
    OkHttpClient client;

    RecyclerView servicesListView;
    ArrayList<ExploreRow> exploreRowArrayList = new ArrayList<>();
    ArrayList<SubscriptionNew> subscriptionNewArrayList = new ArrayList<>();
    /**
     * Filled by responseHandler3 and handed to a new OfferAdapter on each successful offers
     * response.
     */
    ArrayList<Offer> offerArrayList = new ArrayList<>();
    ArrayList<Service> servicesArray = new ArrayList<>();
    ArrayList<TrendingOffer> trendingOffers = new ArrayList<>();
    ArrayList<TrendingOffer> nearbyOffers = new ArrayList<>();

    RecyclerView subscriptionsListView;
    RecyclerView offerListView;
    TextView descriptionTxt;
    Button seeAllButton;
    MultiProgressBar storiesProgressView;
    ImageView logoImageView;
    TextView titleTxt;
    TextView businessNameTxt;
    ImageView exploreImageView;
    int storiesCounter=0;
    Button checkInButton;
    RecyclerView trendingOffersRecyclerView;
    RecyclerView nearbyOffersRecyclerView;
    TextView cashbackEarnedTxt;
    ArrayList<String> offers = new ArrayList<>();
    ImageButton settingsButton;
    Boolean shouldStartStories = false;
    /**
     * Rebuilt by handleNearbyOffersResponse from only those data entries that carry a
     * business_name; this is the list the nearby RecyclerView's adapter receives.
     */
    ArrayList<LifeHack> lifeHacks = new ArrayList<>();

    IntentFilter filter;
    BroadcastReceiver receiver;
    /**
     * Created in onActivityCreated; every request method reads its session token and the logout
     * paths clear its logged-in flag, so none of those methods may run before that point.
     */
    SessionManager sessionMgr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the views are found later
        // through the activity, which relies on this view already being part of the activity's
        // hierarchy.
        final View view = inflater.inflate(R.layout.activity_main_view, container, false);
        Configuration conf = getResources().getConfiguration();
        String strLang = conf.locale.toString();
        // The test is a substring match on the whole locale string, so any locale string that
        // contains "ar" keeps the layout's own direction and every other locale, such as "en_US",
        // is pinned to left-to-right.
        if (!strLang.contains("ar")) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        return view;
    }
    int startTime = 0;
    int endTime = 0;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A permitAll policy lets disk and network calls run on the calling thread with no
        // StrictMode penalty; SDK_INT greater than 8 holds on every API level from 9 up.
        if (Build.VERSION.SDK_INT > 8) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        client = UtilityMethods.createHttpclient();
        sessionMgr = new SessionManager(getActivity());

        // Both actions go to one receiver, and onReceive tells them apart by comparing the action
        // string of each intent.
        filter = new IntentFilter();
        filter.addAction("io.ralvobex.wafii.refreshtoken");
        filter.addAction("io.ralvobex.wafii.logout");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A refresh-token broadcast reruns getOffers without a dialog, and a success
                // response there also refetches the trending offers.
                if (intent.getAction().equals("io.ralvobex.wafii.refreshtoken")) {
                    getOffers(false);
                }
                if (intent.getAction().equals("io.ralvobex.wafii.logout")) {
                    // The logged-in flag is cleared before navigating, and the activity check
                    // covers a broadcast that arrives after the fragment has detached, when
                    // getActivity returns null.
                    sessionMgr.setIsUserLogged(false);

                    if (getActivity() != null) {
                        getActivity().startActivity(new Intent(getActivity(), IntroActivity.class));
                        // Finishing the host activity after starting IntroActivity removes this
                        // screen from the back stack.
                        getActivity().finish();
                    }
                }
            }
        };
        // The receiver is registered on the host activity, and onDestroyView unregisters it, so
        // each view of this fragment has one receiver.
        getActivity().registerReceiver(receiver, filter);
        // These lookups search the activity rather than the fragment's own view, so they find only
        // views that are already attached to the activity's hierarchy.
        trendingOffersRecyclerView=(RecyclerView) getActivity().findViewById(R.id.trendingOfferRecylerView);
        // The RecyclerView that handleNearbyOffersResponse binds the life-hack adapter to.
        nearbyOffersRecyclerView=(RecyclerView) getActivity().findViewById(R.id.trendingOfferRecylerView1);


        // No layout manager is set here; responseHandler3 sets a new horizontal one each time
        // offers arrive, just before it sets the adapter.
        offerListView=(RecyclerView) getActivity().findViewById(R.id.offerView);
        cashbackEarnedTxt = (TextView) getActivity().findViewById(R.id.cashback_earned_txt);
        // findViewById returns null when the id is absent from the hierarchy, and the listener
        // call on the next line would then throw.
        settingsButton=(ImageButton) getActivity().findViewById(R.id.settings_btn);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ProfileActivity.class));
            }
        });

        // Starts the load chain without a progress dialog; a success response also leads to the
        // trending-offers request.
        getOffers(false);
        seeAllButton=(Button) getActivity().findViewById(R.id.see_all_shops_btn);
        seeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The explore screen is started with no extras.
                Intent intent=new Intent(MainViewActivity.this.getActivity(), ExploreNewActivity.class);
                MainViewActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Sends a GET to the offers endpoint and hands the raw body to responseHandler3. showDialog
     * only decides whether that handler dismisses the progress dialog; this method never shows
     * one.
     */
    private void getOffers(final boolean showDialog){
        JSONObject jsonRequestObject = new JSONObject();
        System.out.println(Endpoints.GET_SUBSCRIPTIONS_V2);
        final HashMap<String,String> headers = new HashMap<>();
        headers.put("sessiontoken",sessionMgr.getSessionToken());



        SimpleHttp.get(Endpoints.GET_OFFERS_V2, headers,new SimpleHttpResponseHandler() {

            @Override
            public void onResponse(int status, String response) {
                System.out.println(response);

                // The status code is not checked; only the body string decides success or failure
                // in the handler.
                responseHandler3(response, showDialog);
            }
        });

    }
    /**
     * Parses the offers envelope: errFlag 0 is success, 1 is an error described by errNum, and any
     * other value is only logged. A JSON or number parsing failure, including a missing key, which
     * org.json's get reports by throwing, lands in the catch and is only printed, so nothing after
     * the failing step runs.
     */
    private void responseHandler3(String response, boolean showDialog) {
        String message = "";

        // Null and empty bodies never reach the JSONObject constructor.
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.get("errFlag") != null) {
                    // errFlag is read through toString and Integer.valueOf, so both 0 and "0" in
                    // the JSON count as success; a value that is not a number throws
                    // NumberFormatException into the catch.
                    if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 0) {

                        // Trending offers are requested as soon as errFlag is 0, before the offer
                        // entries are parsed, so a parse failure below does not cancel that second
                        // request.
                        getTrendingOffers(false);

                        if (jsonResponse.get("data") != null) {
                            // Clearing first means a repeated fetch, such as one after a
                            // refresh-token broadcast, replaces the list: a data array of 3
                            // entries leaves exactly 3 offers when parsing succeeds.
                            offerArrayList.clear();

                            JSONArray jsonArray = jsonResponse.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);



                                ArrayList<String> images = new ArrayList<>();

                                // Each entry must have title, description, business_logo_url,
                                // background_img_url, details and business_name; getString throws
                                // on a missing key, which ends the loop with only the entries read
                                // so far in the list. The first constructor argument is always an
                                // empty string.
                                offerArrayList.add(new Offer("", jsonObject.getString("title"), jsonObject.getString("description"),
                                        jsonObject.getString("business_logo_url"), jsonObject.getString("background_img_url"),
                                        jsonObject.getString("details"),jsonObject.getString("business_name")));
                            }

                            // The callback can arrive after the fragment has detached; in that
                            // case the list is still refilled but no layout manager or adapter is
                            // set.
                            if (getActivity() != null) {
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                offerListView.setLayoutManager(layoutManager);
                                OfferAdapter adapter = new OfferAdapter(offerArrayList, getActivity(), new OnListFragmentInteractionListenerOffer() {
                                    @Override
                                    public void onListFragmentInteraction(Offer mItem) {
                                        System.out.println(mItem.getBusinessLogoURL());
                                        // Tapping an offer opens OfferDetailsActivity with the
                                        // details, business name, logo URL and background URL as
                                        // extras, and the value of getId is put under both "id"
                                        // and "type".
                                        Intent intent=new Intent(getActivity(),OfferDetailsActivity.class);
                                        intent.putExtra("id",mItem.getId());
                                        intent.putExtra("type",mItem.getId());
                                        intent.putExtra("details", mItem.getDetails());
                                        intent.putExtra("business_name",mItem.getBusiness_name());
                                        intent.putExtra("business_logo_url",mItem.getBusinessLogoURL());
                                        intent.putExtra("bg_img_url",mItem.getBgImgURL());
                                        startActivity(intent);
                                    }
                                });
                                offerListView.setAdapter(adapter);

                            }
                        }

                        // Every call to getOffers passes false, so this dismissal only matters for
                        // a caller that has shown the dialog first.
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }

                    } else if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 1) {
                        // On errFlag 1 the dialog is dismissed before errNum is read, so a missing
                        // errNum still leaves the dialog closed.
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if (jsonResponse.get("errNum") != null) {
                            int errNum = jsonResponse.getInt("errNum");
                            // errNum 1010 calls UtilityMethods.refreshToken with the activity and
                            // session manager; if a refresh-token broadcast arrives later, the
                            // receiver reruns getOffers.
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                                if (showDialog) {
                                    MyProgressDialog.dismissProgressDialog();
                                }

                            } else if (errNum == 101) {
                                message = jsonResponse.get("errMsg").toString();
                            } else if (errNum == 103) {
                                message = jsonResponse.get("errMsg").toString();
                            }

                        }
                    } else {
                        // errFlag values other than 0 and 1 are only printed.
                        System.out.println("Error at GET SUBS");

                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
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
     * GETs the trending endpoint with the session token and a version header of "3.3", then passes
     * the body to handleTrendingOffersResponse; responseHandler3's success path is the only caller
     * here.
     */
    private void getTrendingOffers(final boolean showDialog){
        JSONObject jsonRequestObject = new JSONObject();

        final HashMap<String,String> headers = new HashMap<>();
        headers.put("sessiontoken",sessionMgr.getSessionToken());
        headers.put("version","3.3");
        SimpleHttp.get(Endpoints.GET_TRENDING_OFFERS, headers,new SimpleHttpResponseHandler() {

            @Override
            public void onResponse(int status, String response) {

                handleTrendingOffersResponse(response, showDialog);
            }
        });

    }
    /**
     * Uses the same envelope rules as responseHandler3, but fills trendingOffers and binds it to
     * the trending grid.
     */
    private void handleTrendingOffersResponse(String response, boolean showDialog) {
        String message = "";

        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.get("errFlag") != null) {
                    if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 0) {

                        if (jsonResponse.get("data") != null) {
                            trendingOffers.clear();

                            JSONArray jsonArray = jsonResponse.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                // Each entry needs business_logo_url, cashback and business_name;
                                // the cashback text gets a percent sign appended, so "5" is shown
                                // as "5%".
                                trendingOffers.add(new TrendingOffer("", jsonObject.getString("business_logo_url"),
                                        jsonObject.getString("cashback")+"%",jsonObject.getString("business_name")));
                            }

                            LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                            // Four columns, so 10 trending offers lay out in rows of 4, 4 and 2.
                            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);

                            trendingOffersRecyclerView.setLayoutManager(layoutManager);
                            // A tap on a trending offer only prints the business name; no screen
                            // is opened.
                            TrendingOffersAdapter adapter = new TrendingOffersAdapter(trendingOffers, getActivity(), new OnListFragmentInteractionListenerTrendingOffer() {
                                @Override
                                public void onListFragmentInteraction(TrendingOffer mItem) {
                                    System.out.println(mItem.getBusinessName());

                                }
                            });


                                trendingOffersRecyclerView.setAdapter(adapter);



                        }

                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }

                    } else if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 1) {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if (jsonResponse.get("errNum") != null) {
                            int errNum = jsonResponse.getInt("errNum");
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                                if (showDialog) {
                                    MyProgressDialog.dismissProgressDialog();
                                }

                            } else if (errNum == 101) {
                                message = jsonResponse.get("errMsg").toString();
                            } else if (errNum == 103) {
                                message = jsonResponse.get("errMsg").toString();
                            }

                        }
                    } else {
                        System.out.println("Error at GET SUBS");

                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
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
     * POSTs an empty parameter map with the session token and version headers, and passes the body
     * to handleNearbyOffersResponse.
     */
    private void getNearbyTrendingOffers(final boolean showDialog){
        JSONObject jsonRequestObject = new JSONObject();

        final HashMap<String,String> headers = new HashMap<>();
        headers.put("sessiontoken",sessionMgr.getSessionToken());
        headers.put("version","3.3");



        SimpleHttp.post(Endpoints.GET_NEARBY_OFFERS, new HashMap(), headers ,new SimpleHttpResponseHandler() {

            @Override
            public void onResponse(int status, String response) {
                handleNearbyOffersResponse(response, showDialog);
            }
        });

    }
    /**
     * Uses the same envelope rules as the other handlers; on success it rebuilds lifeHacks and
     * binds them to the nearby RecyclerView in a horizontal list.
     */
    private void handleNearbyOffersResponse(String response, boolean showDialog) {
        String message = "";

        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.get("errFlag") != null) {
                    if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 0) {

                        if (jsonResponse.get("data") != null) {
                            // Both lists are cleared, but only lifeHacks is refilled from this
                            // response.
                            nearbyOffers.clear();
                            lifeHacks.clear();

                            JSONArray jsonArray = jsonResponse.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                // Entries without business_name are skipped instead of failing, so
                                // a data array of three entries where one lacks it yields two
                                // cards; an entry that has the name must also have
                                // business_logo_url and cashback, or getString throws.
                                if(jsonObject.has("business_name")) {
                                    // Every card gets the same fixed heading and text; only the
                                    // logo, cashback and business name change from one entry to
                                    // the next.
                                    lifeHacks.add(new LifeHack("", "Did you know ?",
                                            "You can get both Credit Card points AND Wafii points",
                                            jsonObject.getString("business_logo_url"), jsonObject.getString("cashback"),
                                            jsonObject.getString("business_name")));
                                }
                            }

                            LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

                                nearbyOffersRecyclerView.setLayoutManager(layoutManager1);
                            // The listener argument is null, so no tap callback is supplied to
                            // this adapter from here.
                            LifeHackAdapter adapter =
                                    new LifeHackAdapter(lifeHacks, getActivity(),null);


                                nearbyOffersRecyclerView.setAdapter(adapter);



                        }

                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }

                    } else if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 1) {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if (jsonResponse.get("errNum") != null) {
                            int errNum = jsonResponse.getInt("errNum");
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                                if (showDialog) {
                                    MyProgressDialog.dismissProgressDialog();
                                }

                            } else if (errNum == 101) {
                                message = jsonResponse.get("errMsg").toString();
                            } else if (errNum == 103) {
                                message = jsonResponse.get("errMsg").toString();
                            }

                        }
                    } else {
                        System.out.println("Error at GET SUBS");

                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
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
     * GETs the cashback endpoint with the session token and passes the body to
     * handleCashbackEarnedResponse, which animates the total and then starts the offers and rating
     * requests.
     */
    private void getCashbackEarned(final boolean showDialog){
        JSONObject jsonRequestObject = new JSONObject();

        final HashMap<String,String> headers = new HashMap<>();
        headers.put("sessiontoken",sessionMgr.getSessionToken());



        SimpleHttp.get(Endpoints.GET_CASHBACK_EARNED, headers,new SimpleHttpResponseHandler() {

            @Override
            public void onResponse(int status, String response) {

                handleCashbackEarnedResponse(response, showDialog);
            }
        });

    }


    /**
     * Counts the cashback label up from 0 to the earned value over 1000 ms; for example, an earned
     * value of 12.5 passes through values like 6.25 and ends on "12.50".
     */
    private void startCountAnimation(Float earned) {


        // A negative earned value counts down from 0 instead of up.
        ValueAnimator animator = ValueAnimator.ofFloat(0, earned);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // String.format without a locale uses the default format locale, so in some
                // locales the decimal separator is a comma, as in "12,50".
                cashbackEarnedTxt.setText(String.format("%.2f",animation.getAnimatedValue()));
            }
        });
        // ValueAnimator.start throws if the calling thread has no Looper, so this method must be
        // called from a Looper thread such as the main thread.
        animator.start();

    }
    /**
     * On success it animates the cashback figure, then requests offers and the rating check; the
     * error branches follow the same errFlag and errNum rules as the other handlers.
     */
    private void handleCashbackEarnedResponse(String response, boolean showDialog) {
        String message = "";

        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.get("errFlag") != null) {
                    if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 0) {

                        if (jsonResponse.get("data") != null) {
                            // data is read as a string and parsed as a float, so both 12.5 and
                            // "12.5" work; a value that is not a number throws into the catch
                            // before the animation or the follow-up calls.
                            Float earned = Float.valueOf(jsonResponse.getString("data"));

                            startCountAnimation(earned);


                        }

                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        // Requesting offers here also requests trending offers again through
                        // responseHandler3, and hasRating then runs its own request; the error
                        // branches make neither call.
                        getOffers(false);
                        hasRating();

                    } else if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 1) {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if (jsonResponse.get("errNum") != null) {
                            int errNum = jsonResponse.getInt("errNum");
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                                if (showDialog) {
                                    MyProgressDialog.dismissProgressDialog();
                                }

                            } else if (errNum == 101) {
                                message = jsonResponse.get("errMsg").toString();
                            } else if (errNum == 103) {
                                message = jsonResponse.get("errMsg").toString();
                            }

                        }
                    } else {
                        System.out.println("Error at GET SUBS");

                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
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
     * Unlike the SimpleHttp methods, this one shows the progress dialog itself when showDialog is
     * true, and it sends an empty JSON object through OkHttp3Connection with the session token
     * passed as an argument.
     */
    private void getSubscriptions(final boolean showDialog){
        JSONObject jsonRequestObject = new JSONObject();
        System.out.println(Endpoints.GET_SUBSCRIPTIONS_V2);
        if(showDialog){
            MyProgressDialog.showProgressDialog(getContext(),"Loading...");
        }


        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_SUBSCRIPTIONS_V2,sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.GET, jsonRequestObject, new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("MainActivity", "onSuccess: " + result);

                        System.out.println(result);

                        responseHandler(result, showDialog);
                    }

                    // onError dismisses the dialog even when showDialog was false, and the
                    // try/catch keeps a failure in that dismissal from escaping the callback.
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
     * Builds SubscriptionNew items from each data entry and sets a horizontal layout manager on
     * subscriptionsListView when the activity is present; no adapter is set in this method.
     */
    private void responseHandler(String response, boolean showDialog) {
        String message = "";

        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.get("errFlag") != null) {
                    if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 0) {

                        if (jsonResponse.get("data") != null) {
                            subscriptionNewArrayList.clear();

                            JSONArray jsonArray = jsonResponse.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                ArrayList<String> images = new ArrayList<>();

                                // Each entry must have business_id and business_logo_url; the
                                // third argument is the whole entry serialized again with
                                // toString.
                                subscriptionNewArrayList.add(new SubscriptionNew(jsonObject.getString("business_id"), jsonObject.getString("business_logo_url"),
                                        jsonObject.toString()));
                            }

                            // The activity check only guards the layout manager; the list has
                            // already been refilled before it runs.
                            if(getActivity()!=null) {
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                subscriptionsListView.setLayoutManager(layoutManager);

                            }



                        }

                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }

                    } else if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 1) {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if (jsonResponse.get("errNum") != null) {
                            int errNum = jsonResponse.getInt("errNum");
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                                if (showDialog) {
                                    MyProgressDialog.dismissProgressDialog();
                                }

                            } else if (errNum == 1009) {
                                sessionMgr.setIsUserLogged(false);

                                if (getActivity() != null) {
                                    getActivity().startActivity(new Intent(getActivity(), IntroActivity.class));
                                    getActivity().finish();
                                }

                            }else if (errNum == 101) {
                                message = jsonResponse.get("errMsg").toString();
                            } else if (errNum == 103) {
                                message = jsonResponse.get("errMsg").toString();
                            }

                        }
                    } else {
                        System.out.println("Error at GET SUBS");

                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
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
     * GETs the rating endpoint with the session token alone; handleCashbackEarnedResponse's
     * success path is the only caller here.
     */
    private void hasRating(){
        JSONObject jsonRequestObject = new JSONObject();

        final HashMap<String,String> headers = new HashMap<>();
        headers.put("sessiontoken",sessionMgr.getSessionToken());



        SimpleHttp.get(Endpoints.HAS_RATING, headers,new SimpleHttpResponseHandler() {

            @Override
            public void onResponse(int status, String response) {
                responseHandler1(response);
            }
        });

    }

    /**
     * Shows one RatingDialog for each data entry, so two entries stack two dialogs. errFlag 1 does
     * nothing, and there is no dialog flag to dismiss.
     */
    private void responseHandler1(String response) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.get("errFlag") != null) {
                    if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 0) {

                        JSONArray jsonArray = jsonResponse.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            // id, business_name and business_logo_url are required; a missing key
                            // throws and ends the loop, but the dialogs already shown stay open.
                            RatingDialog dialog = new RatingDialog(getActivity(), jsonObject.getString("id"),
                            jsonObject.getString("business_name"),jsonObject.getString("business_logo_url"));
                            // With setCancelable(false), the back key and outside taps do not
                            // close the dialog; only RatingDialog's own code can dismiss it.
                            dialog.setCancelable(false);
                            dialog.show();
                        }

                    } else if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 1) {

                    } else {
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
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this call depends on the registration in onActivityCreated having run
        // once for this view.
        getActivity().unregisterReceiver(receiver);
    }



}
