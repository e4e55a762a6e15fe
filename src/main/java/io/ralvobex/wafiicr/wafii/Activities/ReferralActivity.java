/*
 * Fetches the referral details when the screen is created, fills the amount and code texts from
 * the reply, and lets the share button send the code through the system chooser. referralCode
 * starts empty and is set only by a successful reply that carries "code". Sharing depends on it
 * being set. The request runs behind the shared progress dialog, which both callbacks dismiss. An
 * error reply either refreshes the session token or shows the server's message.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import org.json.JSONObject;

/**
 * Shows what a referral earns and the user's own invitation code, and shares the code with
 * friends.
 */
public class ReferralActivity extends AppCompatActivity {

    private SessionManager sessionMgr;
    private TextView referralAmountTxt, referralCodeTxt;
    private Button shareBtn;
    private String referralCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);

        sessionMgr = new SessionManager(ReferralActivity.this);

        referralAmountTxt = findViewById(R.id.referral_amount_txt);
        referralCodeTxt = findViewById(R.id.referral_code_txt);
        shareBtn = findViewById(R.id.share_btn);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to share until the reply has brought a code.
                if (referralCode.isEmpty()) {
                    return;
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text is the localised lead-in, a space, then the code. For example,
                // code AB12 gives "<referral_share_text> AB12".
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.referral_share_text) + " " + referralCode);
                // The chooser lets the user pick the receiving app each time instead of using a
                // default.
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });

        // Called after the listener is set, so a tap before the reply arrives finds an empty code.
        getReferral();
    }

    private void getReferral() {
        JSONObject serverBody = new JSONObject();
        MyProgressDialog.showProgressDialog(ReferralActivity.this, "Loading...");
        // Sent as a GET with an empty JSON body and the stored session token.
        OkHttp3Connection.doOkHttp3Connection(Endpoints.IS_REFERAL_ACTIVE, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, serverBody,
                new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("MainActivity", "onSuccess: " + result);
                        MyProgressDialog.dismissProgressDialog();
                        // The dialog is dismissed before parsing, so it closes whatever the reply
                        // holds.
                        responseHandler(result);
                    }

                    @Override
                    public void onError(String error) {
                        // A failure only closes the dialog. The texts keep their layout values and
                        // the user sees no message.
                        try {
                            MyProgressDialog.dismissProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * "amount" and "code" are both optional; a reply without them leaves the texts as laid out.
     */
    private void responseHandler(String jsonResponse) {
        if (jsonResponse != null && !"".equals(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                // org.json's get throws on a missing key instead of returning null, so a reply
                // without errFlag ends in the catch below.
                if (jsonObject.get("errFlag") != null) {
                    // toString followed by parseInt accepts errFlag as either a number or a
                    // string, for example 0 or "0".
                    if (Integer.parseInt(jsonObject.get("errFlag").toString()) == 0) {
                        if (jsonObject.has("amount")) {
                            // For example, amount "5" gives "<earn> 5 JDs".
                            referralAmountTxt.setText(getString(R.string.earn) + " " + jsonObject.getString("amount") + " " + "JDs");
                        }
                        if (jsonObject.has("code")) {
                            referralCode = jsonObject.getString("code");
                            referralCodeTxt.setText(referralCode);
                        }
                    } else if (Integer.parseInt(jsonObject.get("errFlag").toString()) == 1) {
                        int errNum = jsonObject.getInt("errNum");
                        // Code 1010 triggers a token refresh instead of a message, and the
                        // referral request is not sent again here.
                        if (errNum == 1010) {
                            UtilityMethods.refreshToken(ReferralActivity.this, sessionMgr);
                        } else {
                            Toast.makeText(ReferralActivity.this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception ex) {
                // Any parse failure, including a missing errNum or errMsg, is only printed, and
                // the screen stays as it was.
                System.out.println("Exception : " + ex);
            }
        }
    }
}
