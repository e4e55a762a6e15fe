/*
 * Lets the user pick one of three preset donation amounts or type their own, then runs a
 * three-step server exchange that ends by opening the payment confirmation screen. On creation it
 * loads the business's amounts, background image and name for the business_id passed in the
 * intent, and the server's amounts replace the 5/10/20 defaults. Pressing donate works out the
 * amount from selectedIndex or the text field and posts it with the business id. It then posts the
 * returned transaction id as a payment token and forwards the returned transaction data to
 * WafiiPAYConfirmationActivity. The three response handlers share the same errFlag/errNum/errMsg
 * handling, and each step starts only from the success branch of the step before it.
 */
package io.ralvobex.wafiicr.wafii.Donations;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.Activities.WafiiPAYConfirmationActivity;
import io.ralvobex.wafiicr.wafii.AlertDialog;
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

public class DonationActivity extends AppCompatActivity {

    TextView barTitle;
    ImageView backgroundIMG ;
    EditText amountETxt;
    Button button1, button2, button3, donateButton;
    SessionManager sessionMgr;
    /**
     * Amount sent by initiateDonationTransaction; the donate handler writes it just before that
     * call, either the parsed text or a preset.
     */
    double selectedAmount = 0;
    /**
     * 0 means the typed amount is used; 1 to 3 mean the matching button, read as
     * donationAmounts.get(selectedIndex - 1), so 2 picks the second amount.
     */
    int selectedIndex = 0;
    String businessId = "";
    /**
     * Set from the first server step's reply and passed as the token of the payment step.
     */
    String transactionId = "";

    /**
     * Preset amounts behind the three buttons, in button order; a server list replaces the
     * defaults, and only the first three are ever shown or chosen.
     */
    ArrayList<Integer> donationAmounts = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);
        sessionMgr = new SessionManager(DonationActivity.this);
        // default amounts until the server sends its own
        donationAmounts.add(5);
        donationAmounts.add(10);
        donationAmounts.add(20);
        // Without a business_id extra, businessId stays empty and is still sent as is in every
        // request body.
        Bundle passedBundle = getIntent().getExtras();
        if (passedBundle != null){
            if (passedBundle.containsKey("business_id"))
                businessId = passedBundle.getString("business_id");
        }
        barTitle = findViewById(R.id.bar_title_txt);
        backgroundIMG = findViewById(R.id.bg_imgview);
        amountETxt = findViewById(R.id.amount_etxt);
        amountETxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing deselects any preset so the typed value wins; clearing the field changes
                // nothing, so selectedIndex stays 0 and donate then asks for an amount.
                if (s.length() != 0) {
                    selectedIndex = 0;
                    resetButtons(-1);
                }
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override public void afterTextChanged(Editable s) {
            }

        });
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        donateButton = findViewById(R.id.donate_btn);

        // Each preset button highlights itself and resetButtons greys the other two; any typed
        // text stays in the field but is ignored while selectedIndex is nonzero.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 1;
                button1.setTextColor(getResources().getColor(R.color.colorWafiiBlue));
                button1.setBackgroundResource(R.drawable.border_btn_bg);
                resetButtons(selectedIndex);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 2;
                button2.setTextColor(getResources().getColor(R.color.colorWafiiBlue));
                button2.setBackgroundResource(R.drawable.border_btn_bg);
                resetButtons(selectedIndex);
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 3;
                button3.setTextColor(getResources().getColor(R.color.colorWafiiBlue));
                button3.setBackgroundResource(R.drawable.border_btn_bg);
                resetButtons(selectedIndex);
            }
        });

        donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: text "7.5" with no preset chosen gives selectedAmount 7.5; text "abc"
                // throws NumberFormatException, becomes NaN and shows the invalid-amount dialog.
                // The literal text NaN parses to NaN and takes the same path.
                if (selectedIndex == 0){
                    if (amountETxt.getText().toString().length() > 0){
                        Double enteredAmount;
                        try {
                            enteredAmount = Double.valueOf(amountETxt.getText().toString());
                        } catch (NumberFormatException e) {
                            enteredAmount = Double.NaN;
                        }
                        if (enteredAmount.isNaN()){
                            AlertDialog dialog = new AlertDialog(DonationActivity.this, "Error", "Please enter a valid donation amount!");
                            dialog.show();
                            dialog.setButton1ClickListener("OK", true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }else{
                            selectedAmount = enteredAmount;
                            initiateDonationTransaction(true);
                            System.out.println(selectedAmount);
                        }
                    }else{
                        AlertDialog dialog = new AlertDialog(DonationActivity.this, "Error", "Please enter donation amount!");
                        dialog.show();
                        dialog.setButton1ClickListener("OK", true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                } else{
                    try{
                        // With server amounts [2, 15, 50] and button 2 chosen, this reads index 1
                        // and sends 15.0. If the server returned fewer entries than the chosen
                        // button's position, get throws, the exception is only printed and no
                        // request is made.
                        selectedAmount = donationAmounts.get(selectedIndex - 1);
                        initiateDonationTransaction(true);
                        System.out.println(selectedAmount);

                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }

            }
        });

        // Runs last so the buttons and views that the reply updates are already bound.
        getDonationDetails(true);
    }

    /**
     * index names the selected button to leave untouched; any other value, such as -1 from the
     * text watcher, greys all three.
     */
    private void resetButtons(int index){
        if (index == 1){
            button2.setTextColor(getResources().getColor(android.R.color.darker_gray));
            button2.setBackgroundResource(R.drawable.grey_border_btn_bg);
            button3.setTextColor(getResources().getColor(android.R.color.darker_gray));
            button3.setBackgroundResource(R.drawable.grey_border_btn_bg);
        }else if (index == 2){
            button1.setTextColor(getResources().getColor(android.R.color.darker_gray));
            button1.setBackgroundResource(R.drawable.grey_border_btn_bg);
            button3.setTextColor(getResources().getColor(android.R.color.darker_gray));
            button3.setBackgroundResource(R.drawable.grey_border_btn_bg);
        }else if (index == 3){
            button1.setTextColor(getResources().getColor(android.R.color.darker_gray));
            button1.setBackgroundResource(R.drawable.grey_border_btn_bg);
            button2.setTextColor(getResources().getColor(android.R.color.darker_gray));
            button2.setBackgroundResource(R.drawable.grey_border_btn_bg);
        }else{
            button1.setTextColor(getResources().getColor(android.R.color.darker_gray));
            button1.setBackgroundResource(R.drawable.grey_border_btn_bg);
            button2.setTextColor(getResources().getColor(android.R.color.darker_gray));
            button2.setBackgroundResource(R.drawable.grey_border_btn_bg);
            button3.setTextColor(getResources().getColor(android.R.color.darker_gray));
            button3.setBackgroundResource(R.drawable.grey_border_btn_bg);
        }
    }

    /**
     * Posts business_id and hands the reply to responseHandler4; on error it only closes the
     * progress dialog, so the default amounts and layout stay.
     */
    private void getDonationDetails(final boolean showDialog) {
        JSONObject body = new JSONObject();
        try {
            body.put("business_id", businessId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (showDialog) {
            MyProgressDialog.showProgressDialog(DonationActivity.this, "Loading ..");
        }
        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_DONATION_DETAILS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, body, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(final String result) {

                Log.d("MainActivity", "onSuccess: " + result);

                // The dialog is closed before parsing, and the handler may call dismiss again when
                // showDialog is true.
                MyProgressDialog.dismissProgressDialog();

                responseHandler4(result, showDialog);
                System.out.println(result);
            }

            @Override
            public void onError(String error) {
                // Dismiss is wrapped so that an exception while closing the dialog does not escape
                // the callback.
                try {
                    MyProgressDialog.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Applies the donation details reply to the screen; a null or empty reply is logged and
     * ignored.
     */
    private void responseHandler4(String response, final boolean showDialog) {

        if (response == null || "".equals(response)) {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
            return;
        }
        try {
            JSONObject responseOBJ = new JSONObject(response);

            // org.json's get throws JSONException for a missing key rather than returning null, so
            // these checks pass for any present key, and a missing one jumps to the catch below,
            // skipping every later field.
            if (responseOBJ.get("errFlag") != null) {

                // errFlag is read through toString, so both 0 and "0" count as success.
                if (Integer.valueOf(responseOBJ.get("errFlag").toString()) == 0) { // success

                    if (showDialog)
                        MyProgressDialog.dismissProgressDialog();

                    if (responseOBJ.get("donationAmounts") != null)
                    {
                        // The list is cleared before parsing; if a later entry fails to parse, it
                        // keeps only the entries read so far.
                        donationAmounts.clear();
                        JSONArray array = responseOBJ.getJSONArray("donationAmounts");
                        for (int i = 0; i < array.length(); i++) {
                            donationAmounts.add(array.getInt(i));
                        }
                        // At least three amounts are needed here: with fewer, get throws
                        // IndexOutOfBoundsException, the outer catch logs it, and the image and
                        // name below are not applied.
                        button1.setText(String.valueOf(donationAmounts.get(0))+"JD");
                        button2.setText(String.valueOf(donationAmounts.get(1))+"JD");
                        button3.setText(String.valueOf(donationAmounts.get(2))+"JD");
                    }
                    if (responseOBJ.get("bgImgURL") != null)
                    {
                        Picasso.get().load(responseOBJ.getString("bgImgURL")).into(backgroundIMG);
                    }
                    if (responseOBJ.get("businessName") != null)
                    {
                        barTitle.setText(responseOBJ.getString("businessName"));
                    }

                } else if (Integer.valueOf(responseOBJ.get("errFlag").toString()) == 1) {
                    if (responseOBJ.get("errNum") != null) {
                        // Error 1010 triggers a token refresh; the failed request is not repeated
                        // here, so the user has to act again.
                        if (responseOBJ.getInt("errNum") == 1010) { // invalid session, refresh the token
                            UtilityMethods.refreshToken(DonationActivity.this, sessionMgr);
                            MyProgressDialog.dismissProgressDialog();
                        }
                    }
                    // The message is shown whether or not the token was refreshed, but a missing
                    // errNum key throws first and skips it.
                    if (responseOBJ.get("errMsg") != null) {
                        Toast.makeText(this, responseOBJ.getString("errMsg"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (showDialog)
                        MyProgressDialog.dismissProgressDialog();

                    System.out.println("Error at GET SUBS");
                }
            }
        } catch (Exception e) {

            System.out.println("Exception : " + e);
        }

    }


    /**
     * Sends business_id and the current selectedAmount as a double; a successful reply continues
     * the chain in handleDonationTransactionResponse.
     */
    private void initiateDonationTransaction(final boolean showDialog) {
        JSONObject body = new JSONObject();
        try {
            body.put("business_id", businessId);
            body.put("amount", selectedAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (showDialog) {
            MyProgressDialog.showProgressDialog(DonationActivity.this, "Loading ..");
        }
        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.INITIATE_DONATION_TRANSACTION, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, body, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(final String result) {

                Log.d("MainActivity", "onSuccess: " + result);

                MyProgressDialog.dismissProgressDialog();
                handleDonationTransactionResponse(result, showDialog);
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
     * Only the success branch moves on to the payment step; the error branches mirror
     * responseHandler4.
     */
    private void handleDonationTransactionResponse(String response, final boolean showDialog) {

        if (response == null || "".equals(response)) {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
            return;
        }
        try {
            JSONObject responseOBJ = new JSONObject(response);

            if (responseOBJ.get("errFlag") != null) {

                if (Integer.valueOf(responseOBJ.get("errFlag").toString()) == 0) { // success

                    if (showDialog)
                        MyProgressDialog.dismissProgressDialog();

                    // A missing transactionId throws in get, lands in the catch and stops the
                    // chain before initiatePaymentRequest.
                    if (responseOBJ.get("transactionId") != null)
                    {
                        transactionId = responseOBJ.getString("transactionId");
                    }

                    // showDialog is fixed to true here, so the final handler also dismisses the
                    // progress dialog on success.
                    initiatePaymentRequest(true, transactionId);

                } else if (Integer.valueOf(responseOBJ.get("errFlag").toString()) == 1) {
                    if (responseOBJ.get("errNum") != null) {
                        if (responseOBJ.getInt("errNum") == 1010) { // invalid session, refresh the token
                            UtilityMethods.refreshToken(DonationActivity.this, sessionMgr);
                            MyProgressDialog.dismissProgressDialog();
                        }
                    }
                    if (responseOBJ.get("errMsg") != null) {
                        Toast.makeText(this, responseOBJ.getString("errMsg"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (showDialog)
                        MyProgressDialog.dismissProgressDialog();

                    System.out.println("Error at GET SUBS");
                }
            }
        } catch (Exception e) {

            System.out.println("Exception : " + e);
        }

    }

    /**
     * Posts the transaction id under the key token. Unlike the other two requests, it opens no
     * progress dialog itself; showDialog is only passed on to the response handler.
     */
    private void initiatePaymentRequest(final boolean showDialog, final String token) {

        JSONObject body = new JSONObject();
        try {
            body.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.INITIATE_PAY, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, body, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(final String result) {

                Log.d("MainActivity", "onSuccess: " + result);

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
     * Turns the payment reply into extras for the confirmation screen, the last step of the chain.
     */
    private void handleInitiatePaymentRequestResponse(String response, final boolean showDialog) {

        if (response == null || "".equals(response)) {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
            return;
        }
        try {
            JSONObject responseOBJ = new JSONObject(response);

            if (responseOBJ.get("errFlag") != null) {

                if (Integer.valueOf(responseOBJ.get("errFlag").toString()) == 0) { // success

                    if (showDialog)
                        MyProgressDialog.dismissProgressDialog();

                    if (responseOBJ.get("transactionData") != null)
                    {
                        // name, business_logo_url and transaction_amount must all be present in
                        // transactionData, and transactionId at the top level; any missing key
                        // throws and the screen is not opened.
                        JSONObject data = responseOBJ.getJSONObject("transactionData");
                        Intent payment_confirmation_intent = new Intent(this, WafiiPAYConfirmationActivity.class);

                        payment_confirmation_intent.putExtra("business_name", data.getString("name"));
                        payment_confirmation_intent.putExtra("business_logo_url", data.getString("business_logo_url"));
                        payment_confirmation_intent.putExtra("transaction_amount", data.getString("transaction_amount"));
                        payment_confirmation_intent.putExtra("transaction_id", responseOBJ.getString("transactionId"));
                        // Marks the confirmation screen as started from a payment request.
                        payment_confirmation_intent.putExtra("is_payment_request", true);

                        startActivity(payment_confirmation_intent);
                    }

                } else if (Integer.valueOf(responseOBJ.get("errFlag").toString()) == 1) {
                    if (responseOBJ.get("errNum") != null) {
                        if (responseOBJ.getInt("errNum") == 1010) { // invalid session, refresh the token
                            UtilityMethods.refreshToken(DonationActivity.this, sessionMgr);
                            MyProgressDialog.dismissProgressDialog();
                        }
                    }
                    if (responseOBJ.get("errMsg") != null) {
                        Toast.makeText(this, responseOBJ.getString("errMsg"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any errFlag other than 0 or 1 only closes the dialog and logs.
                    if (showDialog)
                        MyProgressDialog.dismissProgressDialog();

                    System.out.println("Error at GET SUBS");
                }
            }
        } catch (Exception e) {

            System.out.println("Exception : " + e);
        }

    }

}
