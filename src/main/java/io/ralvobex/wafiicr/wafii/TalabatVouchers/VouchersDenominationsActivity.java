/*
 * Lists the purchasable amounts for one voucher vendor and drives the purchase of the one the user
 * taps. On start it reads the vendor, business id and logo URL from the intent, then GETs the
 * denominations for that business and shows them through DenominationsAdapter. A tap runs three
 * steps in order, each started from the previous success: a transaction POST with the denomination
 * and business id, a payment-request POST with the returned transaction id, and finally
 * WafiiPAYConfirmationActivity launched with the returned business name, logo, amount and
 * transaction id. Every reply is read by its errFlag: 0 proceeds, and 1 shows errMsg and may
 * refresh the session.
 */
package io.ralvobex.wafiicr.wafii.TalabatVouchers;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.ralvobex.wafiicr.wafii.Activities.WafiiPAYConfirmationActivity;
import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListenerDenominations;
import io.ralvobex.wafiicr.wafii.PrepaidCards.Denomination;
import io.ralvobex.wafiicr.wafii.PrepaidCards.DenominationsAdapter;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VouchersDenominationsActivity extends AppCompatActivity {

    private RecyclerView denominationsListview;
    private DenominationsAdapter denominationsAdapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled on each successful
     * denominations response.
     */
    private ArrayList<Denomination> denominationsArray = new ArrayList<>();
    private SessionManager sessionMgr;

    private TextView titleTxt;

    /**
     * carrier is fixed and stamped on every Denomination built here. category stays empty, so the
     * title shows the vendor followed by a trailing space. transactionId holds the id from the
     * latest transaction response.
     */
    private String carrier = "Talabat", category = "", transactionId = "";

    /**
     * vendor, businessId and logoURL come from intent extras and stay empty when absent.
     * businessId is appended to the denominations URL and sent with each transaction, and logoURL
     * is given to every denomination row.
     */
    private String vendor = "";
    private String businessId = "";
    private String logoURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_categories);

        // The session token read from here authorises all three requests this screen makes.
        sessionMgr = new SessionManager(VouchersDenominationsActivity.this);

        //Read the parameters passed by the calling activity
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            if(bundle.containsKey("vendor")) {
                vendor = bundle.getString("vendor");
            }
            if(bundle.containsKey("business_id")) {
                businessId = bundle.getString("business_id");
            }
            if(bundle.containsKey("logo_url")) {
                logoURL = bundle.getString("logo_url");
            }
        }

        denominationsListview = findViewById(R.id.listView);
        titleTxt = findViewById(R.id.bar_title_txt);

        titleTxt.setText(vendor + " " + category);
        // The first fetch passes false, so no progress dialog is opened for it, although the
        // callbacks still call dismiss.
        getDenominations(false);
    }

    /**
     * First step: fetches the vendor's denominations for businessId; showDialog is only forwarded
     * to the response handler.
     */
    private void getDenominations(boolean showDialog){
        JSONObject jsonObject = new JSONObject();
        System.out.println("REDEEMING");
        // GET with an empty JSON body. The business id is a path segment, so an empty businessId
        // leaves the URL ending in a slash.
        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_VOUCHERS_DENOMINATIONS + "/" + businessId,
                sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.GET, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {

            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                // The dialog is dismissed before parsing on every success, so the showDialog
                // dismissals inside the handlers repeat this call.
                MyProgressDialog.dismissProgressDialog();
                responseHandler4(result, showDialog);
                System.out.println(result);
            }

            @Override
            public void onError(String error) {
                // Network errors only close the dialog: the list stays as it was and no message is
                // shown. The try guards the dismiss call itself.
                try {
                    MyProgressDialog.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handling the denominations list response
     *
     * @param response server response body
     */
    private void responseHandler4(String response, boolean showDialog) {
        // Branches on errFlag: 0 fills the list, 1 shows errMsg and may refresh the session, and
        // anything else just logs. A body that is not JSON, or one missing errFlag or
        // denominations, raises a JSONException that the catch logs.
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.get("errFlag") != null){
                    if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 0) {
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if (jsonResponse.get("denominations") != null) {
                            // Clearing first keeps a repeated fetch from appending duplicates to
                            // the shared list.
                            denominationsArray.clear();
                            JSONArray jsonArray = jsonResponse.getJSONArray("denominations");

                            // Each array entry needs a string denomination and a numeric price.
                            // One bad entry throws and stops the loop, and the rows added so far
                            // are not shown, because the adapter is set only after the loop.
                            for (int i = 0; i < jsonArray.length(); i++){
                                denominationsArray.add(new Denomination(carrier, "",
                                        jsonArray.getJSONObject(i).getString("denomination"),
                                        jsonArray.getJSONObject(i).getDouble("price"), logoURL));
                            }
                            // A new layout manager and a new adapter are set on every successful
                            // response; the old adapter is not notified.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                            denominationsListview.setLayoutManager(layoutManager);

                            denominationsAdapter = new DenominationsAdapter(denominationsArray, this, new OnListFragmentInteractionListenerDenominations() {
                                @Override
                                public void onListFragmentInteraction(Denomination item) {
                                    System.out.println(item.getDenomination());
                                    initiateVoucherTransaction(true, item.getDenomination());
                                }
                            });
                            denominationsListview.setAdapter(denominationsAdapter);
                        }
                    } else if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 1) {
                        if (jsonResponse.get("errMsg") != null) {
                            Toast.makeText(VouchersDenominationsActivity.this, jsonResponse.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }
                        if (jsonResponse.has("errNum")) {
                            // errNum 1010 hands the session to UtilityMethods.refreshToken. has()
                            // is checked first, so an error reply without errNum does not throw
                            // here.
                            if(jsonResponse.getInt("errNum") == 1010) {
                                UtilityMethods.refreshToken(this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                    } else {
                        if(showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                // If response text does not contain the JSON Object
                System.out.println("Exception : " + e);
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * Second step: POSTs the chosen denomination and businessId, and on success hands the returned
     * transactionId to initiatePaymentRequest. The dialog opened here is closed by the callbacks.
     */
    private void initiateVoucherTransaction(boolean showDialog, String denomination){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("denomination", denomination);
            jsonObject.put("business_id", businessId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(showDialog) {
            MyProgressDialog.showProgressDialog(this, "Loading ..");
        }
        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.INITIATE_VOUCHER_TRANSACTION, sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {

            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                MyProgressDialog.dismissProgressDialog();
                handleVoucherTransactionResponse(result, showDialog);
                System.out.println(result);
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
     * Handling the voucher transaction response
     *
     * @param response server response body
     */
    private void handleVoucherTransactionResponse(String response, boolean showDialog) {
        // Uses the same errFlag branching as the list handler, but success moves on to the payment
        // request instead of filling the list.
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.get("errFlag") != null){
                    if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 0) {
                        if(showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        // If the response lacks transactionId, get throws and the catch logs it,
                        // so the payment step is skipped; otherwise the id replaces the stored
                        // one.
                        if(jsonResponse.get("transactionId") != null) {
                            transactionId = jsonResponse.getString("transactionId");
                        }

                        // The transaction id is sent as the payment request's token, and a
                        // progress dialog is always shown for it.
                        initiatePaymentRequest(true, transactionId);
                    } else if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 1) {
                        if (jsonResponse.get("errMsg") != null) {
                            Toast.makeText(VouchersDenominationsActivity.this, jsonResponse.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }
                        // Here errNum is read with get, so an error reply without errNum throws
                        // after the toast has been shown and ends in the catch.
                        if(jsonResponse.get("errNum") != null) {
                            if (jsonResponse.getInt("errNum") == 1010){
                                UtilityMethods.refreshToken(this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                    } else {
                        if(showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                // If response text does not contain the JSON Object
                System.out.println("Exception : " + e);
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * Third step: POSTs the transaction id under the key token and, on success, opens the
     * confirmation screen with the returned transaction data.
     */
    private void initiatePaymentRequest(boolean showDialog, String token){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(showDialog) {
            MyProgressDialog.showProgressDialog(this, "Loading ..");
        }
        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.INITIATE_PAY, sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {

            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                MyProgressDialog.dismissProgressDialog();
                handleInitiatePaymentRequestResponse(result, showDialog);
                System.out.println(result);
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
     * Handling the payment request response
     *
     * @param response server response body
     */
    private void handleInitiatePaymentRequestResponse(String response, boolean showDialog) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.get("errFlag") != null){
                    if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 0) {
                        if(showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        // transactionData must hold name, business_logo_url and
                        // transaction_amount, and the top level must hold transactionId; any
                        // missing key throws before startActivity, so no screen opens.
                        if(jsonResponse.get("transactionData") != null) {
                            JSONObject transactionData = jsonResponse.getJSONObject("transactionData");

                            Intent intent = new Intent(VouchersDenominationsActivity.this, WafiiPAYConfirmationActivity.class);
                            intent.putExtra("business_name", transactionData.getString("name"));
                            intent.putExtra("business_logo_url", transactionData.getString("business_logo_url"));
                            intent.putExtra("transaction_amount", transactionData.getString("transaction_amount"));
                            intent.putExtra("transaction_id", jsonResponse.getString("transactionId"));
                            intent.putExtra("is_payment_request", true);
                            intent.putExtra("is_voucher", true);
                            // This activity is not finished, so Back from the confirmation screen
                            // returns to the denominations list.
                            startActivity(intent);
                        }
                    } else if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 1) {
                        // In this handler the errNum check runs before errMsg, so with 1010 the
                        // session refresh starts before the toast; a missing errNum throws, and
                        // then the toast is never shown.
                        if(jsonResponse.get("errNum") != null) {
                            if (jsonResponse.getInt("errNum") == 1010){
                                UtilityMethods.refreshToken(this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }

                        if (jsonResponse.get("errMsg") != null) {
                            Toast.makeText(VouchersDenominationsActivity.this, jsonResponse.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any errFlag other than 0 or 1 only logs, leaving the user on the list
                        // with no message.
                        if(showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                // If response text does not contain the JSON Object
                System.out.println("Exception : " + e);
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }
}
