/*
 * Shows the user's pending payment requests, fetched from the server with the session token, in a
 * titleless full-width window with a transparent background. onCreate attaches an adapter over the
 * shared requestsArray and starts getRequests. getRequests clears the list and issues a GET whose
 * success callback passes the body to responseHandler1. That handler parses transactionData into
 * Request objects and binds a fresh adapter over the same list. Server error 1010 triggers a token
 * refresh, while 101 and 103 show the server message.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.Models.Request;
import io.ralvobex.wafiicr.wafii.Models.RequestsAdapter;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestsActivity extends AppCompatActivity {

    private ListView requestsListView;
    /**
     * Shared between the adapters and the response handler. It is cleared before each fetch and
     * appended to while parsing.
     */
    private ArrayList<Request> requestsArray = new ArrayList<>();
    private SessionManager sessionMgr;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_requests);

        if (getWindow() != null) {
            // Full screen width with content height, so the activity looks like a dialog over the
            // previous screen.
            getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        sessionMgr = new SessionManager(this);
        requestsListView = findViewById(R.id.requestsListView);
        // The request runs asynchronously, so the list starts empty; the response handler then
        // fills it with the server entries.
        getRequests();
        RequestsAdapter requestsAdapter = new RequestsAdapter(requestsArray, this);
        requestsListView.setAdapter(requestsAdapter);

        requestsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row only prints that Request; it does not navigate anywhere.
                System.out.println(requestsArray.get(position));
            }
        });

    }

    private void getRequests() {
        // Cleared first so a repeated fetch does not append duplicates to the earlier entries.
        requestsArray.clear();
        // The GET needs no body fields; the endpoint and session token identify the data.
        JSONObject params = new JSONObject();
        System.out.println(Endpoints.GET_PAY_REQUESTS);
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_PAY_REQUESTS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, params, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                System.out.println(result);
                responseHandler1(result);
            }

            @Override
            public void onError(String error) {
                try {
                    // Errors only dismiss the shared progress dialog, and the list stays empty.
                    MyProgressDialog.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handle the json response from getRequests()
     * @param response
     */
    private void responseHandler1(String response) {

        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.get("errFlag") != null) {

                    if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 0) {
                        // Each entry must have business_name, transaction_amount,
                        // business_logo_url and datetime. A missing key throws, which ends parsing
                        // and is caught below.
                        JSONArray array = jsonObject.getJSONArray("transactionData");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) array.get(i);

                            requestsArray.add(new Request(jsonObject1.getString("business_name"), jsonObject1.getString("transaction_amount"), jsonObject1.getString("business_logo_url"),jsonObject1.getString("datetime")));
                        }
                        // A new adapter is bound so the ListView shows the parsed rows instead of
                        // the empty list it started with.
                        RequestsAdapter requestsAdapter = new RequestsAdapter(requestsArray, this);
                        requestsListView.setAdapter(requestsAdapter);
                        if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
                    } else if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 1) {
                        if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
                        if (jsonObject.get("errNum") != null) {

                            int errorNumber = jsonObject.getInt("errNum");
                            // 1010 starts a token refresh through UtilityMethods. The list is not
                            // fetched again here.
                            if (errorNumber == 1010) {
                                UtilityMethods.refreshToken(this, sessionMgr);
                                if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
                            }else if (errorNumber == 101) {
                                // For 101 and 103 the server's errMsg is shown as given. Other
                                // error numbers show nothing.
                                if (jsonObject.get("errMsg") != null)
                                    Toast.makeText(RequestsActivity.this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT).show();
                            }else if (errorNumber == 103) {
                                if (jsonObject.get("errMsg") != null)
                                    Toast.makeText(RequestsActivity.this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Any errFlag other than 0 or 1 is only logged.
                        System.out.println("Error at GET SUBS");
                        if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception ex) {
                System.out.println("Exception : " + ex);
            }
        } else {
            // Null or empty responses leave the list empty.
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

}
