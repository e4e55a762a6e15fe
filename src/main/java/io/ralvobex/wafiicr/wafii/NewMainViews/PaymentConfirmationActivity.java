/*
 * Shows a payment summary built from intent extras and starts the payment when the user taps pay.
 * E-wallet or bank payments open a PaymentOTPDialog straight away. Other payments go through
 * continuePay, which posts the selected methods, transaction id and cvv to the continue endpoint.
 * responseHandler3 then opens the same OTP dialog, opens the success screen with any cashback, or
 * shows the server's error in the loading dialog. completepay and responseHandler2 form a second
 * request path that submits an OTP to the complete endpoint and handles its reply by the same
 * errFlag rules, and the fields read in onCreate feed every request body and OTP dialog built
 * later.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.Activities.WafiiPAYSuccessActivity;
import io.ralvobex.wafiicr.wafii.AlertDialog;
import io.ralvobex.wafiicr.wafii.PaymentOTPDialog;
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

public class PaymentConfirmationActivity extends AppCompatActivity{
     private TextView businessNameTxt,transactionAmountTxt;
     private ImageView businessLogoImgView;
     private Button cancelButton,payButton;
     private SessionManager sessionMgr;
     private PaymentOTPDialog paymentOTPDialog;
     /**
      * Stays an empty list when no selected_payment_methods extra is given; otherwise it is
      * replaced by the extra's list and serialized into each request's payment_methods array.
      */
     private ArrayList<String> selectedPaymentMethods = new ArrayList<>();
     /**
      * Only cvv starts as an empty string; transactionId and transactionAmount stay null unless
      * their extras exist, and a null transaction id leaves the transaction_id key out of request
      * bodies because JSONObject.put with a null value removes the key.
      */
     private String transactionId,transactionAmount,cvv = "";
     /**
      * Set to true whenever an OTP dialog is opened from this screen; onActivityResult reads it to
      * decide whether to dismiss the progress dialog.
      */
     private boolean isWaitingForOTP = false;
     /**
      * Copied from extras in onCreate: isEwallet and isBankSelected send a pay tap straight to OTP
      * entry, isEwallet is also passed to each PaymentOTPDialog, and isCardSelected is only
      * logged.
      */
     private boolean isEwallet = false,isCardSelected = false,isBankSelected = false;



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_payment_confirmation);

        sessionMgr = new SessionManager(this);

       this.businessNameTxt = (TextView)this.findViewById(R.id.business_name_txt);
       this.transactionAmountTxt = (TextView)this.findViewById(R.id.transaction_amount_txt);
       this.businessLogoImgView = (ImageView)this.findViewById(R.id.business_logo_imgview);

       // Every extra is optional and read only when its key exists, so a missing key keeps the
       // field default and the layout's own text.
       Bundle extras = getIntent().getExtras();
       if(extras != null) {
           if (extras.containsKey("transaction_id"))  transactionId = extras.getString("transaction_id");
           if (extras.containsKey("business_name"))  businessNameTxt.setText(extras.getString("business_name"));
           if (extras.containsKey("transaction_amount")) {
               transactionAmountTxt.setText(extras.getString("transaction_amount"));
               transactionAmount = extras.getString("transaction_amount");
           }
           if(extras.containsKey("business_logo_url")) {
               // setClipToOutline exists only from API 21, so older devices show the logo without
               // clipping it to the view's outline.
               if (Build.VERSION.SDK_INT >= 21) { businessLogoImgView.setClipToOutline(true); }
               // Picasso loads the logo asynchronously and sets it on the view when the download
               // finishes.
               Picasso.get().load(extras.getString("business_logo_url")).into(businessLogoImgView);
           }
           if (extras.containsKey("selected_payment_methods"))
               selectedPaymentMethods = extras.getStringArrayList("selected_payment_methods");
           if (extras.containsKey("isEWallet")) isEwallet = extras.getBoolean("isEWallet");
           if (extras.containsKey("is_card")) isCardSelected = extras.getBoolean("is_card");
           if (extras.containsKey("is_bank_selected")) isBankSelected = extras.getBoolean("is_bank_selected");
           if (extras.containsKey("cvv")) cvv = extras.getString("cvv");
       }

        cancelButton = (Button)this.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        payButton = (Button)this.findViewById(R.id.button5);
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                System.out.println("IS EWALLET : " + isEwallet);
                System.out.println("IS CARD SELECTED " + isCardSelected);

                System.out.println((isEwallet || !isCardSelected));
                // E-wallet is checked before bank, but both branches open the same dialog with the
                // same arguments; only when neither flag is set does the payment go to
                // continuePay, with showDialog false.
                if (isEwallet) {
                    isWaitingForOTP = true;

                    paymentOTPDialog = new PaymentOTPDialog(PaymentConfirmationActivity.this,transactionId,selectedPaymentMethods,isEwallet,true,false);
                    paymentOTPDialog.show();

                } else if (isBankSelected) {
                    isWaitingForOTP = true;

                    paymentOTPDialog = new PaymentOTPDialog(PaymentConfirmationActivity.this,transactionId,selectedPaymentMethods,isEwallet,true,false);
                    paymentOTPDialog.show();

                } else {
                    System.out.println("CONTINUING PAY");
                    continuePay(false,transactionId);

                }


            }
        });
    }

    /**
     * Sends the first payment request and hands its loading AlertDialog to responseHandler3, which
     * either reuses it to show an error or dismisses it before moving on; on a network error the
     * dialog is simply closed.
     */
    private void continuePay(final boolean showDialog, String transactionId) {

        JSONObject jsonObject = new JSONObject();
        try {
            // toArray yields an Object array that JSONArray turns into one element per entry, so a
            // list of two method strings becomes a two-element JSON array.
            jsonObject.put("payment_methods",new JSONArray(selectedPaymentMethods.toArray()));
            jsonObject.put("transaction_id",transactionId);
            jsonObject.put("cvv",cvv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AlertDialog alertDialog = new AlertDialog(this,"Loading...","Processing..");
        alertDialog.show();
        // setCancelable(false) means the user cannot dismiss the dialog with back. Only the error
        // paths attach an OK button to close it.
        alertDialog.setCancelable(false);

        alertDialog.setLoading(true);
        alertDialog.setPaymentLoading();


        System.out.println("REDEEMING");

        OkHttp3Connection.doOkHttp3Connection(Endpoints.CONTINUE_PAY_V3, sessionMgr.getSessionToken(),OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                MyProgressDialog.dismissProgressDialog();
                responseHandler3(result,showDialog,alertDialog);
                System.out.println(result);

            }

            @Override
            public void onError(String error) {
                // The dismissals are wrapped so that an exception thrown while closing a dialog is
                // printed instead of escaping the callback.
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
     * Interprets the continue-pay reply by errFlag: 0 leads to OTP entry or the success screen
     * depending on otpRequired, 1 turns the loading dialog into an error with an OK button, and
     * other values are only logged. A null or empty response is only logged and leaves the loading
     * dialog as it is.
     */
    private void responseHandler3(String response, boolean showDialog,AlertDialog alertDialog)
    {

        if(response != null && !"".equals(response))
        {
            try
            {
                JSONObject jsonObject  = new JSONObject(response);

                // JSONObject.get throws JSONException for a missing key instead of returning null,
                // so a reply without errFlag goes to the catch block and shows the generic retry
                // error.
                if ( null != jsonObject.get("errFlag") ) {
                    // Going through toString accepts errFlag as a number or a numeric string, so 0
                    // and "0" both become 0; a non-numeric value throws NumberFormatException,
                    // which is also caught below.
                    int errFlag = Integer.valueOf( jsonObject.get("errFlag").toString() );
                    if  ( errFlag == 0 ) {
                            System.out.println(jsonObject);
                            // A success reply that lacks otpRequired throws here as well and ends
                            // in the generic error.
                            if (jsonObject.get("otpRequired") != null) {
                            if (jsonObject.getInt("otpRequired") == 1) {
                                // The loading dialog is closed before the OTP dialog opens, and
                                // the OTP dialog reuses the same transaction id, methods and
                                // isEwallet flag.
                                alertDialog.dismiss();
                                isWaitingForOTP = true;
                                paymentOTPDialog = new PaymentOTPDialog(PaymentConfirmationActivity.this,transactionId,selectedPaymentMethods,isEwallet,true,false);
                                paymentOTPDialog.show();
                            } else {

                                if (showDialog) {
                                    MyProgressDialog.dismissProgressDialog();
                                }
                                alertDialog.dismiss();
                                final Intent intent = new Intent(getApplicationContext(),WafiiPAYSuccessActivity.class);
                                // cashback is forwarded only when present and is read with
                                // getString, so a numeric value such as 2.5 arrives in the success
                                // screen as "2.5".
                                if(jsonObject.has("cashback"))
                                intent.putExtra("cashback",jsonObject.getString("cashback"));
                                this.startActivity(intent);

                            }
                        }
                    }
                    else if ( errFlag == 1) {

                        // errMsg is read first, so a reply with errFlag 1 but no errMsg throws
                        // here and the catch block shows the generic error instead.
                        String errorMessage = jsonObject.getString("errMsg");
                        alertDialog.setError("Error",errorMessage);

                        alertDialog.setButton1ClickListener("OK", true, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                }
                        );
                        if (null != jsonObject.get("errNum") ) {
                            int errCode = jsonObject.getInt("errNum");

                            // errNum 1010 triggers UtilityMethods.refreshToken with the session
                            // manager; the error dialog and toast are still shown.
                            if(errCode == 1010) {
                                UtilityMethods.refreshToken(this,sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                        // getString above has already succeeded, so this check always passes and
                        // the toast repeats the message shown in the dialog.
                        if ( null != jsonObject.get("errMsg") ) {
                            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                        }

                    }
                    else {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        System.out.println("Error at GET SUBS");
                    }
                }

            }
            catch(Exception ex){
                // Any parse or lookup failure above ends here and turns the still-open loading
                // dialog into a generic error that its OK button closes.
                System.out.println("Exception : "+ex);
                alertDialog.setError("Error","Please try again later.");
                alertDialog.setButton1ClickListener("OK", true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        }
                );
            }
        }
        else
        {   System.out.println("SplashAct loginResponseHandler response == null or empty");     }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // result of the OTP entry
        if ( requestCode == 12345) {

            if (data == null) {
                return;
            }
            final String otpText  = data.getStringExtra("otpText");
            // The progress dialog is dismissed only when an OTP dialog was opened from this
            // screen.
            if (isWaitingForOTP){
                MyProgressDialog.dismissProgressDialog();
            }
        }
    }

    /**
     * Submits the OTP together with the methods and id. When showDialog is true, a progress dialog is
     * shown first and dismissed in both callbacks.
     */
    private void completepay(boolean showDialog, String paymentId,String otpText) {

        // The body carries otp, payment_methods and transaction_id, but not the cvv that
        // continuePay sends.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("otp",otpText);
            jsonObject.put("payment_methods",new JSONArray(selectedPaymentMethods.toArray()));
            jsonObject.put("transaction_id",paymentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (showDialog) {
            MyProgressDialog.showProgressDialog(this, "Loading ..");
        }

        System.out.println("REDEEMING");

        OkHttp3Connection.doOkHttp3Connection(Endpoints.COMPLETE_PAY, sessionMgr.getSessionToken(),OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                MyProgressDialog.dismissProgressDialog();
                responseHandler2(result,showDialog);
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
     * Handles the complete-pay reply without a loading AlertDialog: errFlag 0 opens the success
     * screen with any cashback, 1 refreshes the token on errNum 1010 and toasts errMsg, and other
     * values only log. A missing errFlag, errNum or errMsg key makes get throw, so the failure is
     * only printed and nothing is shown.
     */
    private void responseHandler2(String response, boolean showDialog)
    {

        if(response != null && !"".equals(response))
        {
            try
            {
                JSONObject jsonObject  = new JSONObject(response);

                if ( null != jsonObject.get("errFlag") ) {
                    int errFlag = Integer.valueOf( jsonObject.get("errFlag").toString() );
                    if  ( errFlag == 0 ) {

                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        final Intent intent = new Intent(getApplicationContext(),WafiiPAYSuccessActivity.class);
                        // As in responseHandler3, cashback is passed on as a string and only when
                        // the reply contains it.
                        if(jsonObject.has("cashback"))
                            intent.putExtra("cashback",jsonObject.getString("cashback"));
                        this.startActivity(intent);
                        System.out.println(jsonObject);

                    }
                    else if ( errFlag == 1)
                    {

                        if (null != jsonObject.get("errNum") ) {
                            int errCode = jsonObject.getInt("errNum");

                            if(errCode == 1010) {
                                UtilityMethods.refreshToken(this,sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                        if ( null != jsonObject.get("errMsg") ) {
                            Toast.makeText(this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }

                    }
                    else {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        System.out.println("Error at GET SUBS");
                    }
                }

            }
            catch(Exception ex){  System.out.println("Exception : "+ex); }
        }
        else
        {   System.out.println("SplashAct loginResponseHandler response == null or empty");     }
    }


}
