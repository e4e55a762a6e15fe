/*
 * Links a bank account by sending a bank name and a user-entered activation code to the link-bank
 * endpoint. The bank name comes from the launching intent, and the code is read from the text
 * field when the button is tapped. responseHandler handles the reply. A confirmed link shows an
 * alert, and tapping it starts MainActivityTabs as a fresh task. Errors show toasts or trigger a
 * token refresh.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyAlertDialog;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkBankAccountActivity extends AppCompatActivity {

    // Session Manager Class
    private SessionManager sessionMgr;
    /**
     * Filled only from the trimmed field on a tap, right before the request that reads it.
     */
    private String activationCode = "";
    /**
     * Stays empty when the intent has no bankName extra, and is then sent as an empty bank_name.
     */
    private String bankName = "";


    // layout items
    private EditText activationCodeTxt;
    private Button linkBtn;
    private boolean skip = false;
    /**
     * Set by the mere presence of an ewallet extra, whatever its value.
     */
    private boolean isEwallet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_bank_account);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            if (bundle.containsKey("bankName")) {
                bankName = bundle.getString("bankName");
            }
            if (bundle.containsKey("ewallet")) {
                isEwallet = true;
            }
        }

        sessionMgr = new SessionManager(this);

        activationCodeTxt = (EditText) findViewById(R.id.activation_code_txt);
        linkBtn = (Button) findViewById(R.id.link_btn);

        linkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or all-space entry does nothing; e.g. "  12 " is sent as "12".
                if (activationCodeTxt.getText().toString().trim().length() > 0) {

                    activationCode = activationCodeTxt.getText().toString().trim();

                    // Passing true shows a progress dialog, which the reply handler dismisses on
                    // each of its paths.
                    linkBankAccount(true);
                }
            }
        });
    }

    /**
     * Builds the POST body from bank_name and secret_key. A JSONException while building it is
     * only printed, and the request is still sent. onError dismisses the dialog but shows no
     * message.
     */
    private void linkBankAccount(final boolean addDialog) {

        JSONObject jsonRequestObj = new JSONObject();
        try {
            jsonRequestObj.put("bank_name", bankName);
            jsonRequestObj.put("secret_key", activationCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (addDialog)
            MyProgressDialog.showProgressDialog(this, "Loading...");

        OkHttp3Connection.doOkHttp3Connection(Endpoints.LINK_BANK_ACCOUNT, sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.POST, jsonRequestObj, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);

                System.out.println(result);
                responseHandler(result, addDialog);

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
     * errFlag 0 confirms the link. errFlag 1 is handled by errNum, and any other value only
     * dismisses the dialog. An empty reply, or one missing errFlag or errNum, which throws into the
     * catch, dismisses the dialog and shows a generic error.
     */
    private void responseHandler(String response, boolean addDialog) {
        if (response != null && !"".equals(response)) {

            try {

                JSONObject responseObj;

                responseObj = new JSONObject(response);

                if (responseObj.get("errFlag") != null) {

                    if (Integer.valueOf(responseObj.get("errFlag").toString()) == 0) {
                        // no error. Get response in json object
                        if (addDialog)
                            MyProgressDialog.dismissProgressDialog();


                        // The progress dialog is already dismissed at this point, and navigation
                        // happens only after the user confirms the alert.
                        MyAlertDialog.confirmAlert(this,
                                getString(R.string.success),
                                getString(R.string.successfully_linked_bank),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        Intent intent = new Intent(LinkBankAccountActivity.this, MainActivityTabs.class);
                                        // Clearing the task removes this screen and any earlier
                                        // ones, so Back cannot return here. The pay extra is sent
                                        // with an empty value.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("pay", "");
                                        startActivity(intent);
                                        finish();

                                    }
                                });

                    } else if (Integer.valueOf(responseObj.get("errFlag").toString()) == 1) {
                        // there is some kind of error
                        if (addDialog)
                            MyProgressDialog.dismissProgressDialog();

                        if (responseObj.get("errNum") != null) {

                            int errorNumber = responseObj.getInt("errNum");

                            if (errorNumber == 1010) {

                                // Refreshes the session token but does not resend the link
                                // request, so the user has to tap again.
                                UtilityMethods.refreshToken(this, sessionMgr);

                                if (addDialog)
                                    MyProgressDialog.dismissProgressDialog();

                            } else if (errorNumber == 101) {

                                // errMsg is read with get, so a missing key throws into the catch
                                // and shows the generic error toast instead.
                                if (responseObj.get("errMsg") != null)
                                    Toast.makeText(this, responseObj.getString("errMsg"), Toast.LENGTH_SHORT).show();

                            } else if (errorNumber == 103) {

                                if (responseObj.get("errMsg") != null)
                                    Toast.makeText(this, responseObj.getString("errMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        System.out.println("Error at GET SUBS");
                        if (addDialog)
                            MyProgressDialog.dismissProgressDialog();
                    }
                }

            } catch (Exception e) {
                System.out.println("Exception : " + e);
                if (addDialog)
                    MyProgressDialog.dismissProgressDialog();
                Toast.makeText(this, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
            if (addDialog)
                MyProgressDialog.dismissProgressDialog();
            Toast.makeText(this, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
        }
    }

}
