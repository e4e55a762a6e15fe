/*
 * Shows a payment card dashboard: the balance, the cashback and savings-goal progress, the lock
 * state, the day's spending, a history of transactions grouped by section, and a row of trending
 * offers. onCreateView inflates the layout, onActivityCreated creates the SessionManager and wires
 * up the views, and each onResume starts the balance, transactions and offers requests. Their
 * callbacks parse the JSON and write into the views found earlier. isCardLocked is set by the
 * balance reply, flipped after a successful lock request, and read when the speed-dial menu is
 * built. The PIN and lock requests run behind a LoadingDialog, and closing that dialog drives the
 * next step on screen.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.internal.NavigationMenu;
import com.joecheatham.simplehttp.SimpleHttp;
import com.joecheatham.simplehttp.SimpleHttpResponseHandler;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;
import io.ralvobex.wafiicr.wafii.AlertDialog;
import io.ralvobex.wafiicr.wafii.LoadingDialog;
import io.ralvobex.wafiicr.wafii.Models.CardTransaction;
import io.ralvobex.wafiicr.wafii.Models.CardTransactionSection;
import io.ralvobex.wafiicr.wafii.Models.CardTransactionsAdapter;
import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListenerTrendingOffer;
import io.ralvobex.wafiicr.wafii.Models.TrendingOffer;
import io.ralvobex.wafiicr.wafii.Models.TrendingOffersAdapter;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;
import io.ralvobex.wafiicr.wafii.ViewPinDialog;
import io.ralvobex.wafiicr.wafii.WafiiCard.TopUpViews.TopUpMethodsActivity;
import io.ralvobex.wafiicr.wafii.WafiiCard.Transfers.SendMoneyActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field is looked up in initViews through the hosting activity's hierarchy, so response
 * handlers rely on initViews having run first.
 */
public class MainCardActivity extends Fragment {
    TextView totalSpentTodayTxt;
    TextView cashbackBalanceTxt;
    TextView cardBalanceTxt;
    ListView transactionsListView;
    TextView noTxTxt;
    private SessionManager sessionMgr;
    private FabSpeedDial fabSpeedDial;
    /**
     * A flat list of display rows in which section header rows and transaction rows are
     * interleaved; getTransactions clears it before each request.
     */
    private ArrayList<CardTransaction> transactionsArray = new ArrayList<>();
    private RelativeLayout topUpCardRlayout;
    private RelativeLayout lockCardRlayout;
    private RelativeLayout settingsRlayout;
    private RelativeLayout sendMoneyRlayout;
    private RelativeLayout lockedRlayout;
    /**
     * Stays false until a balance reply carries is_locked. After that, a successful lock request
     * flips it when its dialog closes, and the speed-dial menu reads it to label the lock item.
     */
    private boolean isCardLocked = false;
    private TextView lockTxt;
    private ImageView lockImg;
    private ImageButton cashbackInfoButton;
    private SwipeRefreshLayout refreshLayout;
    private ArrayList<CardTransactionSection> transactionSections = new ArrayList<>();
    private boolean isAuthenticated = false;
    RoundedHorizontalProgressBar progressBar;
    private LinearLayout savingsBalanceLayout;
    TextView savingsGoalPercentage;
    TextView savingsGoalCompletion;
    RecyclerView trendingOffersRecyclerView;
    /**
     * Cleared and refilled on every successful offers reply, then handed to a new
     * TrendingOffersAdapter.
     */
    ArrayList<TrendingOffer> trendingOffers = new ArrayList<>();

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.activity_main_card, container, false);
        // Only a locale whose string contains "ar" keeps its natural layout direction; any other,
        // for example "en_US", is forced left to right, while "ar_JO" is left untouched.
        if (!this.getResources().getConfiguration().locale.toString().contains("ar")){
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        return view;
    }

    // Sizes the list at a fixed 50 per row, counting at most 50 rows
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to count, so the list's height is left as it was.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int customCount = listAdapter.getCount();
        // A list of 120 items counts as 50 rows here, giving 2500 for the rows.
        if (customCount > 50){
            customCount = 50;
        }
        // Adds up to customCount times 50, so each row counts as 50 pixels whatever its real
        // height.
        for (int i = 0; i < customCount; i++) {
            totalHeight += 50;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The divider term uses the full item count, not the capped one. For 120 items with a
        // divider of 2 this gives 2500 + 2 × 119 = 2738 pixels.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // Asks for a new layout pass so the changed height takes effect on screen.
        listView.requestLayout();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must exist before initViews, which reads the round-ups flag from it, and before
        // onResume, whose requests all read the session token.
        sessionMgr = new SessionManager(getActivity());

        initViews();

    }

    private void initViews(){
        // Runs in onActivityCreated, after onCreateView has inflated the fragment's layout, so
        // these ids can be found from the activity.
        noTxTxt = getActivity().findViewById(R.id.no_tx_txt);
        transactionsListView = getActivity().findViewById(R.id.listView);
        cardBalanceTxt = getActivity().findViewById(R.id.card_balance_txt);
        totalSpentTodayTxt = getActivity().findViewById(R.id.cashback_pending_txt);
        cashbackBalanceTxt = getActivity().findViewById(R.id.cashback_balance_txt);
        lockTxt = getActivity().findViewById(R.id.lock_txt);
        lockImg = getActivity().findViewById(R.id.lock_img);
        lockCardRlayout = getActivity().findViewById(R.id.lockRlayout);
        // The lock tile and the speed dial's lock item both call the same lockUnlockCard, so they
        // share one request and one result path.
        lockCardRlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockUnlockCard();
            }
        });
        topUpCardRlayout = getActivity().findViewById(R.id.topUpRLayout);
        topUpCardRlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), TopUpMethodsActivity.class));
            }
        });
        settingsRlayout = getActivity().findViewById(R.id.settingsRLayout);
        // This tile opens the PIN flow, the same as the speed dial's view-PIN item.
        settingsRlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCardPin();
            }
        });
        sendMoneyRlayout = getActivity().findViewById(R.id.sendMoneyRLayout);
        sendMoneyRlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), SendMoneyActivity.class));
            }
        });
        lockedRlayout = getActivity().findViewById(R.id.locked_card_rlayout);
        cashbackInfoButton = getActivity().findViewById(R.id.cashback_info_btn);
        cashbackInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), PendingCashbackActivity.class));
            }
        });
        trendingOffersRecyclerView = getActivity().findViewById(R.id.trendingOffersRecyclerView);
        savingsGoalCompletion = getActivity().findViewById(R.id.savings_goal_com_txt);
        savingsGoalPercentage = getActivity().findViewById(R.id.savings_goal_perc_txt);
        progressBar = getActivity().findViewById(R.id.progress_bar3);

        fabSpeedDial = getActivity().findViewById(R.id.fab_btn);
        // The menu listener reads isCardLocked each time it builds the menu, so the lock item
        // always reflects the last known state.
        fabSpeedDial.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onPrepareMenu(NavigationMenu navigationMenu) {
                // When the card is locked the item offers Unlock with the unlock icon; otherwise
                // it offers Lock with the lock icon.
                if (isCardLocked) {
                    setMenuItemTitle(navigationMenu,R.id.action_lock,getString(R.string.unlock),getResources().getDrawable(R.drawable.unlock));
                } else {
                    setMenuItemTitle(navigationMenu,R.id.action_lock,getString(R.string.lock),getResources().getDrawable(R.drawable.lock));
                }
                return true;
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Dispatches by item id. An id not matched here only has its title printed before
                // the base adapter's result is returned.
                if (menuItem.getItemId() == R.id.action_lock) {
                    lockUnlockCard();
                } else if (menuItem.getItemId() == R.id.action_topup) {
                    getActivity().startActivity(new Intent(getActivity(), TopUpMethodsActivity.class));
                } else if (menuItem.getItemId() == R.id.action_send) {
                    getActivity().startActivity(new Intent(getActivity(), SendMoneyActivity.class));
                } else if (menuItem.getItemId() == R.id.action_viewpin) {
                    getCardPin();
                }
                System.out.println(menuItem.getTitle());
                return super.onMenuItemSelected(menuItem);
            }
        });


        savingsBalanceLayout = getActivity().findViewById(R.id.savingsBalanceLLayout);
        savingsBalanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the savings area only explains the savings balance in a dialog; it
                // starts no request.
                AlertDialog customDialog = new AlertDialog(getActivity(), getString(R.string.what_is_savings_balance), getString(R.string.savings_desc));
                customDialog.setCancelable(true);
                customDialog.show();
            }
        });

        refreshLayout = getActivity().findViewById(R.id.swipe_container);
        // A pull to refresh reloads the balance and the transactions but not the trending offers.
        // The spinner is stopped only in the transactions callback.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCardBalance();
                getTransactions();
            }
        });

        // The round-ups introduction is shown once: the flag is stored as soon as the dialog
        // opens, so later launches skip it whether or not it was read.
        if(!sessionMgr.didDisplayRoundUps()){
            AlertDialog customDialog = new AlertDialog(getActivity(), getString(R.string.introducing_round_ups), getString(R.string.intro_hassala_desc));
            customDialog.setCancelable(true);
            customDialog.show();
            customDialog.setImage(R.drawable.savingsbag);
            sessionMgr.setDidDisplayRoundUps(true);
        }

    }

    /**
     * Menu.findItem returns null for an id not in the menu, so itemId must name an existing item
     * or the next line throws.
     */
    private void setMenuItemTitle(NavigationMenu nm, int itemId, CharSequence title, Drawable icon) {
        MenuItem item = nm.findItem(itemId);
        item.setTitle(title);
        item.setIcon(icon);
    }

    /**
     * showDialog opens no dialog here. It only tells the handler whether to dismiss the shared
     * MyProgressDialog, and onResume passes false.
     */
    private void getTrendingOffers(final boolean showDialog) {
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("sessiontoken", sessionMgr.getSessionToken());
        headers.put("version", "3.3");

        // The HTTP status code is ignored; only the response body reaches the handler.
        SimpleHttp.get(Endpoints.GET_TRENDING_OFFERS, headers, new SimpleHttpResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response) {
                handleTrendingOffersResponse(response, showDialog);
            }
        });
    }

    /**
     * Only errFlag 0 changes the screen. Error replies at most refresh the token, and a missing
     * key makes org.json throw, which ends in the catch and only prints.
     */
    private void handleTrendingOffersResponse(String response, boolean didShowDialog) {
        final JSONObject rootObject;
        if (response == null || "".equals(response)) {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        } else {
            try {
                //Root Object
                rootObject = new JSONObject(response);
                if (rootObject.get("errFlag") != null) {
                    // Reading errFlag through toString and Integer.valueOf accepts both a number
                    // and a numeric string, so 0 and "0" both select this branch.
                    if (Integer.valueOf(rootObject.get("errFlag").toString()) == 0) {
                        if(rootObject.get("data") != null){
                            // Clearing first keeps repeated loads, such as every resume, from
                            // stacking duplicate offers.
                            trendingOffers.clear();
                            JSONArray offersArray = rootObject.getJSONArray("data");
                            for (int i = 0; i < offersArray.length(); i++) {
                                JSONObject offerObject = (JSONObject) offersArray.get(i);
                                // The cashback value gets a percent sign, so "5" shows as "5%".
                                // The first constructor argument is always an empty string here.
                                trendingOffers.add(new TrendingOffer("", offerObject.getString("business_logo_url"), offerObject.getString("cashback")+"%", offerObject.getString("business_name")));
                            }
                            // A new horizontal layout manager and a new adapter are set on every
                            // successful reply, replacing the previous ones.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
                            trendingOffersRecyclerView.setLayoutManager(layoutManager);
                            TrendingOffersAdapter adapter = new TrendingOffersAdapter(trendingOffers, getActivity(), new OnListFragmentInteractionListenerTrendingOffer() {
                                @Override
                                public void onListFragmentInteraction(TrendingOffer offer) {
                                    System.out.println(offer.getBusinessName());
                                }
                            });
                            trendingOffersRecyclerView.setAdapter(adapter);
                        }
                        if(didShowDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                    } else if (Integer.valueOf(rootObject.get("errFlag").toString()) == 1) {
                        if(didShowDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if (rootObject.get("errNum") != null) {
                            int errNum = rootObject.getInt("errNum");
                            if (errNum == 1010) {
                                // For errNum 1010 the token is refreshed, but the offers are not
                                // requested again here; the next resume will load them.
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                                if(didShowDialog){
                                    MyProgressDialog.dismissProgressDialog();
                                }
                            } else if (errNum == 101) {
                                rootObject.get("errMsg");
                            } else if (errNum == 103) {
                                rootObject.get("errMsg");
                            }
                        }
                    } else {
                        System.out.println("Error at GET SUBS");
                        if(didShowDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        }
    }

    private void getTransactions() {
        System.out.println("GETTING TRANSACTIONS");
        // The rows are cleared before the request is sent, so the list is rebuilt from scratch
        // when the reply arrives.
        transactionsArray.clear();
        JSONObject jsonObject = new JSONObject();
        System.out.println(Endpoints.GET_PAY_TRANSACTIONS);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("sessiontoken", sessionMgr.getSessionToken());

        SimpleHttp.get(Endpoints.GET_CARD_TRANSACTIONS, headers, new SimpleHttpResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response) {
                System.out.println(response);
                // The refresh spinner is stopped on every response, including empty and failed
                // ones, before any parsing.
                refreshLayout.setRefreshing(false);
                handleTransactionsResponse(response);
            }
        });
    }

    /**
     * On success this fills the day's total, rebuilds the flat row list, swaps in a new adapter
     * and resizes the list. Error replies only refresh the token for errNum 1010.
     */
    private void handleTransactionsResponse(String response) {
        final JSONObject rootObject;
        if (response == null || "".equals(response)) {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        } else {
            try {
                //Root Object
                rootObject = new JSONObject(response);
                if (rootObject.get("errFlag") != null) {
                    if (Integer.valueOf(rootObject.get("errFlag").toString()) == 0) {
                        if(rootObject.has("totalSpentToday")){
                            // The amount gets a " JD" suffix, so "12.5" shows as "12.5 JD". If the
                            // key is absent, the text keeps its previous value.
                            totalSpentTodayTxt.setText(rootObject.getString("totalSpentToday") + " " + "JD");
                        }
                        // getJSONArray throws if transactionData is missing, so such a reply lands
                        // in the catch and leaves the list as it was.
                        JSONArray sections = rootObject.getJSONArray("transactionData");
                        for (int i = 0; i < sections.length(); i++) {
                            JSONObject sectionObject = (JSONObject) sections.get(i);
                            // Each section first adds a header row with empty strings, type 99,
                            // and a section holding the date and amount spent. Its transactions
                            // follow, each with its server type and an empty section. Two sections
                            // with 2 and 3 transactions make 7 rows.
                            transactionsArray.add(new CardTransaction("", "", "", "", "", "", 99, new CardTransactionSection(sectionObject.getString("date"), sectionObject.getString("amount_spent"))));
                            JSONArray transactions = sectionObject.getJSONArray("transactions");
                            for (int j=0; j < transactions.length();j++){
                                JSONObject transactionObj = (JSONObject) transactions.get(j);
                                transactionsArray.add(new CardTransaction(transactionObj.getString("business_name"), transactionObj.getString("transaction_amount"), transactionObj.getString("business_logo_url"), transactionObj.getString("name"), transactionObj.getString("message"), transactionObj.getString("bg_color"), transactionObj.getInt("type"), new CardTransactionSection("","")));
                            }
                        }
                        // The empty notice appears only when no sections arrived at all. A section
                        // with no transactions still adds its header row, so the notice stays
                        // hidden.
                        if(transactionsArray.isEmpty()){
                            noTxTxt.setVisibility(View.VISIBLE);
                        } else {
                            noTxTxt.setVisibility(View.INVISIBLE);
                        }
                        CardTransactionsAdapter adapter = new CardTransactionsAdapter(transactionsArray, getContext());
                        transactionsListView.setAdapter(adapter);
                        // Must run after setAdapter, because the height is computed from the
                        // adapter's item count.
                        MainCardActivity.setListViewHeightBasedOnChildren(transactionsListView);
                    } else if (Integer.valueOf(rootObject.get("errFlag").toString()) == 1) {
                        if (rootObject.get("errNum") != null) {
                            int errNum = rootObject.getInt("errNum");
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                            } else if (errNum == 101) {
                                rootObject.get("errMsg");
                            } else if (errNum == 103) {
                                rootObject.get("errMsg");
                            }
                        }
                    } else {
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        }
    }

    private void getCardBalance() {
        System.out.println("GETTING TRANSACTIONS");
        JSONObject jsonObject = new JSONObject();
        System.out.println(Endpoints.GET_PAY_TRANSACTIONS);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("sessiontoken", sessionMgr.getSessionToken());

        // Sent as a POST with an empty form body; only the session token header identifies the
        // card.
        SimpleHttp.post(Endpoints.GET_CARD_BALANCE, new HashMap<String, String>(), headers, new SimpleHttpResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response) {
                System.out.println(response);
                handleCardBalanceResponse(response);
            }
        });
    }

    /**
     * Balance, cashback and is_locked are each applied only when present. Error replies at most
     * trigger a token refresh for errNum 1010.
     */
    private void handleCardBalanceResponse(String response) {
        final JSONObject rootObject;
        if (response == null || "".equals(response)) {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        } else {
            try {
                //Root Object
                rootObject = new JSONObject(response);
                if (rootObject.get("errFlag") != null) {
                    if (Integer.valueOf(rootObject.get("errFlag").toString()) == 0) {
                        if(rootObject.has("balance")){
                            cardBalanceTxt.setText(rootObject.getString("balance") + " " + "JD");
                        }
                        if(rootObject.has("cashback")){
                            cashbackBalanceTxt.setText(rootObject.getString("cashback") + " " + "JD");
                            // savings_goal is read whenever cashback is present. If it is absent,
                            // getString throws, and the is_locked block below is skipped for this
                            // reply. Cashback 3 with goal 12 shows "3/12JD".
                            savingsGoalCompletion.setText(rootObject.getString("cashback")+"/" + rootObject.getString("savings_goal") + "JD");
                            // The percentage is cashback divided by goal, times 100. Cashback 3
                            // with goal 12 gives 25.0, shown as "25%" with progress 25. A goal of
                            // zero has no share to fill, so it reads 0%.
                            double percent = Double.valueOf(rootObject.getString("savings_goal")) == 0 ? 0 : (Double.valueOf(rootObject.getString("cashback")) / Double.valueOf(rootObject.getString("savings_goal"))) * 100;
                            // "%.0f" rounds to a whole number, so a share of 33.33 shows as "33%"
                            // and 66.67 as "67%".
                            savingsGoalPercentage.setText(String.format("%.0f", percent) + "%");
                            // The progress uses the same rounded figure. When cashback exceeds the
                            // goal, for example 15 against 12, the value passed is 125.
                            progressBar.setProgress(Integer.parseInt(String.format("%.0f", percent)));
                        }

                        if(rootObject.has("is_locked")){
                            // Only 0 counts as unlocked: the locked overlay is hidden and the lock
                            // icon is shown. Any other value shows the overlay and the unlock icon
                            // and marks the card as locked.
                            if (rootObject.getInt("is_locked") == 0){
                                lockedRlayout.setVisibility(View.INVISIBLE);
                                lockImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.lock));
                                isCardLocked = false;
                            } else {
                                lockedRlayout.setVisibility(View.VISIBLE);
                                lockImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.unlock));
                                isCardLocked = true;
                            }
                        }

                    } else if (Integer.valueOf(rootObject.get("errFlag").toString()) == 1) {
                        if (rootObject.get("errNum") != null) {
                            int errNum = rootObject.getInt("errNum");
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                            } else if (errNum == 101) {
                                rootObject.get("errMsg");
                            } else if (errNum == 103) {
                                rootObject.get("errMsg");
                            }
                        }
                    } else {
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        }
    }

    /**
     * Requests the card PIN behind a non-cancellable loading dialog. The dialog is closed by the
     * response handler, or by the user once it shows an error.
     */
    private void getCardPin() {
        System.out.println("GETTING TRANSACTIONS");
        JSONObject jsonObject = new JSONObject();
        System.out.println(Endpoints.GET_PAY_TRANSACTIONS);

        final LoadingDialog loadingDialog = new LoadingDialog(getActivity(), "", "");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Sends a GET with an empty JSON body. Success goes to handleCardPinResponse with the same
        // loading dialog, and failure switches that dialog to its error state.
        OkHttp3Connection.doOkHttp3Connection(
                Endpoints.GET_CARD_PIN,
                sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.GET,
                jsonObject,
                new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        handleCardPinResponse(result, loadingDialog);
                    }
                    @Override
                    public void onError(String error) {
                        // Any exception thrown while updating the dialog is only printed, so the
                        // dialog may stay non-cancellable.
                        try {
                            // The error shows in the local loading dialog, which the user can
                            // then close.
                            loadingDialog.setError("Error", "Please try again later.");
                            loadingDialog.setCancelable(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * On the success path this closes the loading dialog and then shows the PIN. Empty replies, a
     * missing pin, an unknown errFlag or a parse failure leave the dialog open with an error the
     * user can dismiss.
     */
    private void handleCardPinResponse(String response, final LoadingDialog loadingDialog) {
        final JSONObject rootObject;
        if (response == null || "".equals(response)) {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
            loadingDialog.setError("Error", "Please try again later.");
            loadingDialog.setCancelable(true);
        } else {
            try {
                //Root Object
                rootObject = new JSONObject(response);
                if (rootObject.get("errFlag") != null) {
                    if (Integer.valueOf(rootObject.get("errFlag").toString()) == 0) {
                        // A successful reply without a pin key shows an error in the loading
                        // dialog instead.
                        if(rootObject.has("pin")){

                            // The listener must be set before dismiss on the next lines; set
                            // afterwards, it would miss the dismissal and the PIN would never
                            // appear.
                            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    try {
                                        // rootObject is final, so the listener can read the pin
                                        // after the handler has returned. A JSONException here is
                                        // only printed and no PIN dialog opens.
                                        ViewPinDialog pinDialog = new ViewPinDialog(getActivity(), rootObject.getString("pin"));
                                        pinDialog.setCancelable(true);
                                        pinDialog.show();
                                    } catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                            loadingDialog.dismiss();
                        } else {
                            loadingDialog.setError("Error", "Please try again later.");
                            loadingDialog.setCancelable(true);
                        }
                    } else if (Integer.valueOf(rootObject.get("errFlag").toString()) == 1) {
                        // With errFlag 1 the loading dialog closes without any error message. Only
                        // errNum 1010 then leads to a token refresh.
                        loadingDialog.dismiss();
                        if (rootObject.get("errNum") != null) {
                            int errNum = rootObject.getInt("errNum");
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                            } else if (errNum == 101) {
                                rootObject.get("errMsg");
                            } else if (errNum == 103) {
                                rootObject.get("errMsg");
                            }
                        }
                    } else {
                        System.out.println("Error at GET SUBS");
                        loadingDialog.setError("Error", "Please try again later.");
                        loadingDialog.setCancelable(true);
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
                // Any exception, including unparseable JSON, turns the still-open loading dialog
                // into a dismissible error.
                loadingDialog.setError("Error", "Please try again later.");
                loadingDialog.setCancelable(true);
            }
        }
    }

    private void lockUnlockCard() {
        System.out.println("GETTING TRANSACTIONS");
        JSONObject jsonObject = new JSONObject();
        System.out.println(Endpoints.GET_PAY_TRANSACTIONS);

        final LoadingDialog loadingDialog = new LoadingDialog(getActivity(), "", "");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // The request carries only the session token and an empty body; the wanted lock state is
        // not sent.
        OkHttp3Connection.doOkHttp3Connection(
                Endpoints.LOCK_UNLOCK_CARD,
                sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.GET,
                jsonObject,
                new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("MainActivity", "onSuccess: " + result);
                        System.out.println(result);
                        handleLockUnlockCardResponse(result, loadingDialog);
                    }
                    @Override
                    public void onError(String error) {
                        try {
                            loadingDialog.setError("Error", "Please try again later.");
                            loadingDialog.setCancelable(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * On success the dialog shows its success state, and the local lock state is flipped only when
     * that dialog is later dismissed. Failures show a dismissible error.
     */
    private void handleLockUnlockCardResponse(String response, final LoadingDialog loadingDialog) {
        final JSONObject rootObject;
        if (response == null || "".equals(response)) {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
            loadingDialog.setError("Error", "Please try again later.");
            loadingDialog.setCancelable(true);
        } else {
            try {
                //Root Object
                rootObject = new JSONObject(response);
                if (rootObject.get("errFlag") != null) {
                    if (Integer.valueOf(rootObject.get("errFlag").toString()) == 0) {
                        loadingDialog.setSuccess();
                        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The flip is based on isCardLocked at dismissal time. For
                                // example, false becomes true, the overlay appears and the unlock
                                // icon is set; the speed dial is shown in both branches.
                                if (isCardLocked) {
                                    lockedRlayout.setVisibility(View.INVISIBLE);
                                    lockImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.lock));
                                    isCardLocked = false;
                                    fabSpeedDial.show();
                                } else {
                                    lockedRlayout.setVisibility(View.VISIBLE);
                                    lockImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.unlock));
                                    isCardLocked = true;
                                    fabSpeedDial.show();
                                }
                            }
                        });
                    } else if (Integer.valueOf(rootObject.get("errFlag").toString()) == 1) {
                        // The error is shown before any token refresh, so for errNum 1010 the user
                        // sees an error while the token is renewed.
                        loadingDialog.setError("Error", "Please try again later.");
                        loadingDialog.setCancelable(true);
                        if (rootObject.get("errNum") != null) {
                            int errNum = rootObject.getInt("errNum");
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                            } else if (errNum == 101) {
                                rootObject.get("errMsg");
                            } else if (errNum == 103) {
                                rootObject.get("errMsg");
                            }
                        }
                    } else {
                        System.out.println("Error at GET SUBS");
                        loadingDialog.setError("Error", "Please try again later.");
                        loadingDialog.setCancelable(true);
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
                loadingDialog.setError("Error", "Please try again later.");
                loadingDialog.setCancelable(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the top-up and send-money screens, so the
        // balances and history reload after those actions.
        getCardBalance();
        getTransactions();
        // Passes false because no progress dialog was opened for this load, so the handler
        // dismisses none.
        getTrendingOffers(false);
    }
}
