/*
 * Collects card details in a form and links the card in two stages: first the payment gateway,
 * then the app's backend. onCreate requests a gateway session id from the backend, and the link
 * button sends the validated card fields to the gateway under that id. When the gateway update
 * succeeds, OnboardingCardLinkingActivity is opened with request code 1. If it returns result code
 * 2, createToken posts the CVV to the backend and shows a success or error dialog. On success the
 * user goes to MainActivityTabs, with an extra that depends on whether this screen was opened for
 * an initial top-up.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mastercard.gateway.android.sdk.Gateway;
import com.mastercard.gateway.android.sdk.Gateway3DSecureCallback;
import com.mastercard.gateway.android.sdk.GatewayCallback;
import com.mastercard.gateway.android.sdk.GatewayMap;

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.AlertDialog;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Gateway3DSecureCallback so that 3-D Secure outcomes can be delivered to
 * on3DSecureComplete and on3DSecureCancel.
 */
public class CardFormActivity extends AppCompatActivity implements Gateway3DSecureCallback {

    EditText expirtyTxt;
    EditText cvvTxt;
    EditText cardNumberTxt;
    Button linkCardBtn;
    EditText nameOnCardTxt;
    /**
     * Holds the text length after the previous edit in each watcher, so separators are added only
     * while the text grows and never while the user deletes.
     */
    int previousLengthcard = 0;
    int previousLengthexpiry = 0;
    TextView title_txt;
    Gateway gateway = new Gateway();
    /**
     * Stays empty until responseHandler stores the id from the backend, and the link button sends
     * whatever value is here at click time.
     */
    String sessionId = "";
    int THREEDS_REQUEST_CODE = 222;
    SessionManager sessionMgr;
    /**
     * Chooses which extra is sent to MainActivityTabs after a successful link.
     */
    boolean isInitialTopUp = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_form);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only the presence of the key matters; its value is never read.
            if (extras.containsKey("is_initial_topup")) {
                this.isInitialTopUp = true;
            }
        }
        sessionMgr = new SessionManager(this);

        // The gateway must have its merchant id and region set before updateSession runs.
        gateway.setMerchantId("YOUR_MERCHANT_ID");
        gateway.setRegion(Gateway.Region.ASIA_PACIFIC);
        title_txt = findViewById(R.id.bar_title_txt);
        title_txt.setText(R.string.add_credit_debit);
        nameOnCardTxt = findViewById(R.id.name_on_card_txt);
        cardNumberTxt = findViewById(R.id.card_number_txt);
        // Groups the card number into blocks of four digits while typing
        cardNumberTxt.addTextChangedListener(new TextWatcher() {

            private static final char space = ' ';

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces are appended at lengths 4, 9 and 14, after 4, 8 and 12 digits, which
                // gives a layout like "1234 5678 9012 3456". Each append fires this watcher again
                // before the outer call finishes. For example, typing the 4th digit appends a
                // space; the nested call sees length 5, matches no position and stores 5; the
                // outer call then also stores 5.
                if (editable.length() > previousLengthcard) {
                    if (editable.length() == 4) {
                        System.out.println("4 CHARACTERS");
                        cardNumberTxt.append(" ");
                    }
                    if (cardNumberTxt.length() == 9) {
                        System.out.println("9 CHARACTERS");
                        cardNumberTxt.append(" ");
                    }
                    if (cardNumberTxt.length() == 14) {
                        System.out.println("13 CHARACTERS");
                        cardNumberTxt.append(" ");
                    }
                }
                previousLengthcard = editable.length();
            }
        });

        expirtyTxt = findViewById(R.id.exp_txt);
        expirtyTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing the second month digit appends "/", so "12" becomes "12/", and entering
                // two year digits gives the 5-character form "12/27" that the link button expects.
                if (editable.length() > previousLengthexpiry) {
                    if (editable.length() == 2) {
                        expirtyTxt.append("/");
                    }
                }
                previousLengthexpiry = editable.length();
            }
        });
        cvvTxt = findViewById(R.id.cvv_txt);


        linkCardBtn = findViewById(R.id.link_btn);
        linkCardBtn.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog is shown before validation, which is why both the valid and
                // the invalid branch dismiss it.
                MyProgressDialog.showProgressDialog(CardFormActivity.this,"Loading..");
                // Requires a non-blank name, exactly 16 digits once spaces are removed, a
                // 5-character expiry and a 3-character CVV. If any check fails, the dialog is
                // dismissed without telling the user.
                if (!nameOnCardTxt.getText().toString().trim().isEmpty() && cardNumberTxt.getText().toString().replaceAll(" ","").length()==16 && expirtyTxt.getText().toString().replaceAll(" ","").trim().length()==5  && cvvTxt.getText().toString().trim().length()==3){
                    // For "12/27", splitting on "/" gives month "12" and year "27".
                    String month = expirtyTxt.getText().toString().trim().split("/")[0];
                    String year = expirtyTxt.getText().toString().trim().split("/")[1];
                    // The keys are gateway field paths, and the card number is sent without the
                    // separator spaces that the watcher inserted.
                    GatewayMap request = new GatewayMap()
                            .set("sourceOfFunds.provided.card.nameOnCard", nameOnCardTxt.getText().toString().trim())
                            .set("sourceOfFunds.provided.card.number", cardNumberTxt.getText().toString().replaceAll(" ","").trim())
                            .set("sourceOfFunds.provided.card.securityCode", cvvTxt.getText().toString().trim())
                            .set("sourceOfFunds.provided.card.expiry.month", month)
                            .set("sourceOfFunds.provided.card.expiry.year", year)
                            .set("sourceOfFunds.type", "CARD");
                    // Sends the card fields to the gateway session fetched at startup. On success
                    // the next screen is started with request code 1, the only code
                    // onActivityResult acts on; on error the dialog is dismissed and nothing else
                    // happens.
                    gateway.updateSession(sessionId, "57",request, new GatewayCallback() {
                        @Override
                        public void onSuccess(GatewayMap response) {
                            System.out.println(response);
                            MyProgressDialog.dismissProgressDialog();
                            Intent intent = new Intent(CardFormActivity.this,OnboardingCardLinkingActivity.class);
                            intent.putExtra("is_initial_topup",1);
                            startActivityForResult (intent,1);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            System.out.println(throwable);
                            MyProgressDialog.dismissProgressDialog();
                        }
                    });
                }else{
                    MyProgressDialog.dismissProgressDialog();
                    System.out.println("HELLO BIC BOI");
                }
            }
        });
        getSessionId(false);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("WE IN HERE BEFORE + " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("WE IN HERE + " + requestCode);
        // Only request 1 returning result code 2 continues to token creation. The CVV comes from
        // the returned "cvv" extra, falls back to the form field, and is an empty string when no
        // data came back.
        if (requestCode == 1 && resultCode == 2) {
            if (data != null) {
                String cvv = "";
                if (data.hasExtra("cvv"))
                    cvv = data.getStringExtra("cvv");
                else
                    cvv = cvvTxt.getText().toString();

                createToken(true, cvv);
            } else {
                createToken(true, "");

            }
        }

    }



    /**
     * Posts {"cvv": cvv} to the token endpoint with the user's session token, and opens a loading
     * AlertDialog that is passed on so responseHandler3 can dismiss it. isBtnCall is passed on as
     * responseHandler3's showDialog flag.
     */
    public void createToken(boolean isBtnCall,final String cvv) {

        JSONObject cobj = new JSONObject();
        try {
            cobj.put("cvv",cvv);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final AlertDialog alertDialog = new AlertDialog(this,"Loading...", "Adding card..");
        alertDialog.show();
        alertDialog.setLoading(true);

        System.out.println("REDEEMING");
        System.out.println("CALLING CREATE TOKEN");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.CREATE_TOKEN_V2, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, cobj, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                responseHandler3(result, isBtnCall,cvv,alertDialog);
                System.out.println(result);

            }

            @Override
            public void onError(String error) {
                // Dismisses both the progress dialog and the loading dialog. The catch keeps a
                // failed dismiss from escaping the network callback.
                try {
                    MyProgressDialog.dismissProgressDialog();
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Handles three errFlag outcomes. 0 replaces the loading dialog with a success dialog whose OK
     * button leaves this screen. 1 shows the server's errMsg in an error dialog. Any other value
     * only dismisses the progress dialog, and only when showDialog is true. A missing errFlag
     * makes JSONObject.get throw, and the final catch logs it.
     */
    private void responseHandler3(String res, boolean showDialog,final String cvv,final AlertDialog alertDialog) {
        if (res != null && !"".equals(res)) {
            try {
                JSONObject json_obj = new JSONObject(res);
                if (json_obj.get("errFlag") != null) {
                    // The flag is parsed from its string form, so both 0 and "0" in the JSON give
                    // 0.
                    int errFlag = Integer.valueOf(json_obj.get("errFlag").toString());
                    if (errFlag == 0) {
                        alertDialog.dismiss();
                        final AlertDialog alertDialog2 = new AlertDialog(this,"Success","You have successfully linked your card with Wafii!");
                        alertDialog2.show();
                        alertDialog2.setImage(R.drawable.successtick);
                        alertDialog2.setButton1ClickListener("OK", true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The two branches differ only in the extra key, "card_added" for
                                // an initial top-up and "pay" otherwise. Both clear the activities
                                // above MainActivityTabs and finish this one.
                                if (isInitialTopUp) {
                                    Intent i = new Intent(CardFormActivity.this, MainActivityTabs.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.putExtra("card_added", "");
                                    startActivity(i);
                                    CardFormActivity.this.finish();
                                    alertDialog2.dismiss();

                                } else {
                                    Intent i = new Intent(CardFormActivity.this, MainActivityTabs.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.putExtra("pay", "");
                                    startActivity(i);
                                    CardFormActivity.this.finish();
                                    alertDialog2.dismiss();

                                }
                            }
                        });


                    } else if (errFlag == 1) {
                        alertDialog.dismiss();
                        String messag = json_obj.getString("errMsg");
                        final AlertDialog alertDialog2 = new AlertDialog(this,"Error",messag);
                        alertDialog2.show();
                        alertDialog2.setButton1ClickListener("OK", true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog2.dismiss();
                            }
                        });
                        alertDialog2.setImage(R.drawable.failuretick);
                    } else {
                        if (showDialog)
                            MyProgressDialog.dismissProgressDialog();
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        } else
            System.out.println("SplashAct loginResponseHandler response == null or empty");
    }


    /**
     * Posts an empty body to the 3-D Secure check endpoint and passes the reply to
     * responseHandler2.
     */
    private void check3DSecureEnrollment(boolean isBtnCall) {
        JSONObject cobj = new JSONObject();


        OkHttp3Connection.doOkHttp3Connection(Endpoints.CHECK_3DSECURE, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, cobj, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                System.out.println(result);
                responseHandler2(result,isBtnCall);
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
     * On errFlag 0, reads the redirect HTML at apiRes.gatewayResponse.authentication.redirectHtml
     * and opens the gateway's 3-D Secure screen titled "Verification". On errFlag 1, handles the
     * error numbers the same way responseHandler does.
     */
    private void responseHandler2(String res, boolean showDialog) {
        if (res != null && !"".equals(res)) {
            try {
                JSONObject json_obj = new JSONObject(res);
                if (json_obj.get("errFlag") != null) {

                    if (Integer.valueOf(json_obj.get("errFlag").toString()) == 0) {

                        // getJSONObject throws when a key is absent rather than returning null, so
                        // a reply missing any object on this path ends in the catch below.
                        if(json_obj.getJSONObject("apiRes")!=null){
                            Gateway.start3DSecureActivity(this,
                                    json_obj.getJSONObject("apiRes").getJSONObject("gatewayResponse").getJSONObject("authentication").getString("redirectHtml"),"Verification");



                        }



                    } else if (Integer.valueOf(json_obj.get("errFlag").toString()) == 1) {
                        if (showDialog)
                            MyProgressDialog.dismissProgressDialog();
                        if (json_obj.get("errNum") != null) {
                            int errNum = json_obj.getInt("errNum");
                            // Error 1010 asks UtilityMethods to refresh the session token and does
                            // not retry the check here. Errors 101 and 103 show errMsg in a toast,
                            // and other numbers are ignored.
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(CardFormActivity.this, sessionMgr);
                            } else if (errNum== 101) {
                                if (json_obj.get("errMsg") != null)
                                    Toast.makeText(CardFormActivity.this, json_obj.getString("errMsg"), Toast.LENGTH_SHORT).show();
                            }else if (errNum == 103) {
                                if (json_obj.get("errMsg") != null)
                                    Toast.makeText(CardFormActivity.this, json_obj.getString("errMsg"), Toast.LENGTH_SHORT).show();

                            }
                        }
                    } else {
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        } else
            System.out.println("SplashAct loginResponseHandler response == null or empty");
    }

    /**
     * Fetches the gateway session id with a GET request; the reply is handled by responseHandler,
     * which stores it in sessionId.
     */
    private void getSessionId(boolean isBtnCall) {
        JSONObject cobj = new JSONObject();


        System.out.println(Endpoints.GET_PROVIDERS);
        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_SESSIONID, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, cobj, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                System.out.println(result);
                responseHandler(result,isBtnCall);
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
     * On errFlag 0, stores sessionId for the link button's updateSession call. On errFlag 1,
     * refreshes the token for error 1010 and shows errMsg in a toast for 101 and 103.
     */
    private void responseHandler(String res, boolean showDialog) {
        if (res != null && !"".equals(res)) {
            try {
                JSONObject json_obj = new JSONObject(res);
                if (json_obj.get("errFlag") != null) {

                    if (Integer.valueOf(json_obj.get("errFlag").toString()) == 0) {

                        if(json_obj.get("sessionId")!=null){
                            sessionId = json_obj.getString("sessionId");

                        }



                    } else if (Integer.valueOf(json_obj.get("errFlag").toString()) == 1) {
                        // onCreate passes false, so a failure during startup leaves the progress
                        // dialog alone.
                        if (showDialog)
                            MyProgressDialog.dismissProgressDialog();
                        if (json_obj.get("errNum") != null) {
                            int errNum = json_obj.getInt("errNum");
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(CardFormActivity.this, sessionMgr);
                            } else if (errNum == 101) {
                                if (json_obj.get("errMsg") != null)
                                    Toast.makeText(CardFormActivity.this, json_obj.getString("errMsg"), Toast.LENGTH_SHORT).show();
                            }else if (errNum == 103) {
                                if (json_obj.get("errMsg") != null)
                                    Toast.makeText(CardFormActivity.this, json_obj.getString("errMsg"), Toast.LENGTH_SHORT).show();

                            }
                        }
                    } else {
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        } else
            System.out.println("SplashAct loginResponseHandler response == null or empty");
    }


    /**
     * The 3-D Secure result is only logged; no session or card state changes here.
     */
    @Override
    public void on3DSecureComplete(GatewayMap response) {
        System.out.println(response);
    }

    @Override
    public void on3DSecureCancel() {
        System.out.println("CANCELLED");
    }
}
