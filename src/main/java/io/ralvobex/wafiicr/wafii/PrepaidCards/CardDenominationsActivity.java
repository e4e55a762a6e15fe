/*
 * Lists prepaid card denominations for a carrier and category, and runs a two-request purchase
 * when one is tapped. The category and logo URL arrive as intent extras, and getDenominations
 * loads the rows for them. A tap calls initiatePrepaidCardTransaction, whose reply supplies a
 * transaction id that initiatePaymentRequest then sends as its token. The payment reply opens the
 * confirmation activity with the store name, logo, amount and transaction id. Each step starts
 * only from the previous step's success handler, so the order of requests is fixed, and
 * transactionId carries the id between the first two.
 */
package io.ralvobex.wafiicr.wafii.PrepaidCards;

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

public class CardDenominationsActivity extends AppCompatActivity {
    private SessionManager sessionMgr;
    private RecyclerView denominationsListview;
    private DenominationsAdapter denominationsAdapter;
    private TextView titleTxt;
    private ArrayList<Denomination> denominationsArray = new ArrayList<Denomination>();
    private String carrier = "Zain";
    /**
     * Empty when the intent has no category extra. It then goes into the title, the request path
     * and the purchase body as an empty string.
     */
    private String category = "";
    /**
     * Set from the transaction reply before the payment request is sent. A later purchase on this
     * screen overwrites it.
     */
    private String transactionId = "";
    private String logoURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the categories layout, so the list and title views have the same ids as on that
        // screen.
        setContentView(R.layout.activity_card_categories);

        sessionMgr=new SessionManager(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            if (extras.containsKey("category")) {
                category = extras.getString("category");
            }
            if (extras.containsKey("logo_url")) {
                logoURL = extras.getString("logo_url");
            }

        }

        denominationsListview = findViewById(R.id.listView);

        titleTxt = findViewById(R.id.bar_title_txt);
        // The title is the carrier, a space, then the category. With an empty category it is the
        // carrier followed by a trailing space.
        titleTxt.setText(carrier + " " + category);
        getDenominations(false);
    }
    private void getDenominations(boolean showDialog){


        JSONObject reqJSON = new JSONObject();

        System.out.println("REDEEMING");
        final boolean showDialog2 = showDialog;
        // The path is the endpoint, the carrier, "/", then the category. For example, category
        // "Data" makes the path end in the carrier followed by "/Data".
        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_PREPAID_DENOMINATIONS + carrier + "/" + category, sessionMgr.getSessionToken(),  OkHttp3Connection.Request_type.GET, reqJSON, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String response) {

                Log.d("MainActivity", "onSuccess: " + response);
                // The progress dialog is dismissed before parsing, whatever showDialog says.
                MyProgressDialog.dismissProgressDialog();
                responseHandler4(response, showDialog2);
                System.out.println(response);

            }
            @Override
            public void onError(String error) {

                try{
                    MyProgressDialog.dismissProgressDialog();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    private void responseHandler4(String responseStr, boolean showDialog) {
        if(responseStr != null && !"".equals(responseStr)){
            try {
                JSONObject responseJSON = new JSONObject(responseStr);
                if(responseJSON.get("errFlag") != null){
                    if(Integer.valueOf(responseJSON.get("errFlag").toString()) == 0){
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if(responseJSON.get("denominations") != null){
                            denominationsArray.clear();
                            JSONArray denominations = responseJSON.getJSONArray("denominations");
                            for (int i = 0; i < denominations.length(); i++) {

                                // Each element must be an object with carrier, category,
                                // denomination and price. A missing key throws into the catch
                                // after the list was cleared, and no new adapter is set in that
                                // case.
                                denominationsArray.add(
                                        new Denomination(
                                                denominations.getJSONObject(i).getString("carrier"),
                                                denominations.getJSONObject(i).getString("category"),
                                                denominations.getJSONObject(i).getString("denomination"),
                                                denominations.getJSONObject(i).getDouble("price"),
                                                logoURL
                                                ));

                            }

                            LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                            denominationsListview.setLayoutManager(llm);

                            denominationsAdapter = new DenominationsAdapter(denominationsArray, this, new OnListFragmentInteractionListenerDenominations() {

                                @Override
                                public void onListFragmentInteraction(Denomination item) {
                                    System.out.println(item.getDenomination());
                                    // A tap posts the purchase request directly with showDialog
                                    // true, so the transaction handler's dismissals will run.
                                    initiatePrepaidCardTransaction(true, item.getDenomination());
                                }


                            });
                            denominationsListview.setAdapter(denominationsAdapter);


                        }
                    }
                    else if(Integer.valueOf(responseJSON.get("errFlag").toString()) == 1){
                        //API response ERROR.


                        if(responseJSON.get("errNum") != null){
                            if(responseJSON.getInt("errNum") == 1010){
                                //errNum 1010 => session token expired.
                                UtilityMethods.refreshToken(this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();

                            }
                        }


                        if(responseJSON.get("errMsg") != null){
                            Toast.makeText(this, responseJSON.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        //Unknown error.
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        }
        else{
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }



    /**
     * Step one of the purchase: POSTs carrier, category and denomination. On success,
     * handlePrepaidCardTransactionResponse moves on to the payment request.
     */
    private void initiatePrepaidCardTransaction(boolean showDialog, String denomination){

        // The body carries the fixed carrier, the category from the intent and the tapped
        // denomination string.
        JSONObject reqJSON = new JSONObject();
        // Add parameters to body of json.
        try {
            reqJSON.put("carrier", carrier);
            reqJSON.put("category", category);
            reqJSON.put("denomination", denomination);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("REDEEMING");
        final boolean showDialog2 = showDialog;
        // A POST with the session token. Only a successful reply moves on, through
        // handlePrepaidCardTransactionResponse.
        OkHttp3Connection.doOkHttp3Connection(Endpoints.INITIATE_PREPAIDCARD_TRANSACTION, sessionMgr.getSessionToken(),  OkHttp3Connection.Request_type.POST, reqJSON, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String response) {

                Log.d("MainActivity", "onSuccess: " + response);
                MyProgressDialog.dismissProgressDialog();
                handlePrepaidCardTransactionResponse(response, showDialog2);
                System.out.println(response);

            }
            @Override
            public void onError(String error) {

                try{
                    MyProgressDialog.dismissProgressDialog();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    private void handlePrepaidCardTransactionResponse(String responseStr, boolean showDialog) {
        if(responseStr != null && !"".equals(responseStr)){
            try {
                JSONObject responseJSON = new JSONObject(responseStr);
                if(responseJSON.get("errFlag") != null){
                    if(Integer.valueOf(responseJSON.get("errFlag").toString()) == 0){
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        // A reply without transactionId makes get throw, so initiatePaymentRequest
                        // is never called and the catch only logs.
                        if(responseJSON.get("transactionId") != null){
                            transactionId = responseJSON.getString("transactionId");
                        }


                        // Sends the id just stored as the payment token, and runs only on errFlag
                        // 0.
                        initiatePaymentRequest(true, transactionId);

                    }
                    else if(Integer.valueOf(responseJSON.get("errFlag").toString()) == 1){
                        //API response ERROR.



                        if(responseJSON.get("errMsg") != null){
                            // Unlike the other handlers, the toast comes before the errNum check.
                            // A reply missing errMsg therefore throws before the 1010 token
                            // refresh can run.
                            Toast.makeText(this, responseJSON.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }
                        if(responseJSON.get("errNum") != null){
                            if(responseJSON.getInt("errNum") == 1010){
                                //errNum 1010 => session token expired.
                                UtilityMethods.refreshToken(this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();

                            }

                        }

                    }
                    else{
                        //Unknown error.
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        // Other errFlag values only log, so the purchase stops here without a
                        // message to the user.
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        }
        else{
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }



    /**
     * Posts the transaction id under the key "token". The parameter shadows the field of the same
     * name, but from the transaction handler both hold the same value.
     */
    private void initiatePaymentRequest(boolean showDialog, String transactionId){

        JSONObject reqJSON = new JSONObject();
        // Add parameters to body of json.
        try {
            reqJSON.put("token", transactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("REDEEMING");
        final boolean showDialog2 = showDialog;
        OkHttp3Connection.doOkHttp3Connection(Endpoints.INITIATE_PAY, sessionMgr.getSessionToken(),  OkHttp3Connection.Request_type.POST, reqJSON, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String response) {

                Log.d("MainActivity", "onSuccess: " + response);
                MyProgressDialog.dismissProgressDialog();
                // The payment reply is parsed by handleInitiatePaymentRequestResponse, and the
                // dialog is already dismissed at this point.
                handleInitiatePaymentRequestResponse(response, showDialog2);
                System.out.println(response);

            }
            @Override
            public void onError(String error) {

                try{
                    MyProgressDialog.dismissProgressDialog();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    private void handleInitiatePaymentRequestResponse(String responseStr, boolean showDialog) {
        if(responseStr != null && !"".equals(responseStr)){
            try {
                JSONObject responseJSON = new JSONObject(responseStr);
                if(responseJSON.get("errFlag") != null){
                    if(Integer.valueOf(responseJSON.get("errFlag").toString()) == 0){
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if(responseJSON.get("transactionData") != null){
                            // name, business_logo_url and transaction_amount come from
                            // transactionData, and transactionId comes from the top level. If any
                            // of them is missing, get throws into the catch and no screen opens.
                            JSONObject storeDetails = responseJSON.getJSONObject("transactionData");
                            Intent intent = new Intent(this, WafiiPAYConfirmationActivity.class);
                            intent.putExtra("business_name", storeDetails.getString("name"));
                            intent.putExtra("business_logo_url", storeDetails.getString("business_logo_url"));
                            intent.putExtra("transaction_amount", storeDetails.getString("transaction_amount"));
                            intent.putExtra("transaction_id", responseJSON.getString("transactionId"));
                            // Both flags are always true on this path, which separates it from
                            // other flows that open the same confirmation activity.
                            intent.putExtra("is_payment_request", true);
                            intent.putExtra("is_prepaid_card", true);
                            startActivity(intent);
                        }
                    }
                    else if(Integer.valueOf(responseJSON.get("errFlag").toString()) == 1){
                        //API response ERROR.


                        if(responseJSON.get("errNum") != null){
                            // Here errNum is checked before errMsg, so the 1010 refresh still runs
                            // when errMsg is absent.
                            if(responseJSON.getInt("errNum") == 1010){
                                //errNum 1010 => session token expired.
                                UtilityMethods.refreshToken(this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();

                            }
                        }


                        if(responseJSON.get("errMsg") != null){
                            Toast.makeText(this, responseJSON.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        //Unknown error.
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        // Other errFlag values only log, so the user sees no message and stays on
                        // this screen.
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        }
        else{
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

}
