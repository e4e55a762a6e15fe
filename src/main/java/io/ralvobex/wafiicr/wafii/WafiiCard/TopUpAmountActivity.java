/*
 * Lets the user enter a top-up amount for the payment method given in the "method" extra, then
 * runs a two-step server flow. The amount field keeps a fixed "JD" suffix. Its watcher enables
 * Next only when the text before the suffix is a number at or above the method's minimum: 10 for
 * "creditdebit" and 0 for any other method. Next posts the amount and method to
 * INITIATE_TOPUP_TRANSACTION. The reply's transactionId is then sent as the token to INITIATE_PAY,
 * and a successful reply to that opens WafiiPAYConfirmationActivity as a card payment request.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.Activities.WafiiPAYConfirmationActivity;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.text.NumberFormat;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpAmountActivity extends AppCompatActivity {

    private SessionManager sessionMgr;

    String amount = "";
    /**
     * Holds the id from the last top-up reply with errFlag 0. It is then sent on as the token of
     * the payment request.
     */
    String transactionId = "";
    boolean isInit = false;

    /**
     * Stays "" when no "method" extra is given. In that case the minimum is 0 and the minimum
     * notice is hidden.
     */
    private String method = "";
    private TextView minimum_amoun_txt;
    /**
     * Only the amount watcher sets this flag, and Next does nothing while it is false.
     */
    private boolean canTopUp = false;

    EditText amountETxt;
    Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_amount);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey("method")) {
            this.method = bundle.getString("method");
        }

        sessionMgr = new SessionManager(this);

        initViews();


        System.out.println(Arrays.toString(NumberFormat.getAvailableLocales()));
    }

    private void initViews() {

        minimum_amoun_txt = (TextView) findViewById(R.id.minimum_txt);

        // The notice is shown only for "creditdebit", the one method with a minimum above 0.
        if(!method.equals("creditdebit")) {
            minimum_amoun_txt.setVisibility(View.GONE);
        }

        amountETxt = (EditText) findViewById(R.id.amount_etxt);

        // The watcher it installs uses nextButton, which is assigned a few lines below. This works
        // because the watcher only fires on edits made after initViews returns.
        AddConstantTextInEditText(amountETxt, "JD");

        amountETxt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        nextButton = (Button) findViewById(R.id.next_btn);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canTopUp) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // The "JD" suffix is stripped so that the bare number is sent as the amount.
                    initiateTopUpTransaction(true, amountETxt.getText().toString().replace("JD", ""));
                }
            }
        });
    }

    /**
     * Puts the suffix alone in the field, with the caret at 0 so that typed digits land before
     * "JD", and only then attaches the watcher. Because the watcher is attached after that first
     * setText, canTopUp stays false until the user's first edit.
     */
    public void AddConstantTextInEditText(final EditText editText, final String text) {
        editText.setText(text);
        editText.requestFocus();
        editText.setSelection(0);

        editText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // If an edit removes the suffix, the field is reset to only the suffix, which
                // throws away any digits typed. The setText call fires this watcher again, but the
                // new text ends with the suffix, so it does not loop. The edited text is then no
                // longer the field's, so the field's own text is read from there on.
                if (!s.toString().endsWith(text)) {
                    editText.setText(text);

                    // After a reset the text is just "JD", so i is 0 and 0 < 2, which puts the
                    // caret back in front of the suffix.
                    int i = editText.getText().toString().replace("JD", "").length();

                    if (i < editText.getText().toString().length()) {
                        editText.setSelection(i);
                    }
                }

                // The amount is the text with "JD" removed. For example, "12.5JD" gives 12.5. A
                // credit/debit top-up needs at least 10, so 9.99 keeps Next disabled, and any
                // other method only needs 0 or more. No amount, or text that is not a number such
                // as a lone ".", keeps Next disabled too.
                if (editText.getText().toString().replace("JD", "").matches("\\d+\\.?\\d*|\\.\\d+")) {

                    // card top-ups require a minimum amount
                    double min = 0;

                    if (method.equals("creditdebit")) {
                        min = 10;
                    }

                    // The regex guarantees this parse succeeds. Forms such as "12." and ".5" match
                    // it, and parseDouble accepts them as 12.0 and 0.5.
                    if (Double.parseDouble(editText.getText().toString().replace("JD", "")) >= min) {
                        // The button's background and canTopUp are always set together, so the
                        // button looks enabled exactly when a tap will act.
                        nextButton.setBackground(getResources().getDrawable(R.drawable.button_selector));
                        canTopUp = true;

                    } else {
                        nextButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_topup));
                        canTopUp = false;

                    }

                } else {
                    nextButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_topup));
                    canTopUp = false;
                }

            }


            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }

        });
    }

    /**
     * Sends the amount as a string together with the method under topup_method. For example,
     * "12.5JD" is sent as "12.5". Both callbacks dismiss the progress dialog, and onSuccess does
     * it before the reply is handled.
     */
    private void initiateTopUpTransaction(boolean isShowPrgersssDialog, String amount) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("amount", amount);
            jsonObject.put("topup_method", method);

        } catch (JSONException exception) {
            exception.printStackTrace();
        }


        if (isShowPrgersssDialog) {

            MyProgressDialog.showProgressDialog(this, "Loading ..");
        }

        System.out.println("REDEEMING");

        OkHttp3Connection.doOkHttp3Connection(Endpoints.INITIATE_TOPUP_TRANSACTION, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {

            @Override
            public void onSuccess(String response) {

                Log.d("MainActivity", "onSuccess: " + response);
                MyProgressDialog.dismissProgressDialog();
                handleTopUpTransactionResponse(response, isShowPrgersssDialog);
                System.out.println(response);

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
     * errFlag 0 goes on to the payment request. errFlag 1 shows errMsg and, for errNum 1010,
     * refreshes the token. Any other value only prints. An empty reply or a parse failure is only
     * printed, and the progress dialog has already been dismissed by onSuccess.
     */
    private void handleTopUpTransactionResponse(String response, boolean isShowPrgersssDialog) {

        if (response == null || "".equals(response)) {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        } else {
            try {
                JSONObject responseJSON = new JSONObject(response);

                if (responseJSON.get("errFlag") != null) {

                    if (Integer.valueOf(responseJSON.get("errFlag").toString()) == 0) {

                        if (isShowPrgersssDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }

                        // If transactionId is missing, get throws before the field is set, so the
                        // catch skips the payment step.
                        if (responseJSON.get("transactionId") != null) {

                            transactionId = responseJSON.getString("transactionId");
                        }

                        // The payment step shows its own progress dialog, because the top-up
                        // dialog was already dismissed.
                        initiatePaymentRequest(true, transactionId);
                    } else if (Integer.valueOf(responseJSON.get("errFlag").toString()) == 1) {
                        if (responseJSON.get("errMsg") != null) {
                            String error = responseJSON.getString("errMsg");

                            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                        }

                        if (responseJSON.get("errNum") != null) {
                            if (responseJSON.getInt("errNum") == 1010) {
                                UtilityMethods.refreshToken(this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                    } else {

                        if (isShowPrgersssDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }

                        System.out.println("Error at GET SUBS");

                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        }
    }

    /**
     * The token is the transactionId from the top-up reply. The request uses the same dialog and
     * callback pattern as the top-up request.
     */
    private void initiatePaymentRequest(boolean isShowPrgersssDialog, String token) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);

        } catch (JSONException exception) {
            exception.printStackTrace();
        }


        if (isShowPrgersssDialog) {

            MyProgressDialog.showProgressDialog(this, "Loading ..");
        }

        System.out.println("REDEEMING");

        OkHttp3Connection.doOkHttp3Connection(Endpoints.INITIATE_PAY, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {

            @Override
            public void onSuccess(String response) {

                Log.d("MainActivity", "onSuccess: " + response);
                MyProgressDialog.dismissProgressDialog();
                handleInitiatePaymentRequestResponse(response, isShowPrgersssDialog);
                System.out.println(response);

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
     * On errFlag 0 with transactionData, it reads name, business_logo_url and transaction_amount
     * from that object and transactionId from the top level. If any of these keys is missing,
     * getString throws and the catch stops the confirmation screen from opening.
     */
    private void handleInitiatePaymentRequestResponse(String response, boolean isShowPrgersssDialog) {

        if (response == null || "".equals(response)) {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        } else {
            try {
                JSONObject responseJSON = new JSONObject(response);

                if (responseJSON.get("errFlag") != null) {

                    if (Integer.valueOf(responseJSON.get("errFlag").toString()) == 0) {


                        if (isShowPrgersssDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }

                        JSONObject merchantData = null;

                        if (responseJSON.get("transactionData") != null) {

                            merchantData = responseJSON.getJSONObject("transactionData");

                            Intent intent = new Intent(this, WafiiPAYConfirmationActivity.class);
                            intent.putExtra("business_name", merchantData.getString("name"));
                            intent.putExtra("business_logo_url", merchantData.getString("business_logo_url"));
                            intent.putExtra("transaction_amount", merchantData.getString("transaction_amount"));
                            intent.putExtra("transaction_id", responseJSON.getString("transactionId"));
                            // These two flags tell the confirmation screen that this is a card
                            // payment request.
                            intent.putExtra("is_payment_request", true);
                            intent.putExtra("is_card", true);

                            // fees is optional, so has() is checked before reading it. getDouble
                            // also accepts a numeric string such as "0.5".
                            if (merchantData.has("fees")) {
                                intent.putExtra("fees", merchantData.getDouble("fees"));
                            }

                            startActivity(intent);

                        }

                    } else if (Integer.valueOf(responseJSON.get("errFlag").toString()) == 1) {

                        // Here the token refresh for errNum 1010 runs before errMsg is shown, the
                        // reverse of the order in the top-up handler.
                        if (responseJSON.get("errNum") != null) {
                            if (responseJSON.getInt("errNum") == 1010) {
                                UtilityMethods.refreshToken(this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }

                        if (responseJSON.get("errMsg") != null) {
                            String error = responseJSON.getString("errMsg");

                            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        if (isShowPrgersssDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }

                        System.out.println("Error at GET SUBS");

                    }
                }
            } catch (Exception e) {
                // Any parse or cast failure is only printed. The progress dialog was already
                // dismissed in onSuccess, so the screen stays as it is with Next still usable.
                System.out.println("Exception : " + e);
            }
        }
    }
}
