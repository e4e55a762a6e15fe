/*
 * Runs the payment confirmation screen for one transaction: it reads the transaction details from
 * the launching intent, fetches the payment methods the server offers for that transaction, lets
 * the user pick one, and submits the payment. The tap listener on the method list and isValidTotal
 * keep the shared selection state up to date: the selected ids, canPay, isCardSelected, isEwallet
 * and selectedCardId. The pay button then reads that state. A card payment goes through
 * completepaycard with a CVV, taken from secure storage after a biometric check or typed into a
 * dialog. Any other method goes through continuePay, which may ask for an OTP that later reaches
 * completepay through onActivityResult. The list must be loaded by getPaymentMethods, and
 * isValidTotal must run after each selection change, before pay can act on the current selection.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import io.ralvobex.wafiicr.wafii.Models.CVVListener;
import io.ralvobex.wafiicr.wafii.Models.PaymentMethod;
import io.ralvobex.wafiicr.wafii.Models.PaymentMethodAdapter;
import io.ralvobex.wafiicr.wafii.Models.RecyclerItemClickListener;
import io.ralvobex.wafiicr.wafii.PaymentCVVDialog;
import io.ralvobex.wafiicr.wafii.PaymentOTPDialog;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.TalabatVouchers.VoucherDisplayActivity;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyAlertDialog;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every server call here posts JSON with the session token from sessionMgr and reports back
 * through an OkHttp3Connection callback. That callback hands the body to a matching handler, which
 * branches on the response's errFlag: 0 means success, 1 means an error with an optional errNum
 * and errMsg, and any other value only dismisses the progress dialog.
 */
public class WafiiPAYConfirmationActivity extends AppCompatActivity {
    private TextView businessNameTxt, transactionAmountTxt, feesTxt,wafiiPointsTxt, arabiPointsTxt, confirmationTxt, wafiilogotxt;
    private ImageView businessLogoImgView;
    private final String BROADCAST_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Added to the transaction amount in isValidTotal's balance check. It stays 0.0 when the
     * launching intent carries no "fees" extra, so the check then compares against the bare
     * amount.
     */
    private  double fees = 0.0;
    /**
     * Sent as "transaction_id" in every request and handed to the CVV and OTP dialogs. It stays
     * empty when the intent lacks the extra.
     */
    private String transactionId = "", otpCode = "";
    /**
     * Kept as text because it is also shown as is. isValidTotal parses it with Double.valueOf, so
     * it is expected to be plain numeric text such as "10.50".
     */
    private String transactionAmount = "";
    private Button acceptButton, rejectButton, declineRequestButton, pay;
    private SessionManager sessionMgr;
    /**
     * Set to true only when responseHandler3 reports that an OTP is required. onActivityResult
     * forwards an OTP to completepay only while it is true, and nothing in this class sets it back
     * to false.
     */
    private boolean isWaitingForOTP = false;
    private RecyclerView paymentMethodsListView;
    private LinearLayout feesLinLayout;
    private PaymentMethodAdapter paymentMethodAdapter;
    /**
     * Filled by responseHandler4 in server order and handed to the adapter. Adapter positions
     * therefore index this list directly in the item click listener.
     */
    private ArrayList<PaymentMethod> paymentMethodArrayList = new ArrayList<>();
    /**
     * Ids of the chosen methods, sent as the "payment_methods" JSON array. The click listener only
     * adds an id when the list is empty, so it holds at most one id.
     */
    private ArrayList<String> selectedPaymentMethods = new ArrayList<String>();
    /**
     * Written only by isValidTotal and read by the pay button listener; isEwallet is also passed
     * to the OTP dialog.
     */
    private Boolean isCardSelected = false,
            canPay = false, isEwallet = false;
    private PaymentOTPDialog paymentOTPDialog;
    private PaymentCVVDialog paymentCVVDialog;
    /**
     * The c_id of the last card that isValidTotal found among the selection. It serves as the
     * SecurePreferences key for a stored CVV and is passed to the CVV dialog when no CVV is
     * stored. Deselecting the card does not clear it.
     */
    private String selectedCardId = "";
    /**
     * Each flag is set by the mere presence of its intent key, since containsKey is checked and
     * the stored value is never read. isPrepaidCard, isCard and isInitialTopUp are forwarded to
     * the success screen.
     */
    private Boolean isPaymentRequest = false,
            isVoucher = false, isPrepaidCard = false, isCard = false, isInitialTopUp = false;
    private IntentFilter intentFilter;
    /**
     * Request code shared by every permission request from requestRuntimePermissions and checked
     * in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_ID = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wafii_payconfirmation);

        // Supplies the session token for each request and is passed to UtilityMethods.refreshToken
        // when a handler sees errNum 1010.
        sessionMgr = new SessionManager(this);

        businessNameTxt = (TextView) findViewById(R.id.business_name_txt);
        transactionAmountTxt = (TextView) findViewById(R.id.transaction_amount_txt);
        businessLogoImgView = (ImageView) findViewById(R.id.business_logo_imgview);
        confirmationTxt = (TextView) findViewById(R.id.confirmation_txt);
        declineRequestButton = (Button) findViewById(R.id.close_btn);
        feesTxt = (TextView) findViewById(R.id.fees_txt);
        feesLinLayout = (LinearLayout) findViewById(R.id.feesLinLayout);

        // Every extra is optional. A missing key leaves the matching view at its layout default
        // and the matching field at its initializer.
        Bundle b = getIntent().getExtras();

        if (b != null) {
            if (b.containsKey("transaction_id")) {
                transactionId = b.getString("transaction_id");
            }

            if (b.containsKey("business_name")) {
                businessNameTxt.setText(b.getString("business_name"));
            }

            if (b.containsKey("transaction_amount")) {
                transactionAmountTxt.setText(b.getString("transaction_amount"));
                transactionAmount = b.getString("transaction_amount");
            }

            if (b.containsKey("fees")) {
                // Read with getDouble, so the caller must put the fee as a double. For a fee of
                // 0.5 the label reads "JD 0.5", and the fees row only becomes visible when the key
                // exists.
                fees = b.getDouble("fees");
                feesTxt.setText("JD " + b.getDouble("fees"));
                feesLinLayout.setVisibility(View.VISIBLE);
            }

            if (b.containsKey("business_logo_url")) {
                // setClipToOutline exists only from API 21, so older devices show the logo
                // unclipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    businessLogoImgView.setClipToOutline(true);
                }

                // Picasso loads the logo asynchronously into the ImageView, so the rest of
                // onCreate does not wait for it.
                Picasso.get().load(b.getString("business_logo_url")).into(businessLogoImgView);
            }

            // Only payment requests get the decline button and the "Payment Request" heading; in
            // every other case it stays as the layout defines it.
            if (b.containsKey("is_payment_request")) {
                isPaymentRequest = true;
                confirmationTxt.setText("Payment Request");
                declineRequestButton.setVisibility(View.VISIBLE);
            }

            if (b.containsKey("is_voucher")) {
                isVoucher = true;
            }

            if (b.containsKey("is_prepaid_card")) {
                isPrepaidCard = true;
            }

            if (b.containsKey("is_card")) {
                isCard = true;
            }

            if (b.containsKey("is_initial_topup")) {
                isInitialTopUp = true;
            }
        }

        declineRequestButton.setOnClickListener(v -> {
            // Declining happens only after the user confirms in the alert. declinePaymentRequest
            // then closes the screen if the server accepts.
            MyAlertDialog.confirmAlert(WafiiPAYConfirmationActivity.this, getString(R.string.confirmation), getString(R.string.are_you_sure_decline_prequest), (dialog, which) -> {
                declinePaymentRequest(true, transactionId);
            });
        });

        pay = findViewById(R.id.button5);
        // Branches first on canPay, then on whether the selection is a card. Card payments need a
        // CVV before completepaycard; every other method goes straight to continuePay.
        pay.setOnClickListener(view -> {
            if(canPay){
                if(isCardSelected){ //fetch cvv
                    String skey = selectedCardId;
                    // Looks up a CVV stored under the card's c_id, with "" as the default. An
                    // empty result sends the flow to the CVV dialog branch below, which also
                    // receives the card id.
                    String cvv = SecurePreferences.getStringValue(getApplicationContext(), skey, "");
                    if(!cvv.isEmpty()){
                        Executor executor = ContextCompat.getMainExecutor(getApplicationContext());
                        BiometricManager biometricManager = BiometricManager.from(getApplicationContext());
                        // With no usable biometric hardware or enrolment, the stored CVV is not
                        // used at all and the user types it into a dialog opened with an empty
                        // card id.
                        if (biometricManager.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                            // Biometric authentication is not available, ask for the CVV
                            paymentCVVDialog = new PaymentCVVDialog(WafiiPAYConfirmationActivity.this, transactionId,  selectedPaymentMethods, "");
                            paymentCVVDialog.show();
                            paymentCVVDialog.setListener(new CVVListener() {
                                @Override
                                public void userEnteredCVV(String cvv) {
                                    // Posting to the main looper keeps the keyboard hiding and the
                                    // start of the request on the UI thread, whichever thread the
                                    // dialog listener calls from.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        public void run() {
                                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                            // view is the pay button, so its window token is used
                                            // to close the soft keyboard left open by the CVV
                                            // dialog.
                                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            completepaycard(true, transactionId, cvv);
                                        }
                                    });
                                }
                            });
                        } else {
                            // Biometric authentication is available, use the stored CVV on success
                            BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
                                @Override
                                public void onAuthenticationError(int errorCode, CharSequence errString) {
                                    // Any biometric error, including the user pressing the Cancel
                                    // negative button, which BiometricPrompt reports through
                                    // onAuthenticationError, falls back to typing the CVV by hand.
                                    paymentCVVDialog = new PaymentCVVDialog(WafiiPAYConfirmationActivity.this, transactionId,  selectedPaymentMethods, "");
                                    paymentCVVDialog.show();
                                    paymentCVVDialog.setListener(new CVVListener() {
                                        @Override
                                        public void userEnteredCVV(String cvv) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                public void run() {
                                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                    completepaycard(true, transactionId, cvv);
                                                }
                                            });
                                        }
                                    });
                                    super.onAuthenticationError(errorCode, errString);
                                }

                                @Override
                                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                                    // A successful fingerprint or face check releases the CVV read
                                    // from SecurePreferences before the prompt was shown.
                                    completepaycard(true,transactionId, cvv);
                                    super.onAuthenticationSucceeded(result);
                                }

                                @Override
                                public void onAuthenticationFailed() {
                                    super.onAuthenticationFailed();
                                }
                            };
                            // Callbacks run on the main executor, so completepaycard and the
                            // dialog code start on the UI thread.
                            BiometricPrompt biometricPrompt = new BiometricPrompt(WafiiPAYConfirmationActivity.this, executor, callback);
                            // The builder requires negative button text when device credentials
                            // are not allowed. That button ends the prompt through
                            // onAuthenticationError, which falls back to the CVV dialog.
                            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                                    .setTitle("Authentication")
                                    .setSubtitle("")
                                    .setDescription("Authenticate to Pay!")
                                    .setNegativeButtonText("Cancel")
                                    .build();
                            biometricPrompt.authenticate(promptInfo);
                        }
                    } else {
                        // Unlike the other two CVV dialogs, this one receives selectedCardId,
                        // because no CVV is stored yet for that card.
                        paymentCVVDialog = new PaymentCVVDialog(WafiiPAYConfirmationActivity.this, transactionId,  selectedPaymentMethods, selectedCardId);
                        paymentCVVDialog.show();
                        paymentCVVDialog.setListener(new CVVListener() {
                            @Override
                            public void userEnteredCVV(String cvv) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public void run() {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                        completepaycard(true,transactionId, cvv);
                                    }
                                });
                            }
                        });
                    }
                } else{
                    // Non-card selections, including the e-wallet and balance-covered methods, are
                    // sent without a CVV. The server reply then decides whether an OTP is needed.
                    continuePay(true, transactionId);
                }
            }else{
                // canPay is false either because nothing is selected or because isValidTotal found
                // the selected balance below amount plus fees. The size check tells the two apart.
                if(selectedPaymentMethods.size() == 0){
                    MyAlertDialog.simpleAlert(WafiiPAYConfirmationActivity.this, getString(R.string.error), getString(R.string.select_p_method));
                } else {
                    MyAlertDialog.simpleAlert(WafiiPAYConfirmationActivity.this, getString(R.string.error), getString(R.string.insufficient_balance));

                }
            }
        });

        paymentMethodsListView = findViewById(R.id.paymentMethodsRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WafiiPAYConfirmationActivity.this, LinearLayoutManager.HORIZONTAL, false);
        paymentMethodsListView.setLayoutManager(linearLayoutManager);
        // Tapping a row toggles its selection and updates the row's background and tick icon by
        // hand. Card rows use the visa_cell and card_circle_img views; other rows use
        // redeem_suggestion_cell and circle_img.
        paymentMethodsListView.addOnItemTouchListener(new RecyclerItemClickListener(WafiiPAYConfirmationActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                System.out.println(paymentMethodArrayList.get(position).getTitle());
                // Handle item click
                if(selectedPaymentMethods.contains(paymentMethodArrayList.get(position).getId())){
                    if(paymentMethodArrayList.get(position).getTitle().equals("card")){
                        view.findViewById(R.id.visa_cell).setBackgroundResource(R.drawable.redeem_suggestion_bg_unlocked);
                        ((ImageView) view.findViewById(R.id.card_circle_img)).setImageDrawable(getResources().getDrawable(R.drawable.circle));
                        selectedPaymentMethods.remove(paymentMethodArrayList.get(position).getId());
                    } else{
                        view.findViewById(R.id.redeem_suggestion_cell).setBackgroundResource(R.drawable.redeem_suggestion_bg_unlocked);
                        ((ImageView) view.findViewById(R.id.circle_img)).setImageDrawable(getResources().getDrawable(R.drawable.circle));
                        selectedPaymentMethods.remove(paymentMethodArrayList.get(position).getId());
                    }

                } else if(!selectedPaymentMethods.contains(paymentMethodArrayList.get(position).getId()) && selectedPaymentMethods.size() == 0){
                    if(paymentMethodArrayList.get(position).getTitle().equals("card")){
                        view.findViewById(R.id.visa_cell).setBackgroundResource(R.drawable.redeem_suggestion_bg_selected);
                        ((ImageView) view.findViewById(R.id.card_circle_img)).setImageDrawable(getResources().getDrawable(R.drawable.checkgreen));
                        selectedPaymentMethods.clear();
                        selectedPaymentMethods.add(paymentMethodArrayList.get(position).getId());
                    } else{
                        view.findViewById(R.id.redeem_suggestion_cell).setBackgroundResource(R.drawable.redeem_suggestion_bg_selected);
                        ((ImageView) view.findViewById(R.id.circle_img)).setImageDrawable(getResources().getDrawable(R.drawable.checkgreen));
                        selectedPaymentMethods.clear();
                        selectedPaymentMethods.add(paymentMethodArrayList.get(position).getId());
                    }
                }

                // Recomputes canPay and the card and e-wallet flags after every tap, so the pay
                // button always reflects the current selection.
                isValidTotal();




                for (String s : selectedPaymentMethods)
                {
                    System.out.println(s);
                }
            }
        }));
        getPaymentMethods(true);
    }

    /*
     * before continue the payment
     * check that if selected payments is equal or bigger the transaction
     */
    private void isValidTotal() {
        Double total = 0.0;
        Boolean cardFound = false;
        // An empty selection always disables paying. It also leaves isCardSelected and isEwallet
        // as they were, but the pay handler checks canPay first.
        if(selectedPaymentMethods.size() > 0){
            for(String spmethodId: selectedPaymentMethods){
                for(PaymentMethod pmethod: paymentMethodArrayList){
                    if(pmethod.getId().equals(spmethodId)){
                        if(pmethod.getTitle().equals("card")){
                            cardFound = true;
                            // The card's c_id becomes the key used to look up its stored CVV when
                            // pay is pressed.
                            selectedCardId = pmethod.getC_id();
                            isEwallet = false;
                        }
                        if(pmethod.getTitle().equals("zaincash")){
                            isEwallet = true;
                        }
                        // Card and e-wallet entries are built with amountInt 0.0 in
                        // responseHandler4, so only balance methods add to the total.
                        total += pmethod.getAmountInt();
                    }
                }
            }
            System.out.println("TOTAL " + total);
            System.out.println("AMOUNT " + transactionAmount);
            // A card wins over the e-wallet if both were ever present, and clears isEwallet so the
            // OTP dialog is not told it is an e-wallet payment.
            if(cardFound){
                canPay = true;
                pay.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector));
                isCardSelected = true;
            } else if (isEwallet){
                isCardSelected = false;
                canPay = true;
                pay.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector));
            } else{
                isEwallet = false;
                isCardSelected = false;
                // This is the only branch that parses transactionAmount, so card and e-wallet
                // payments go ahead even without a numeric amount.
                if(total >= Double.valueOf(transactionAmount) + fees){ //attach the fees
                    canPay = true;
                    pay.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector));
                } else{
                    canPay = false;
                    // The pressed-look background only signals the disabled state; the button
                    // still receives clicks, and its listener checks canPay.
                    pay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_pressed));
                }
            }

        } else{
            canPay = false;
            pay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_pressed));
        }
    }

    /*
     * Decline transactions Request endpoint
     * isLoading->show a progress dialog, transaction_id->transaction id
     */
    private void declinePaymentRequest(boolean isLoading, String transaction_id) {
        JSONObject request = new JSONObject();
        try {
            request.put("transaction_id", transaction_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isLoading) {
            MyProgressDialog.showProgressDialog(WafiiPAYConfirmationActivity.this, "Loading ..");
        }
        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.DECLINE_PAYMENT_REQUEST, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, request, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                MyProgressDialog.dismissProgressDialog();
                // The progress dialog is already dismissed here, so the handler's own dismiss
                // calls repeat that step.
                handleDeclinePaymentRequestResponse(result, isLoading);
                System.out.println(result);
            }

            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /*
     * Decline response Request endpoint
     * closes the screen on success
     */

    private void handleDeclinePaymentRequestResponse(String response, boolean showDialog) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                // json success tag
                if (jObj.get("errFlag") != null) {
                    // Parsing through toString accepts errFlag sent either as a number or as
                    // numeric text such as "0".
                    int errFlag = Integer.valueOf(jObj.get("errFlag").toString());
                    if (errFlag == 0) {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        // Closing the screen on success returns the user to whatever launched this
                        // confirmation.
                        finish();
                        System.out.println(jObj);

                    } else if (errFlag == 1) {
                        if (jObj.get("errNum") != null) {
                            int errNum = jObj.getInt("errNum");
                            // errNum 1010 is the only error number with its own handling: it
                            // triggers a token refresh, and the errMsg toast below is still shown.
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(WafiiPAYConfirmationActivity.this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                        if (jObj.get("errMsg") != null) {
                            String errMsg = jObj.getString("errMsg");
                            Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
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

    /*
    * instructions to handel cards payments
    */
    private void completepaycard(boolean isLoading, String transaction_id, String cvv) {
        JSONObject request = new JSONObject();
        try {
            request.put("cvv", cvv);
            // toArray turns the selection into a JSON array such as ["42"], and the ids stay
            // strings.
            request.put("payment_methods", new JSONArray(selectedPaymentMethods.toArray()));
            request.put("transaction_id", transaction_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isLoading) {
            MyProgressDialog.showProgressDialog(WafiiPAYConfirmationActivity.this, "Loading ..");
        }
        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.CONTINUE_PAY , sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, request, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                MyProgressDialog.dismissProgressDialog();
                handleCompletePayCardResponse(result, isLoading);
                System.out.println(result);
            }
            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * On success it opens a result screen and leaves this one on the back stack, because finish is
     * not called. The errFlag 1 path and the fallback path match the other handlers.
     */
    private void handleCompletePayCardResponse(String response, boolean showDialog) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                // json success tag
                if(jObj.get("errFlag") != null) {
                    int errFlag = Integer.valueOf(jObj.get("errFlag").toString());
                    if (errFlag == 0) {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        Intent i = new Intent(getApplicationContext(), WafiiPAYSuccessActivity.class);
                        // cashback takes precedence: when both keys are present, the voucher
                        // screen is not opened and the cashback goes to the success screen.
                        if(jObj.has("cashback")){
                            i.putExtra("cashback", jObj.getString("cashback"));
                        } else if (jObj.has("voucherCode")) {
                            // Replaces the success intent with the voucher screen. The flags below
                            // are still added to this new intent.
                            i = new Intent(getApplicationContext(), VoucherDisplayActivity.class);
                            i.putExtra("voucher_code", jObj.getString("voucherCode"));
                        }
                        if(isPrepaidCard){
                            i.putExtra("is_prepaid_card", true);
                        }
                        if(isCard){
                            i.putExtra("is_card", true);
                        }
                        if(isInitialTopUp){
                            i.putExtra("is_initial_topup", true);
                        }
                        startActivity(i);
                        System.out.println(jObj);

                    } else if (errFlag == 1) {
                        if (jObj.get("errNum") != null) {
                            int errNum = jObj.getInt("errNum");
                            if(errNum == 1010) {
                                UtilityMethods.refreshToken(WafiiPAYConfirmationActivity.this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                        if(jObj.get("errMsg") != null) {
                            String errMsg = jObj.getString("errMsg");
                            Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else{
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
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

    /*
    * get the available payment methods
    */

    private void getPaymentMethods(boolean isLoading) {
        JSONObject request = new JSONObject();
        try {
            request.put("transaction_id", transactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isLoading) {
            MyProgressDialog.showProgressDialog(WafiiPAYConfirmationActivity.this, "Loading ..");
        }
        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_PAYMENT_METHODS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, request, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                MyProgressDialog.dismissProgressDialog();
                responseHandler4(result, isLoading);
                System.out.println(result);
            }
            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /*
     * Get payment Response Request endpoint
     * to handle types of payment method
     */

    private void responseHandler4(String response, boolean showDialog) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                // json success tag
                if(jObj.get("errFlag") != null) {
                    int errFlag = Integer.valueOf(jObj.get("errFlag").toString());
                    if (errFlag == 0) {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if(jObj.get("data")!= null){
                            JSONArray paymentMethodsArray = jObj.getJSONArray("data");
                            for(int i=0; i < paymentMethodsArray.length(); i++){
                                if(paymentMethodsArray.getJSONObject(i).getString("title").equals("card")){
                                    // Cards get empty points and amount and a zero amountInt, so
                                    // they never add to isValidTotal's sum. Their c_id is what
                                    // selectedCardId later holds.
                                    paymentMethodArrayList.add(new PaymentMethod(paymentMethodsArray.getJSONObject(i).getString("id"), paymentMethodsArray.getJSONObject(i).getString("title"), "", "",   0.0, "", paymentMethodsArray.getJSONObject(i).getString("number"), paymentMethodsArray.getJSONObject(i).getString("expiry"), paymentMethodsArray.getJSONObject(i).getString("scheme"), paymentMethodsArray.getJSONObject(i).getString("c_id"), 0));
                                }  else if(paymentMethodsArray.getJSONObject(i).getString("title").equals("zaincash")){
                                    paymentMethodArrayList.add(new PaymentMethod(paymentMethodsArray.getJSONObject(i).getString("id"), paymentMethodsArray.getJSONObject(i).getString("title"), "", "",   0.0, paymentMethodsArray.getJSONObject(i).getString("logo_url"), "", "", "", "", 0));
                                } else {
                                    // amountInt is the numeric balance that isValidTotal compares
                                    // with the amount plus fees. points and amount are kept as
                                    // text only.
                                    paymentMethodArrayList.add(new PaymentMethod(paymentMethodsArray.getJSONObject(i).getString("id"), paymentMethodsArray.getJSONObject(i).getString("title"), paymentMethodsArray.getJSONObject(i).getString("points"), paymentMethodsArray.getJSONObject(i).getString("amount"),   Double.valueOf(paymentMethodsArray.getJSONObject(i).getDouble("amountInt")), paymentMethodsArray.getJSONObject(i).getString("logo_url"), "", "", "", "", 0));
                                }
                            }
                            // The adapter is built only after the whole list is filled, so adapter
                            // positions match paymentMethodArrayList indices in the click
                            // listener.
                            paymentMethodAdapter = new PaymentMethodAdapter(paymentMethodArrayList, this);
                            paymentMethodsListView.setAdapter(paymentMethodAdapter);
                        }


                    } else if (errFlag == 1) {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if (jObj.get("errNum") != null) {
                            int errNum = jObj.getInt("errNum");
                            if(errNum == 1010) {
                                UtilityMethods.refreshToken(WafiiPAYConfirmationActivity.this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                        if(jObj.get("errMsg") != null) {
                            Toast.makeText(WafiiPAYConfirmationActivity.this, jObj.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }
                    } else{
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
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

    /*
    * SMS Handler
    * extracts the OTP code from the message
    */

    private String getOtpFromMessage(String message) {
        // This will match any 6 digit number in the message
        Pattern pattern = Pattern.compile("(|^)\\d{6}");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "0";
    }

    /**
     * Asks for each permission not yet granted in a separate request under the same code, so
     * several missing permissions lead to several result callbacks.
     */
    private void requestRuntimePermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST_ID);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_ID) {
            // grantResults can be empty when the permission request is interrupted, which is why
            // the length is checked before reading the first result.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

    /*
    * instructions to handel continue payment when no card is selected
    */

    private void continuePay(boolean isLoading, String transaction_id ) {
        JSONObject request = new JSONObject();
        try {
            request.put("payment_methods", new JSONArray(selectedPaymentMethods.toArray()));
            request.put("transaction_id", transaction_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isLoading) {
            MyProgressDialog.showProgressDialog(WafiiPAYConfirmationActivity.this, "Loading ..");
        }
        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.CONTINUE_PAY, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, request, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                MyProgressDialog.dismissProgressDialog();
                responseHandler3(result, isLoading);
                System.out.println(result);
            }
            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * On errFlag 0, the "otpRequired" value chooses between asking for an OTP and showing the
     * success screen. A reply without that key throws inside get and ends in the catch block.
     */
    private void responseHandler3(String response, boolean showDialog) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                // json success tag
                if(jObj.get("errFlag") != null) {
                    int errFlag = Integer.valueOf(jObj.get("errFlag").toString());
                    if (errFlag == 0) {
                        System.out.println(jObj);
                        if(jObj.get("otpRequired") != null){
                            if(jObj.getInt("otpRequired") == 1){ //if equals true
                                // Arms onActivityResult so that a later OTP result is forwarded to
                                // completepay.
                                isWaitingForOTP = true;
                                // The dialog gets the current selection plus the e-wallet and card
                                // flags, so it works with the same payment state as this screen.
                                paymentOTPDialog = new PaymentOTPDialog(this, transactionId, selectedPaymentMethods, isEwallet, false, isCard);
                                paymentOTPDialog.show();
                            } else{ //success
                                if (showDialog) {
                                    MyProgressDialog.dismissProgressDialog();
                                }
                                // Unlike the card path, this path does not forward
                                // is_initial_topup. A voucherCode only sets an empty "is_voucher"
                                // extra and does not open the voucher screen.
                                Intent i = new Intent(getApplicationContext(), WafiiPAYSuccessActivity.class);
                                if(jObj.has("cashback")){
                                    i.putExtra("cashback", jObj.getString("cashback"));
                                }else if(jObj.has("voucherCode")){
                                    i.putExtra("is_voucher", "");
                                }
                                if(isPrepaidCard){
                                    i.putExtra("is_prepaid_card", true);
                                }
                                if(isCard){
                                    i.putExtra("is_card", true);
                                }
                                startActivity(i);
                            }
                        }



                    } else if (errFlag == 1) {
                        if (jObj.get("errNum") != null) {
                            int errNum = jObj.getInt("errNum");
                            if(errNum == 1010) {
                                UtilityMethods.refreshToken(WafiiPAYConfirmationActivity.this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                        if(jObj.get("errMsg") != null) {
                            Toast.makeText(WafiiPAYConfirmationActivity.this, jObj.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }
                    } else{
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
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

    /*
    * instructions to handel continue payment
    */
    private void completepay(boolean isLoading, String transaction_id, String _otpCode) {
        JSONObject request = new JSONObject();
        try {
            request.put("otp", _otpCode);
            request.put("payment_methods", new JSONArray(selectedPaymentMethods.toArray()));
            request.put("transaction_id", transaction_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isLoading) {
            MyProgressDialog.showProgressDialog(WafiiPAYConfirmationActivity.this, "Loading ..");
        }
        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.COMPLETE_PAY , sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, request, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                MyProgressDialog.dismissProgressDialog();
                responseHandler2(result, isLoading);
                System.out.println(result);
            }
            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * On success, only cashback is forwarded; none of the prepaid, card, top-up or voucher flags
     * reach the success screen on this path.
     */
    private void responseHandler2(String response, boolean showDialog) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jObj = new JSONObject(response);
                // json success tag
                if(jObj.get("errFlag") != null) {
                    int errFlag = Integer.valueOf(jObj.get("errFlag").toString());
                    if (errFlag == 0) {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        Intent i = new Intent(getApplicationContext(), WafiiPAYSuccessActivity.class);
                        if(jObj.has("cashback")){
                            i.putExtra("cashback", jObj.getString("cashback"));
                        }
                        startActivity(i);
                        System.out.println(jObj);

                    } else if (errFlag == 1) {
                        if (jObj.get("errNum") != null) {
                            int errNum = jObj.getInt("errNum");
                            if(errNum == 1010) {
                                UtilityMethods.refreshToken(WafiiPAYConfirmationActivity.this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                        if(jObj.get("errMsg") != null) {
                            Toast.makeText(WafiiPAYConfirmationActivity.this, jObj.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }
                    } else{
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying request code 12345 are treated as an OTP. A null data intent, such
        // as a cancelled result, is ignored.
        if (requestCode == 12345 ) {
            if (data == null) {
                return;
            }
            String message = data.getStringExtra("otpText");
            if (isWaitingForOTP) {
                // Dismisses any leftover progress dialog before completepay shows its own.
                MyProgressDialog.dismissProgressDialog();
                completepay(true,transactionId, message);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any progress dialog a pending request left open when the screen leaves the
        // foreground. The request's callback still runs later and calls dismiss again.
        MyProgressDialog.dismissProgressDialog();
    }
}
