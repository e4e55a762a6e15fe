/*
 * Shows a single-field dialog for a payment OTP and, as soon as the typed code reaches the
 * expected length, posts it to a complete-pay endpoint with the selected payment methods and
 * transaction id. The constructor flags choose the code length (isEwallet), the endpoint (isV3)
 * and an extra for the success screen (isCardTopUp). The JSON reply is read by its errFlag:
 * success opens the success activity with cashback, voucher or card extras, while an error toasts
 * the server message and may refresh the session token.
 */
package io.ralvobex.wafiicr.wafii;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.ralvobex.wafiicr.wafii.Activities.WafiiPAYSuccessActivity;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOTPDialog extends Dialog {

    private Activity activity;
    private ArrayList<String> selectedPaymentMethods ;
    private SessionManager sessionMgr;
    /**
     * Set once by the constructor: isEwallet picks a 4- or 6-character code, isV3 picks the
     * endpoint, and isCardTopUp adds the is_card extra on success.
     */
    private Boolean isEwallet, isV3, isCardTopUp;

    private String transactionId = "";
    private EditText otpText;

    public PaymentOTPDialog(Activity activity, String transactionId, ArrayList<String> selectedPaymentMethods, Boolean isEwallet, Boolean isV3, Boolean isCardTopUp) {
        super(activity);
        this.transactionId = transactionId;
        this.selectedPaymentMethods = selectedPaymentMethods;
        this.isEwallet = isEwallet;
        this.isV3 = isV3;
        this.isCardTopUp = isCardTopUp;
        this.activity = activity;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.payment_otp_dialog);

        if (getWindow() != null) {
            getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
        sessionMgr = new SessionManager(activity);
        Typeface myFont = Typeface.createFromAsset(activity.getAssets(), "fonts/LeagueSpartan_Bold.ttf");
        TextView title =  findViewById(R.id.wafii_txt);
        title.setTypeface(myFont);

        otpText = (EditText) findViewById(R.id.otp_txt);
        // Fires on every edit, so a request goes out each time the length hits the target;
        // deleting a character and retyping it sends the code again.
        otpText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

            }
            @Override
            public void afterTextChanged(Editable text)
            {
                    // e-wallet OTPs have 4 digits, others 6
                    if (isEwallet){
                        if (text.toString().length() == 4){
                            completepay(true, transactionId, text.toString());
                        }
                    } else {
                        if (text.toString().length() == 6){
                            completepay(true, transactionId, text.toString());
                        }

                    }

            }
        });

    }

    /**
     * Builds the request body, optionally shows a progress dialog, then posts with the session
     * token. The reply arrives through the callback, which hides the progress dialog before
     * responseHandler2 parses it. A JSONException while filling the payload is only printed, so
     * the request is still sent with whatever fields were already put.
     */
    private void completepay(boolean showDialog, String transactionId, String OTP){
        JSONObject payload = new JSONObject();
        try {
            payload.put("otp", OTP);
            payload.put("payment_methods", new JSONArray(selectedPaymentMethods.toArray()));
            payload.put("transaction_id", transactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (showDialog){
            MyProgressDialog.showProgressDialog(activity, "Loading ..");
        }
        System.out.println("REDEEMING");
        String COMPLETE_PAY_TO_USE;

        // With isV3 true the request goes to COMPLETE_PAY_V2, otherwise to COMPLETE_PAY.
        if(isV3){
            COMPLETE_PAY_TO_USE = Endpoints.COMPLETE_PAY_V2;
        } else {
            COMPLETE_PAY_TO_USE = Endpoints.COMPLETE_PAY;
        }

        OkHttp3Connection.doOkHttp3Connection(COMPLETE_PAY_TO_USE, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, payload,
                new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("MainActivity", "onSuccess: " + result);
                        MyProgressDialog.dismissProgressDialog();
                        responseHandler2(result, showDialog);
                        System.out.println(result);

                    }

                    @Override
                    public void onError(String error) {
                        // On failure the error text is not shown; only the progress dialog is
                        // closed, and any exception from closing it is printed instead of
                        // propagated.
                        try {
                            MyProgressDialog.dismissProgressDialog();

                        } catch (Exception e){
                            e.printStackTrace();

                        }
                    }
                });

    }

    /**
     * errFlag is read through toString before Integer.valueOf, so it may arrive as a number or a
     * string: 0 or "0" means success, 1 means error, and anything else is only logged. A missing
     * key makes org.json's get throw; that exception, like a non-numeric flag, lands in the catch
     * below and is only printed.
     */
    private void responseHandler2(String response, boolean showDialog){
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jObject = new JSONObject(response);

                if (jObject.get("errFlag") != null) {
                    if (Integer.valueOf(jObject.get("errFlag").toString()) == 0) {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        Intent i = new Intent(activity, WafiiPAYSuccessActivity.class);
                        // cashback wins if both keys are present; a voucher adds only an empty
                        // is_voucher marker, and is_card is added independently for card top-ups.
                        if (jObject.has("cashback")){
                            i.putExtra("cashback", jObject.getString("cashback"));
                        } else if (jObject.has("voucherCode")){
                            i.putExtra("is_voucher","");
                        }
                        if(isCardTopUp){
                            i.putExtra("is_card","true");
                        }
                        activity.startActivity(i);
                        System.out.println(jObject);

                    } else if (Integer.valueOf(jObject.get("errFlag").toString()) == 1) {
                        // errNum 1010 triggers a token refresh, and the server's errMsg is still
                        // toasted afterwards if present; errNum itself must be present, or get
                        // throws into the catch before any message is shown.
                        if (jObject.get("errNum") != null && jObject.getInt("errNum") == 1010) {
                            UtilityMethods.refreshToken(activity, sessionMgr);
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if (jObject.get("errMsg") != null) {
                            String errMsg = jObject.getString("errMsg");
                            Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        System.out.println("Error at GET SUBS");
                    }
                }

            } catch (Exception e) {
                System.out.println("Exception : "+e);
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

}
