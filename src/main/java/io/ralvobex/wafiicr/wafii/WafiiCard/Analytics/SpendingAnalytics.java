/*
 * Loads all card transactions with one GET, groups the spending ones by calendar month, and lets
 * the user switch months from a horizontal strip. responseHandler fills monthKeys, months and
 * monthTransactions, and showMonth reads them by strip position, so all three must be rebuilt
 * together in the same order. Each month's view adds the amounts up per store, works out each
 * store's percentage of the month total, and sorts the rows by that share.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard.Analytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.joecheatham.simplehttp.SimpleHttp;
import com.joecheatham.simplehttp.SimpleHttpResponseHandler;

import io.ralvobex.wafiicr.wafii.Models.AnalyticsMonthAdapter;
import io.ralvobex.wafiicr.wafii.Models.AnalyticsTransaction;
import io.ralvobex.wafiicr.wafii.Models.AnalyticsTransactionsAdapter;
import io.ralvobex.wafiicr.wafii.Models.RecyclerItemClickListener;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Spending tab: the card spending of one month, store by store, with each store's share of the
 * month. The months run oldest to newest and the newest is shown first.
 */
public class SpendingAnalytics extends Fragment {

    TextView totalSpentTxt;
    RecyclerView monthsRecyclerView;
    ListView spendingListView;
    SessionManager sessionMgr;

    /**
     * Month keys ("2026-12") in order, with the month's label and its spending transactions.
     */
    ArrayList<String> monthKeys = new ArrayList<>();
    /**
     * Runs parallel to monthKeys: index i in both lists names the same month, and the strip
     * adapter shows these labels.
     */
    ArrayList<String> months = new ArrayList<>();
    /**
     * A month whose sections hold no spending types still gets an entry here, so it appears in the
     * strip with an empty list.
     */
    HashMap<String, ArrayList<JSONObject>> monthTransactions = new HashMap<>();

    public SpendingAnalytics() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spending_analytics, container, false);
        if (!getResources().getConfiguration().locale.toString().contains("ar"))
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        sessionMgr = new SessionManager(getActivity());

        totalSpentTxt = view.findViewById(R.id.spending_total_txt);
        spendingListView = view.findViewById(R.id.spending_list_view);
        monthsRecyclerView = view.findViewById(R.id.spending_months_recycler_view);
        // Horizontal and not reversed, so the oldest month sits at the left.
        monthsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Each tap passes the strip position straight to showMonth, which ignores any position
        // outside monthKeys.
        monthsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showMonth(position);
            }
        }));

        getTransactions();
        return view;
    }

    private void getTransactions() {
        HashMap<String, String> headers = new HashMap<>();
        // SimpleHttp takes its headers as a map; the token goes under the same sessiontoken name
        // that OkHttp3Connection uses.
        headers.put("sessiontoken", sessionMgr.getSessionToken());

        SimpleHttp.get(Endpoints.GET_CARD_TRANSACTIONS, headers, new SimpleHttpResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response) {
                System.out.println(response);
                responseHandler(response);
            }
        });
    }

    /**
     * Sorts the spending transactions (types 6 and 5 for stores, 10 for cash withdrawals, 3 for
     * money sent) into months by their day section's date, written like "12 Dec 2026".
     */
    private void responseHandler(String response) {
        if (response == null || "".equals(response)) {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
            return;
        }
        try {
            JSONObject rootObject = new JSONObject(response);
            if (Integer.valueOf(rootObject.get("errFlag").toString()) == 0) {
                // Locale.ENGLISH is fixed so that English month abbreviations such as "Dec" parse
                // and print the same way whatever the device language.
                SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
                // Keys in the yyyy-MM form sort as text in date order ("2026-09" < "2026-10" <
                // "2027-01"), and the TreeMap below relies on that.
                SimpleDateFormat keyFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
                SimpleDateFormat labelFormat = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
                // The TreeMap keeps months in key order whatever order the sections arrive in, so
                // the strip runs from oldest to newest.
                TreeMap<String, String> labels = new TreeMap<>();

                // Only the map is cleared here; the two lists are replaced as a whole after the
                // loop.
                monthTransactions.clear();
                JSONArray sections = rootObject.getJSONArray("transactionData");
                for (int i = 0; i < sections.length(); i++) {
                    JSONObject sectionObject = sections.getJSONObject(i);
                    // A date that does not match "d MMM yyyy" throws, and the parse ends in the
                    // catch before the strip is set.
                    Date date = dateFormat.parse(sectionObject.getString("date"));
                    String key = keyFormat.format(date);
                    // Sections from the same month share one key: only the first creates the label
                    // and the list, and later ones add to that list. For example, "3 Dec 2026" and
                    // "28 Dec 2026" both map to "2026-12".
                    if (!labels.containsKey(key)) {
                        labels.put(key, labelFormat.format(date));
                        monthTransactions.put(key, new ArrayList<JSONObject>());
                    }
                    JSONArray transactions = sectionObject.getJSONArray("transactions");
                    for (int j = 0; j < transactions.length(); j++) {
                        JSONObject transactionObj = transactions.getJSONObject(j);
                        int type = transactionObj.getInt("type");
                        // Transactions of any other type are skipped, but the month they belong to
                        // is still listed.
                        if (type == 6 || type == 5 || type == 10 || type == 3) {
                            monthTransactions.get(key).add(transactionObj);
                        }
                    }
                }

                // A TreeMap's keySet and values iterate in the same key order, so monthKeys.get(i)
                // and months.get(i) name the same month.
                monthKeys = new ArrayList<>(labels.keySet());
                months = new ArrayList<>(labels.values());
                monthsRecyclerView.setAdapter(new AnalyticsMonthAdapter(months, getActivity()));
                // Opens on the newest month, which is the last index. With no sections the index
                // is -1, which showMonth treats as an empty month showing 0.00.
                showMonth(months.size() - 1);

            } else if (rootObject.getInt("errNum") == 1010) {
                UtilityMethods.refreshToken(getActivity(), sessionMgr);
            }
        } catch (Exception e) {
            System.out.println("Exception : " + e);
        }
    }

    /**
     * Adds up the month's transactions per store; a store drawn with its logo is type 1, a tinted
     * one type 0, and the rows run from the largest share down.
     */
    private void showMonth(int position) {
        ArrayList<AnalyticsTransaction> rows = new ArrayList<>();
        double total = 0;

        if (position >= 0 && position < monthKeys.size()) {
            LinkedHashMap<String, JSONObject> stores = new LinkedHashMap<>();
            LinkedHashMap<String, Double> amounts = new LinkedHashMap<>();
            LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
            try {
                for (JSONObject transactionObj : monthTransactions.get(monthKeys.get(position))) {
                    // Withdrawals are grouped under one fixed name whatever their business_name,
                    // so all of a month's ATM withdrawals form a single row.
                    String storeName = transactionObj.getInt("type") == 10 ? "ATM Withdrawal" : transactionObj.getString("business_name");
                    // Only the text before the first space is parsed, so "12.50 JD" gives 12.5; a
                    // value that is not a number throws and ends the loop.
                    double amount = Double.valueOf(transactionObj.getString("transaction_amount").split(" ")[0]);
                    if (!stores.containsKey(storeName)) {
                        // The store's first transaction supplies the row's logo, colour and texts,
                        // and its type decides how the row is drawn.
                        stores.put(storeName, transactionObj);
                        amounts.put(storeName, 0.0);
                        counts.put(storeName, 0);
                    }
                    amounts.put(storeName, amounts.get(storeName) + amount);
                    counts.put(storeName, counts.get(storeName) + 1);
                    total += amount;
                }
                for (String storeName : stores.keySet()) {
                    JSONObject first = stores.get(storeName);
                    // The share is a percentage of the month's total: stores with 30 and 10 out of
                    // 40 get 75 and 25. A total of zero gives 0, so there is no division by zero.
                    double share = total > 0 ? amounts.get(storeName) * 100 / total : 0;
                    // The rounded share is passed as text for display and the exact share as a
                    // double for sorting; amounts are fixed to two decimals in English digits.
                    rows.add(new AnalyticsTransaction(storeName, String.format(Locale.ENGLISH, "%.2f", amounts.get(storeName)),
                            first.getString("business_logo_url"), first.getInt("type") == 6 ? 1 : 0, first.getString("name"),
                            first.getString("message"), first.getString("bg_color"), String.valueOf(Math.round(share)), share,
                            counts.get(storeName)));
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        }

        // Sorting comes after building because the LinkedHashMap keeps first-seen order.
        // Collections.sort is stable, so stores with equal shares keep that order.
        Collections.sort(rows, new Comparator<AnalyticsTransaction>() {
            @Override
            public int compare(AnalyticsTransaction a, AnalyticsTransaction b) {
                return Double.compare(b.getPercentageDouble(), a.getPercentageDouble());
            }
        });
        // The month's total across all stores, fixed to two decimals, for example 40.00 JD.
        totalSpentTxt.setText(String.format(Locale.ENGLISH, "%.2f", total) + " JD");
        spendingListView.setAdapter(new AnalyticsTransactionsAdapter(rows, getActivity()));
    }
}
