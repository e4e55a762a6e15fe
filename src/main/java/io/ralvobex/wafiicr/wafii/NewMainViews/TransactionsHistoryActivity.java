/*
 * Lists the payment transactions for the current session. onCreate titles the bar "History", binds
 * the ListView and calls getTransactions. getTransactions clears the list and sends a GET to
 * GET_PAY_TRANSACTIONS with the session token. On success, responseHandler1 turns each
 * transactionData entry into a Transaction and attaches a new TransactionsAdapter. An error
 * response with errNum 1010 triggers a token refresh.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.Models.TransactionsAdapter;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Transaction;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionsHistoryActivity extends AppCompatActivity {

    private ListView transactionsListView;
    private TextView title_txt;

    /**
     * Cleared by getTransactions when the request is sent, then filled by responseHandler1 when
     * the response arrives.
     */
    private ArrayList<Transaction> transactionsArray = new ArrayList<>();
    SessionManager sessionMgr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_history);

        sessionMgr = new SessionManager(this);

        title_txt = findViewById(R.id.bar_title_txt);
        title_txt.setText("History");
        transactionsListView = findViewById(R.id.listView);

        getTransactions();

    }

    /**
     * The list is emptied before the request goes out, so entries from an earlier response are
     * removed even if this request fails.
     */
    private void getTransactions() {

        System.out.println("GETTING TRANSACTIONS");

        transactionsArray.clear();

        JSONObject jsonParams = new JSONObject();

        System.out.println(Endpoints.GET_PAY_TRANSACTIONS);

        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_PAY_TRANSACTIONS,sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.GET, jsonParams, new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("MainActivity", "onSuccess: " + result+"");
                        System.out.println(result);
                        responseHandler1(result);

                    }

                    @Override
                    public void onError(String result) {

                        try {
                            MyProgressDialog.dismissProgressDialog();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Only errFlag 0 fills the list. Because errFlag is parsed from its string form, 0 and "0"
     * both count as success. A missing errFlag or transactionData key makes org.json throw, and
     * the catch prints the exception.
     */
    private void responseHandler1(String response) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonResponse = new JSONObject(response);

                if (jsonResponse.get("errFlag") != null) {
                    int errFlag = Integer.valueOf(jsonResponse.get("errFlag").toString());

                    if (errFlag == 0) {

                        JSONArray transactionsArrayJSON = jsonResponse.getJSONArray("transactionData");

                        for (int i = 0; i < transactionsArrayJSON.length(); i++) {

                            JSONObject transaction = (JSONObject) transactionsArrayJSON.get(i);
                            // Takes six strings in constructor order: business_name,
                            // transaction_amount, business_logo_url, points, datetime and type. A
                            // missing key throws, which stops the loop, and no adapter is set.
                            transactionsArray.add(new Transaction(transaction.getString("business_name"),transaction.getString("transaction_amount"),transaction.getString("business_logo_url"),transaction.getString("points"),transaction.getString("datetime"),transaction.getString("type")));
                        }

                        // A new adapter is set on every successful response, so the ListView shows
                        // the rebuilt list.
                        TransactionsAdapter adapter = new TransactionsAdapter(transactionsArray, this);
                        transactionsListView.setAdapter(adapter);




                    } else if (errFlag == 1) {

                        if (jsonResponse.get("errNum") != null) {

                            int errNum = jsonResponse.getInt("errNum");

                            if (errNum == 1010) {
                                // errNum 1010 asks UtilityMethods to refresh the session token;
                                // the transactions are not requested again here.
                                UtilityMethods.refreshToken(this, sessionMgr);
                            }
                            else if (errNum == 101) {
                                jsonResponse.get("errMsg");

                            }
                            else if (errNum == 103) {
                                jsonResponse.get("errMsg");
                            }

                        }
                    } else {
                        // Any errFlag other than 0 or 1 is only logged.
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
}
