/*
 * Shows a dialog of three single-character boxes for a card's CVV, joins them into one value, and
 * decides what to do once that value has three characters. With no selected payment methods and no
 * card id, it opens the success screen directly. With a card id, it first asks about biometric
 * authentication. Otherwise it passes the CVV to the listener. The three boxes share the cvvArray
 * slots, and the listener must be set before the dialog is first shown, because onCreate fills in
 * a no-op when none is present.
 */
package io.ralvobex.wafiicr.wafii;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.ralvobex.wafiicr.wafii.Activities.WafiiPAYSuccessActivity;
import io.ralvobex.wafiicr.wafii.Models.CVVListener;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyAlertDialog;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentCVVDialog extends Dialog implements CVVListener{

    private Activity activity;
    /**
     * Entries supplied by the caller; an empty list together with an empty card id makes a
     * completed CVV go straight to the success screen.
     */
    private ArrayList<String> selectedPaymentMethods ;
    InputMethodManager imm;
    private SessionManager sessionMgr;
    /**
     * Receives the finished CVV; onCreate replaces it with a no-op if it is still null at that
     * point.
     */
    CVVListener listener;
    private String transactionId = "";
    private String cvv = "";
    /**
     * One slot per input box, written by that box's watcher and joined in box order to form cvv;
     * an emptied box stores an empty string.
     */
    private String[] cvvArray = new String[3];
    /**
     * A non-empty card id sends the completed CVV through authenticate instead of straight to the
     * listener.
     */
    private String cardId = "";
    private EditText otpText,otpText2,otpText3;
    /**
     * Guards the authentication prompt's dismiss handler: the positive button sets it to false
     * after forwarding the CVV, so the dismissal does not forward it again.
     */
    private Boolean shouldAppear = true;

    public CVVListener getListener() {
        return listener;
    }
    public void setListener(CVVListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores its arguments; views, the session manager and the default listener are set up in
     * onCreate, which runs when the dialog is first shown.
     */
    public PaymentCVVDialog(Activity activity, String transactionId, ArrayList<String> selectedPaymentMethods, String cardId) {
        super(activity);


        this.transactionId = transactionId;
        this.selectedPaymentMethods = selectedPaymentMethods;
        this.cardId = cardId;
        this.activity = activity;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.payment_cvv_dialog);

        // Full width, content height and a transparent background let the layout's own shape show
        // instead of the default dialog background.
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

        // Falls back to a listener that ignores the CVV, so later getListener() calls never
        // dereference null; a listener set after this point replaces it.
        if (getListener() == null) {
            setListener(new CVVListener() {
                @Override
                public void userEnteredCVV(String cvv) {
                }
            });
        }
        otpText = (EditText) findViewById(R.id.otp_txt);
        otpText.requestFocus();
        otpText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable text)
            {
                // Clearing the box stores an empty string; any text is kept whole and focus jumps
                // to the second box, so typing walks left to right.
                if (text.length() == 0){
                    cvvArray[0] = "";
                }else{
                   cvvArray[0] = text.toString();
                   otpText2.requestFocus();

                }
                // Rebuilt on every edit from all three slots, so editing any box recomputes the
                // full value; boxes holding 4, 5 and 6 give 456, length 3.
                cvv = cvvArray[0] + cvvArray[1]+ cvvArray[2];
                if(cvv.length() == 3) {
                    // Branch order matters: no methods and no card id skips payment and opens the
                    // success screen with empty pay and link extras, a card id goes through
                    // authenticate, and anything else hands the CVV to the listener.
                    if (selectedPaymentMethods.size() == 0 && cardId.isEmpty()) {
                        Intent i = new Intent(activity, WafiiPAYSuccessActivity.class);
                        i.putExtra("pay", "");
                        i.putExtra("link", "");
                        activity.startActivity(i);
                        dismiss();
                    } else if (!cardId.isEmpty()){
                        authenticate();
                    } else{
                        getListener().userEnteredCVV(cvv);
                    }
                }

            }
        });
        otpText2 = (EditText) findViewById(R.id.otp_txt2);
        otpText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable text)
            {
                // Same rule as the first box, but focus moves on to the third box.
                if (text.length() == 0){
                    cvvArray[1] = "";
                }else{
                    cvvArray[1] = text.toString();
                    otpText3.requestFocus();

                }
                // The completion check repeats here, so finishing or correcting the value from
                // this box triggers the same three branches.
                cvv = cvvArray[0] + cvvArray[1]+ cvvArray[2];
                if(cvv.length() == 3) {
                    if (selectedPaymentMethods.size() == 0 && cardId.isEmpty()) {
                        Intent i = new Intent(activity, WafiiPAYSuccessActivity.class);
                        i.putExtra("pay", "");
                        i.putExtra("link", "");
                        activity.startActivity(i);
                        dismiss();
                    } else if (!cardId.isEmpty()){
                        authenticate();
                    } else{
                        getListener().userEnteredCVV(cvv);
                    }
                }


            }
        });
        otpText3 = (EditText) findViewById(R.id.otp_txt3);
        otpText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable text)
            {
                // The last box keeps focus after input because there is no further box to move to.
                if (text.length() == 0){
                    cvvArray[2] = "";
                }else{
                    cvvArray[2] = text.toString();

                }
                // Same three-way routing as the other boxes once the joined value reaches three
                // characters.
                cvv = cvvArray[0] + cvvArray[1]+ cvvArray[2];
                if(cvv.length() == 3) {
                    if (selectedPaymentMethods.size() == 0 && cardId.isEmpty()) {
                        Intent i = new Intent(activity, WafiiPAYSuccessActivity.class);
                        i.putExtra("pay", "");
                        i.putExtra("link", "");
                        activity.startActivity(i);
                        dismiss();
                    } else if (!cardId.isEmpty()){
                        authenticate();
                    } else{
                        getListener().userEnteredCVV(cvv);
                    }
                }


            }
        });
        // Focus is requested again after the watchers are attached, and the soft keyboard is
        // forced open so the user can type into the first box at once.
        otpText.setFocusableInTouchMode(true);
        otpText.requestFocus();
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);


    }

    @Override
    public void userEnteredCVV(String cvv) {

    }

    /**
     * Asks whether to use biometrics; either answer ends with the CVV passed to the listener and
     * this dialog dismissed. The positive button forwards the CVV itself and clears shouldAppear.
     * The negative button does nothing directly, leaving the prompt's dismiss handler to forward
     * the CVV while shouldAppear is still true.
     */
    private void authenticate(){
        System.out.println("AUTHENTICATING");
        MyAlertDialog.confirmAlertWithCancel(activity,"Authentication","Would you like to use biometrics to authenticate transactions", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dilog, int id) {
                        getListener().userEnteredCVV(cvv);
                        shouldAppear = false;
                        dismiss();

                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dilog, int id) {
                    }
                },
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Skipped after the positive button, which has already forwarded the CVV
                        // and set this flag to false.
                        if (shouldAppear) {
                            System.out.println("ON DISMISS COMPLETE PAY");
                            getListener().userEnteredCVV(cvv);
                            dismiss();

                        }
                    }
                });
    }


    private void completepay(boolean showDialog, String transactionId, String cvv){
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        JSONObject payload = new JSONObject();
        try {
            payload.put("cvv", cvv);
            payload.put("payment_methods", new JSONArray(selectedPaymentMethods.toArray()));
            payload.put("transaction_id", transactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (showDialog){
            MyProgressDialog.showProgressDialog(activity, "Loading ..");
        }
        System.out.println("REDEEMING");

        OkHttp3Connection.doOkHttp3Connection(Endpoints.CONTINUE_PAY, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, payload,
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
                        try {
                            MyProgressDialog.dismissProgressDialog();

                        } catch (Exception e){
                            e.printStackTrace();

                        }
                    }
                });

    }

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
                        activity.startActivity(i);
                        System.out.println(jObject);

                    } else if (Integer.valueOf(jObject.get("errFlag").toString()) == 1) {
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
