/*
 * Loads a hosted card-linking page in a WebView and closes once that page navigates to a fixed
 * callback address. It reads two values from the launching intent and shows a progress dialog at
 * each page start, dismissing it at each page finish. A separate path posts to the token endpoint
 * and parses the JSON reply. On success it asks for a biometric check, then stores the cvv under
 * the returned card id in SecurePreferences and opens the success screen. An error code of 1010 in
 * the reply refreshes the session token.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import de.adorsys.android.securestoragelibrary.SecurePreferences;
import de.adorsys.android.securestoragelibrary.SecureStorageException;

import io.ralvobex.wafiicr.wafii.Activities.WafiiPAYSuccessActivity;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyAlertDialog;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Shows the card-linking page in a WebView and, once it reaches the callback page, returns to the
 * caller with result code 2.
 */
public class OnboardingCardLinkingActivity extends AppCompatActivity {

    /**
     * Supplies the session token that goes into the page URL and into the token request.
     */
    SessionManager sessionMgr;
    /**
     * Security code from the "cvv" extra; stays empty when that extra is absent, and is later
     * stored under the card id.
     */
    String cvv = "";
    boolean isInitialTopUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_card_linking);

        sessionMgr = new SessionManager(this);

        // getExtras returns null when the intent carries no extras, so both lookups are skipped
        // and the defaults stay.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("cvv")) {
                this.cvv = extras.getString("cvv");
            }
            // Only the presence of the key matters; its value is never read, so even a false value
            // sets the flag.
            if (extras.containsKey("is_initial_topup")) {
                this.isInitialTopUp = true;
            }
        }

        WebView webView = (WebView) findViewById(R.id.webview);

        // The page runs with JavaScript and DOM storage available.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        Handler handler = new Handler();
        // The session token travels as the t query parameter, so the page receives it when it
        // loads.
        String url = "https://pay.cardlink.example/3ds1.html?t=" + sessionMgr.getSessionToken();
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for every navigation start, including redirects; each show is paired with
                // the dismissal in onPageFinished.
                MyProgressDialog.showProgressDialog(OnboardingCardLinkingActivity.this, "Loading...");
                // Reaching the callback page means linking is done; return to the caller
                if (url.equals("https://callback.example/linking/mepsnew.html")) {
                    MyProgressDialog.dismissProgressDialog();

                    Intent returnIntent = new Intent();
                    // The empty intent carries no data, so the caller can only act on the result
                    // code; the rest of this callback still runs after finish.
                    setResult(2, returnIntent);
                    finish();
                }
                // Logs the address without its query string, so the token is left out; '?' is
                // escaped because split takes a regex, so "a.html?t=x" logs "a.html".
                Log.e("URL", url.split("\\?")[0]);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                MyProgressDialog.dismissProgressDialog();
            }

        });

    }

    /**
     * Posts an empty JSON body to CREATE_TOKEN with the session token. isDialogVisible decides
     * whether a progress dialog is shown here and whether responseHandler3 dismisses it again.
     */
    private void createToken(final boolean isDialogVisible) {

        JSONObject data = new JSONObject();

        // The dialog is skipped while the activity is finishing, when it could no longer attach to
        // the window.
        if (isDialogVisible && !isFinishing()) {
            MyProgressDialog.showProgressDialog(this, "Loading ..");
        }

        System.out.println("REDEEMING");
        // On success the raw body goes to responseHandler3; on error the dialog is only dismissed
        // and nothing is shown to the user.
        OkHttp3Connection.doOkHttp3Connection(Endpoints.CREATE_TOKEN, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, data, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                MyProgressDialog.dismissProgressDialog();
                responseHandler3(result, isDialogVisible);
                System.out.println(result);
            }

            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Branches on errFlag: 0 starts the biometric step, 1 handles the error code and message, and
     * any other value is only logged.
     */
    private void responseHandler3(String result, boolean isDialogVisible) {

        if (isDialogVisible && !isFinishing()) {
            MyProgressDialog.dismissProgressDialog();
        }

        if (result == null || "".equals(result)) {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        } else {
            try {
                String msg;
                JSONObject jResponse = new JSONObject(result);
                // JSONObject.get throws when the key is absent, so a reply without errFlag ends in
                // the catch block below rather than being skipped.
                if (jResponse.get("errFlag") != null) {
                    // The value goes through toString, so both 0 and "0" match; a non-numeric
                    // value throws and is caught below.
                    if (Integer.valueOf(jResponse.get("errFlag").toString()) == 0) {
                        final String cardId = jResponse.get("id").toString();

                        // Makes the prompt callbacks run on the main thread.
                        Executor executor = ContextCompat.getMainExecutor(getApplicationContext());

                        // Without usable biometrics nothing further happens: no prompt, no storage
                        // and no navigation.
                        if (BiometricManager.from(getApplicationContext()).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                            BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
                                @Override
                                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                                    super.onAuthenticationError(errorCode, errString);
                                }
                                @Override
                                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                                    try {
                                        // The card id is the key; if storing throws, the success
                                        // screen is not opened and this activity stays open.
                                        SecurePreferences.setValue(OnboardingCardLinkingActivity.this, cardId, cvv);
                                        Intent intent = new Intent(OnboardingCardLinkingActivity.this, WafiiPAYSuccessActivity.class);
                                        intent.putExtra("link", "");
                                        startActivity(intent);
                                        finish();
                                    } catch (SecureStorageException e) {
                                        e.printStackTrace();
                                    }
                                    super.onAuthenticationSucceeded(result);
                                }
                                @Override
                                public void onAuthenticationFailed() {
                                    super.onAuthenticationFailed();
                                }
                            });

                            // BiometricPrompt requires negative button text when device-credential
                            // fallback is not allowed; build throws without it.
                            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                                    .setTitle("Authentication")
                                    .setSubtitle("")
                                    .setDescription("Authenticate to Pay!")
                                    .setNegativeButtonText("Cancel")
                                    .build();

                            // The result arrives later through the callback above.
                            biometricPrompt.authenticate(promptInfo);

                        }


                    } else if (Integer.valueOf(jResponse.get("errFlag").toString()) == 1) {

                        if (jResponse.get("errNum") != null) {
                            // getInt throws if errNum is not numeric, which again lands in the
                            // catch block.
                            if (jResponse.getInt("errNum") == 1010) {
                                UtilityMethods.refreshToken(this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }


                        // The message is shown even after a token refresh.
                        if (jResponse.get("errMsg") != null) {
                            msg = jResponse.getString("errMsg");
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (isDialogVisible) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception ex) {
                // Any parse or type error is only printed; the user sees nothing.
                System.out.println("Exception : " + ex);
            }
        }

    }

    /**
     * Asks whether biometrics should be used; only the positive button stores the value, while
     * cancel and dismiss do nothing. The cvv parameter shadows the field, so the argument is what
     * gets stored.
     */
    private void authenticate(String cvv, String cardId) {
        MyAlertDialog.confirmAlertWithCancel(
                OnboardingCardLinkingActivity.this,
                "Authentication",
                "Would you like to use biometrics to authenticate transactions",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A storage failure is only printed.
                            SecurePreferences.setValue(OnboardingCardLinkingActivity.this, cardId, cvv);
                        } catch (SecureStorageException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                },
                new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still open from the page or token callbacks before the activity
        // goes away.
        MyProgressDialog.dismissProgressDialog();
        super.onDestroy();
    }
}
