/*
 * Lets the user choose a payment method from a server-fetched list, optionally save it as the
 * server-side default, then scan a QR code and start a payment with that method. onCreate wires
 * the buttons and the list, then calls getPaymentMethods; its handler, responseHandler4, rebuilds
 * the rows and restores the default choice into selectedPaymentMethods and the three kind flags. A
 * pay tap collects a CVV for cards if needed, scanQR opens the scanner, and onActivityResult
 * passes the scanned contents and the stored CVV to pay, whose handler opens
 * PaymentConfirmationActivity. Each onResume also asks the server for a pending payment request
 * and, if one exists, starts it and opens a separate confirmation screen.
 */
package io.ralvobex.wafiicr.wafii;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.joecheatham.simplehttp.SimpleHttp;
import com.joecheatham.simplehttp.SimpleHttpResponseHandler;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import io.ralvobex.wafiicr.wafii.Activities.AddPaymentMethodActivity;
import io.ralvobex.wafiicr.wafii.Activities.WafiiPAYConfirmationActivity;
import io.ralvobex.wafiicr.wafii.Models.CVVListener;
import io.ralvobex.wafiicr.wafii.Models.PaymentMethod;
import io.ralvobex.wafiicr.wafii.Models.PaymentMethodsListViewAdapter;
import io.ralvobex.wafiicr.wafii.NewMainViews.PaymentConfirmationActivity;
import io.ralvobex.wafiicr.wafii.NewMainViews.TransactionsHistoryActivity;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyAlertDialog;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the click listeners and the network callbacks. The
 * selection is held in selectedPaymentMethods, the kind flags, selectedCardId and CVV, and it is
 * read at pay time and again when the confirmation intent is built. Both row-dialog buttons and
 * responseHandler4 write these fields, so any new way of choosing a method must set all of them
 * together.
 */
public class ChangePaymentMethod extends AppCompatActivity {

    private static final int REQUEST_CODE_QR_SCAN = 101;
    OkHttpClient client;
    private TextView title_bar;
    private ProgressBar progressBar;

    private Button payButton;
    private SessionManager sessionMgr;

    private PaymentCVVDialog paymentCVVDialog;
    private PaymentOTPDialog paymentOTPDialog;
    /**
     * Starts empty, so the CVV dialog receives an empty id until a pay response has arrived.
     * responseHandler sets it from the server's "transactionId" and forwards it to
     * PaymentConfirmationActivity.
     */
    private String transactionId = "";

    private Button historyBtn;

    private Button addPaymentMethodBtn;

    private ListView paymentMethodsListView;

    private Button doneBtn;

    private ArrayList<Transaction> transactionsArray = new ArrayList<Transaction>();

    private ArrayList<PaymentMethod> paymentMethodArrayList = new ArrayList<>();

    /**
     * Ids of the chosen methods sent as "payment_methods". The row handlers clear it and add
     * exactly one id, and responseHandler4 clears it before adding the defaults.
     */
    private ArrayList<String> selectedPaymentMethods = new ArrayList<>();

    /**
     * Created anew by each successful list load and null before the first one. The row handlers
     * call it without a check, which works because rows exist only after a load has set it.
     */
    private PaymentMethodsListViewAdapter paymentMethodAdapter;

    /**
     * Becomes true only in handleHasPaymentRequestResponse, when the server reports a pending
     * request. handleInitiatePaymentRequestResponse reads it to tag the confirmation intent. A
     * pay-button tap resets it to false.
     */
    private boolean isPaymentRequest = false;
    /**
     * At most one of these three flags is true after a row choice or a list load. All false means
     * a method that is not a card, an e-wallet or points.
     */
    private boolean isCardSelected = false;
    private boolean isEwallet = false;
    /**
     * Set to true only when the chosen or default row has the points title, as set by
     * setDefaultPMethod and responseHandler4.
     */
    public boolean isBankSelected = false;

    /**
     * The c_id of the chosen card. It is the key for the SecurePreferences lookup on pay, and it
     * is passed to PaymentCVVDialog. Choosing a non-card method leaves the old value, but
     * isCardSelected is then false, so the value is not read.
     */
    private String selectedCardId = "";

    /**
     * CVV typed in PaymentCVVDialog, cleared when a non-card method pays. It is kept here because
     * the scan result arrives later in onActivityResult and is passed to pay() from this field.
     */
    private String CVV = "";

    private IntentFilter intentFilter;

    private final String BROADCAST_ACTION = "android.provider.Telephony.SMS_RECEIVED"; // Broadcast action for incoming SMS messages


    /**
     * Index of the row marked is_default == 1 in the latest load. If several rows carry that mark,
     * it ends at the last one. It keeps 0 when no row is marked, and then it is not applied.
     */
    int selected_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in order: layout and views, HTTP client and session, title, camera
        // permission, thread policy, button and list listeners, then the first list load.
        // getPaymentMethods must come last because its handler uses paymentMethodsListView.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wafii_paymain_backup);
        client = UtilityMethods.createHttpclient();
        sessionMgr = new SessionManager(this);
        //--------------------------------------------Toolbar --------------------------------------

        title_bar = (TextView) findViewById(R.id.bar_title_txt);
        String text = "Wafii Pay";
        title_bar.setText(text);

        // The camera is needed by the QR scanner that scanQR opens. Request code 1000 differs from
        // PERMISSION_REQUEST_ID, so onRequestPermissionsResult does not act on this reply.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request camera permission
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 1000);
        }

        System.out.println("ACTIVITY CREATED");

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/LeagueSpartan_Bold.ttf");

        // permitAll lifts every StrictMode thread check, so disk and network work on the main
        // thread is not flagged. The SDK test holds on every current device.
        if (Build.VERSION.SDK_INT > 8) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        historyBtn = (Button) findViewById(R.id.history_btn);
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), TransactionsHistoryActivity.class));
            }
        });

        addPaymentMethodBtn = (Button) findViewById(R.id.add_payment_method_btn);
        addPaymentMethodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AddPaymentMethodActivity.class));
            }
        });

        doneBtn = (Button) findViewById(R.id.done_btn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        payButton = (Button) findViewById(R.id.button5);
        payButton.setTypeface(myCustomFont);
        // Long press requests WRITE_SETTINGS through requestRuntimePermissions, then shows
        // BarCodeDialog with an empty string. Returning false leaves the press unconsumed, so
        // Android also delivers the normal click when the finger lifts.
        payButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                requestRuntimePermissions( Manifest.permission.WRITE_SETTINGS);

                BarCodeDialog dialog = new BarCodeDialog(ChangePaymentMethod.this, "");
                dialog.show();
                return false;
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is empty until a row dialog choice or a load that had a default row, so
                // pay cannot start without a method.
                if (selectedPaymentMethods.isEmpty()) {
                    MyAlertDialog.simpleAlert(ChangePaymentMethod.this, getResources().getString(R.string.error), "Please select a payment method in order to pay");
                } else {
                    // A tap on pay is a user-started payment, not a server payment request, so the
                    // flag that handleInitiatePaymentRequestResponse reads is cleared.
                    isPaymentRequest = false;
                    System.out.println("IS CARD SELECTED : " + isCardSelected);
                    System.out.println("IS EWALLET SELECTED : " + isEwallet);
                    System.out.println("IS BANK SELECTED : " + isBankSelected);
                    // Card payments branch on whether SecurePreferences holds a value under the
                    // card's c_id. An empty value, which is also the fallback default, means the
                    // user must type the CVV, and the dialog gets the card id.
                    if (isCardSelected) {
                        if (SecurePreferences.getStringValue(ChangePaymentMethod.this, selectedCardId, "").isEmpty()) {
                            paymentCVVDialog = new PaymentCVVDialog(ChangePaymentMethod.this, transactionId, selectedPaymentMethods, selectedCardId);
                            paymentCVVDialog.show();
                            paymentCVVDialog.setListener(new CVVListener() {
                                @Override
                                public void userEnteredCVV(String cvv) {
                                    // The CVV is stored before scanning so that onActivityResult
                                    // can pass it to pay after the scanner returns.
                                    CVV = cvv;
                                    // Posting to the main looper makes the scanner start on the UI
                                    // thread once the dialog callback has returned.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        public void run() {
                                            scanQR();
                                        }
                                    });
                                }
                            });
                        } else {
                            Executor executor = ContextCompat.getMainExecutor(ChangePaymentMethod.this);

                            BiometricManager biometricManager = BiometricManager.from(ChangePaymentMethod.this);
                            // canAuthenticate reports whether biometrics can be used now. Any
                            // result except BIOMETRIC_SUCCESS, such as no hardware or no enrolled
                            // print, takes the CVV path. Here the dialog gets an empty card id
                            // instead of selectedCardId.
                            if (biometricManager.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                                // No biometrics available: fall back to entering the CVV
                                paymentCVVDialog = new PaymentCVVDialog(ChangePaymentMethod.this, transactionId, selectedPaymentMethods, "");
                                paymentCVVDialog.show();
                                paymentCVVDialog.setListener(new CVVListener() {
                                    @Override
                                    public void userEnteredCVV(String cvv) {
                                        // Same flow as the branch above: keep the CVV, then start
                                        // the scanner on the main thread.
                                        CVV = cvv;
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            public void run() {
                                                scanQR();
                                            }
                                        });
                                    }
                                });
                            } else {
                                BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                                        .setTitle("Authentication")
                                        .setSubtitle("")
                                        .setDescription("Authenticate to Pay!")
                                        .setNegativeButtonText("Cancel")
                                        .build();
                            }
                        }
                    } else {
                       // Non-card methods need no CVV, so scanning starts right away with no CVV.
                       CVV = "";
                       scanQR();
                    }
                }
            }
        });

            // The list must be found before the item listener is set and before responseHandler4
            // attaches an adapter to it.
            paymentMethodsListView = (ListView) findViewById(R.id.paymentMethodsRecyclerView);


        // Each row is routed by its title. "add" opens AddPaymentMethodActivity. The card,
        // e-wallet and points titles each set their own kind flag through setDefaultPMethod, and
        // any other title sets no flag. showSetDefault is passed as true for every row, so the
        // default button always appears.
        paymentMethodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes paymentMethodArrayList directly, which matches the adapter
                // because both are built from the same list in responseHandler4.
                System.out.println(paymentMethodArrayList.get(position).getTitle());
                System.out.println(paymentMethodArrayList.get(position).getId());



                if (paymentMethodArrayList.get(position).getTitle().equals("add")) {
                    Intent i = new Intent(ChangePaymentMethod.this, AddPaymentMethodActivity.class);
                    startActivity(i);
                } else {
                    System.out.println("CLICKED");
                    if (paymentMethodArrayList.get(position).getTitle().equals("card")) {
                        setDefaultPMethod(view, position, true, false, false, true);
                    } else if (paymentMethodArrayList.get(position).getTitle().equals("zaincash")) {
                        setDefaultPMethod(view, position, false, true, false, true);
                    } else if (paymentMethodArrayList.get(position).getTitle().equals("Arabi Points")) {
                        setDefaultPMethod(view, position, false, false, true, true);
                    } else {
                        setDefaultPMethod(view, position, false, false, false, true);
                    }
                }
            }
        });


        getPaymentMethods(true);

    }

    /**
     * Shows the choice dialog for one row. "Set Default" selects the row and also saves it as the
     * default on the server. "One Time Payment" only selects it on this screen. "Cancel" changes
     * nothing. The default button appears only when showSetDefault is true.
     */
    private void setDefaultPMethod(View view, int position, boolean isCard, boolean isEwalletMethod, boolean isBankMethod, boolean showSetDefault) {
        // AlertDialog here takes the activity, a title and a message, and offers three buttons
        // through setButtonNClickListener. The dialog is shown first, and then its buttons are
        // configured.
        AlertDialog ad = new AlertDialog(ChangePaymentMethod.this, "Confirmation", "");
        ad.show();
        Boolean wrapInScrollView = false;

        if (showSetDefault) {
            ad.setButton1ClickListener("Set Default", wrapInScrollView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first keeps exactly one id in the selection, even after a load that
                    // marked several rows as default.
                    selectedPaymentMethods.clear();
                    selectedPaymentMethods.add(paymentMethodArrayList.get(position).getId());
                    if (isCard) {
                        // The card's c_id is captured only for card rows, because only the card
                        // pay path reads selectedCardId.
                        selectedCardId = paymentMethodArrayList.get(position).getC_id();
                        isCardSelected = true;
                        isEwallet = false;
                        isBankSelected = false;
                    } else if (isEwalletMethod) {
                        isCardSelected = false;
                        isEwallet = true;
                        isBankSelected = false;
                    } else if (isBankMethod) {
                        isCardSelected = false;
                        isEwallet = false;
                        isBankSelected = true;
                    } else {
                        isCardSelected = false;
                        isEwallet = false;
                        isBankSelected = false;
                    }

                    // The highlight and the selection change together, so the row the user sees
                    // matches what pay will send.
                    paymentMethodAdapter.setSelectedIndex(position);
                    paymentMethodAdapter.notifyDataSetChanged();

                    System.out.println("SETTING " + paymentMethodArrayList.get(position).getId() + " AS THE DEFAULT METHOD");

                    // Once saved, setDefaultPaymentMethod reloads the list. responseHandler4 then
                    // rebuilds the selection from the server's is_default marks, which replaces
                    // the choice made just above.
                    setDefaultPaymentMethod(paymentMethodArrayList.get(position).getId());
                    ad.dismiss();
                }
            });
        }
        // Makes the same local changes as "Set Default" but sends nothing to the server. The
        // choice lasts until the next list load resets the selection from the server's defaults.
        ad.setButton2ClickListener("One Time Payment", wrapInScrollView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPaymentMethods.clear();
                selectedPaymentMethods.add(paymentMethodArrayList.get(position).getId());
                if (isCard) {
                    selectedCardId = paymentMethodArrayList.get(position).getC_id();
                    isCardSelected = true;
                    isEwallet = false;
                    isBankSelected = false;
                } else if (isEwalletMethod) {
                    isCardSelected = false;
                    isEwallet = true;
                    isBankSelected = false;
                } else if (isBankMethod) {
                    isCardSelected = false;
                    isEwallet = false;
                    isBankSelected = true;
                } else {
                    isCardSelected = false;
                    isEwallet = false;
                    isBankSelected = false;
                }
                paymentMethodAdapter.setSelectedIndex(position);
                paymentMethodAdapter.notifyDataSetChanged();


                ad.dismiss();
            }
        });
        ad.setButton3ClickListener("Cancel", wrapInScrollView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ad.dismiss();
            }
        });
    }

    /**
     * Sends {"method_id": id} as a POST with the session token. On success it reloads the list
     * with the progress dialog, so the new default shows as the highlighted row. On error it only
     * dismisses any open progress dialog.
     */
    private void setDefaultPaymentMethod(String methodId) {
        JSONObject data = new JSONObject();
        try {
            data.put("method_id", methodId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttp3Connection.doOkHttp3Connection(Endpoints.SET_DEFAULT_METHOD, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, data, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                System.out.println(result);

                getPaymentMethods(true);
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
     * Parses errFlag through toString and Integer.valueOf, so both 0 and "0" work. It prints only
     * when the flag is neither 0 nor 1. The org.json get call throws when a key is missing, and
     * that exception is printed in the catch.
     */
    private void responseHandler121(String response) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject resultResponse = new JSONObject(response);
                if (resultResponse.get("errFlag") != null) {
                    int errFlag = Integer.valueOf(resultResponse.get("errFlag").toString());
                    if (errFlag == 0) {
                    } else {
                        errFlag = Integer.valueOf(resultResponse.get("errFlag").toString());
                        if (errFlag == 1) {

                        } else {

                            System.out.println("Error at GET SUBS");

                        }
                    }
                }

            } catch (Exception e) {
                System.out.println("Exception : " + e);

            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * GET with an empty body to check for a payment request waiting for this user. onResume calls
     * it each time the screen comes to the front, so the check repeats after every return from
     * another screen.
     */
    private void hasPaymentRequest() {
        JSONObject data = new JSONObject();
        OkHttp3Connection.doOkHttp3Connection(Endpoints.HAS_PAYMENT_REQUEST, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, data, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                System.out.println(result);

                handleHasPaymentRequestResponse(result);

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
     * Only errFlag 0 together with a "transactionId" key starts anything. The id is passed to
     * initiatePaymentRequest as its token. A missing errFlag throws inside get, and the catch
     * prints it, so nothing happens.
     */
    private void handleHasPaymentRequestResponse(String response) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject resultResponse = new JSONObject(response);

                if (resultResponse.get("errFlag") != null) {
                    int errFlag = Integer.valueOf(resultResponse.get("errFlag").toString());
                    if (errFlag == 0) {
                        if (resultResponse.has("transactionId")) {
                            // This is set before the request starts so that
                            // handleInitiatePaymentRequestResponse adds "is_payment_request" to
                            // its intent.
                            isPaymentRequest = true;
                            initiatePaymentRequest(true, resultResponse.getString("transactionId"));
                        }
                    } else {
                        errFlag = Integer.valueOf(resultResponse.get("errFlag").toString());
                        if (errFlag == 1) {

                        } else {
                            System.out.println("Error at GET SUBS");

                        }
                    }
                }

            } catch (Exception e) {
                System.out.println("Exception : " + e);

            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * Loads the method list with a form POST through SimpleHttp, not OkHttp3Connection. The
     * session token and transaction_id travel as form parameters, and the headers map stays empty.
     * The reply goes to responseHandler4, which shows the rows and restores the default selection.
     */
    private void getPaymentMethods(boolean showDialog) {
        JSONObject data = new JSONObject();
        try {
            data.put("transaction_id", "000");;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (showDialog) {
            MyProgressDialog.showProgressDialog(ChangePaymentMethod.this, "Loading ..");
        }

        System.out.println("REDEEMING");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessiontoken", sessionMgr.getSessionToken());

        HashMap<String, String> headers = new HashMap<String, String>();
        // transaction_id is sent as the fixed value "000" because no transaction exists yet when
        // the list is loaded.
        params.put("transaction_id", "000");
        SimpleHttp.post(Endpoints.GET_PAYMENT_METHODS_V2, headers, params, new SimpleHttpResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response) {
                responseHandler4(response, showDialog);
            }
        });
    }

    /**
     * On errFlag 0 it rebuilds the rows from "data". The fields read depend on the title. Card
     * rows read number, expiry, scheme and c_id. E-wallet rows read logo_url. Every other row
     * reads points, amount, amountInt and logo_url. Each row with is_default == 1 adds its id to
     * the selection and sets its kind flag. On errFlag 1 it may refresh the token and shows errMsg
     * as a toast.
     */
    private void responseHandler4(String response, boolean showDialog) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject resultResponse = new JSONObject(response);
                if (resultResponse.get("errFlag") != null) {
                    int errFlag = Integer.valueOf(resultResponse.get("errFlag").toString());
                    if (errFlag == 0) {
                        if (showDialog) {
                            // The progress dialog is dismissed before parsing. If "data" is
                            // missing, get throws into the catch, and the dialog is already
                            // closed.
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if (resultResponse.get("data") != null) {
                            // The list, the selection and its kind flags are cleared before
                            // refilling, so a repeated fetch does not duplicate rows or ids.
                            paymentMethodArrayList.clear();
                            selectedPaymentMethods.clear();
                            isCardSelected = false;
                            isEwallet = false;
                            isBankSelected = false;
                            JSONArray jsonArray = resultResponse.getJSONArray("data");
                            boolean isSelected = false;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray.getJSONObject(i).getString("title").equals("card")) {
                                    // getString and getInt throw when a card row lacks a field.
                                    // That aborts the whole loop into the catch, and the list
                                    // keeps only the rows added so far without a new adapter.
                                    paymentMethodArrayList.add(new PaymentMethod(jsonArray.getJSONObject(i).getString("id"), jsonArray.getJSONObject(i).getString("title"), "", "", 0.0, "", jsonArray.getJSONObject(i).getString("number"), jsonArray.getJSONObject(i).getString("expiry"), jsonArray.getJSONObject(i).getString("scheme"), jsonArray.getJSONObject(i).getString("c_id"), jsonArray.getJSONObject(i).getInt("is_default")));
                                    if (jsonArray.getJSONObject(i).getInt("is_default") == 1) {
                                        isSelected = true;
                                        selected_position = i;
                                        // With two default rows, both ids land here. The selection
                                        // then holds two ids, and selected_position points at the
                                        // later row.
                                        selectedPaymentMethods.add(jsonArray.getJSONObject(i).getString("id"));
                                        selectedCardId = jsonArray.getJSONObject(i).getString("c_id");
                                        isCardSelected = true;
                                    }
                                } else if (jsonArray.getJSONObject(i).getString("title").equals("zaincash")) {
                                    paymentMethodArrayList.add(new PaymentMethod(jsonArray.getJSONObject(i).getString("id"), jsonArray.getJSONObject(i).getString("title"),"", "", 0.0, jsonArray.getJSONObject(i).getString("logo_url"), "", "", "", "", jsonArray.getJSONObject(i).getInt("is_default")));
                                    if (jsonArray.getJSONObject(i).getInt("is_default") == 1) {
                                        isSelected = true;
                                        selected_position = i;
                                        selectedPaymentMethods.add(jsonArray.getJSONObject(i).getString("id"));
                                        isEwallet = true;
                                    }
                                } else {
                                    if (jsonArray.getJSONObject(i).getString("title").equals("Arabi Points")) {
                                        String amt = jsonArray.getJSONObject(i).getString("amount");
                                    }
                                    // amountInt is read with getDouble, so a numeric string such
                                    // as "12.5" also parses to 12.5.
                                    paymentMethodArrayList.add(new PaymentMethod(jsonArray.getJSONObject(i).getString("id"), jsonArray.getJSONObject(i).getString("title"), jsonArray.getJSONObject(i).getString("points"),  jsonArray.getJSONObject(i).getString("amount"), jsonArray.getJSONObject(i).getDouble("amountInt"), jsonArray.getJSONObject(i).getString("logo_url"),  "", "", "", "", jsonArray.getJSONObject(i).getInt("is_default")));
                                    if (jsonArray.getJSONObject(i).getInt("is_default") == 1) {
                                        isSelected = true;
                                        selected_position = i;
                                        selectedPaymentMethods.add(jsonArray.getJSONObject(i).getString("id"));
                                        // Assigned rather than set to true, so a default row with
                                        // any other title sets the flag false.
                                        isBankSelected = jsonArray.getJSONObject(i).getString("title").equals("Arabi Points");
                                    }
                                }
                            }

                            // A new adapter is attached on every load, so the view always reflects
                            // the cleared and refilled list.
                            paymentMethodAdapter = new PaymentMethodsListViewAdapter(paymentMethodArrayList, this);
                            paymentMethodsListView.setAdapter(paymentMethodAdapter);
                            if (isSelected) {
                                // The highlight goes to the row that has is_default == 1.
                                paymentMethodAdapter.setSelectedIndex(selected_position);
                            }
                        }
                    } else if (errFlag == 1) {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if (resultResponse.get("errNum") != null) {
                            int errnum = resultResponse.getInt("errNum");// Token not provided or its incorrect
                            if (errnum == 1010) {
                                // The progress dialog is dismissed here a second time, so it also
                                // closes when showDialog was false.
                                UtilityMethods.refreshToken(this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                        // The toast runs after the token check, so both can happen for one reply.
                        if (resultResponse.get("errMsg") != null) {
                            Toast.makeText(this, resultResponse.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        System.out.println("Error at GET SUBS");

                    }
                }

            } catch (Exception e) {
                // A parse failure on errFlag happens before any dismiss call, so a progress dialog
                // from this load stays open until onPause dismisses it.
                System.out.println("Exception : " + e);

            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * The empty alternative in the group matches at every index, so the pattern finds the first
     * four digits in a row anywhere in the text. For example, "Code 4821 expires" gives "4821",
     * "123456" gives "1234", and a message with no four digits gives "0".
     */
    private String getOtpFromMessage(String message) {
        // This will match the first 4 digit number in the message
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = pattern.matcher(message);
        if(matcher.find()) {
            return matcher.group(0);
        }
        return "0";
    }

    /**
     * Each missing permission is requested in its own call with PERMISSION_REQUEST_ID. Permissions
     * already granted are skipped, so an empty or fully granted list shows no prompt.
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
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }
    private static final int PERMISSION_REQUEST_ID = 100;

    /**
     * Configures the scanner for QR codes only, with free orientation, no beep and the barcode
     * image saved. initiateScan starts the scanner, and the result comes back through
     * onActivityResult.
     */
    private void scanQR() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt("Scan to Pay");
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for request codes the integrator did not issue. Those
        // go to super. A cancelled scan returns a result with null contents, so nothing is paid.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                String qrCode = result.getContents();
                System.out.println("IS EWALLET : "+isEwallet);
                System.out.println("IS CARD : "+isCardSelected);
                // The scanned contents are the payment token. CVV is what was last typed, or
                // empty for non-card methods.
                pay(true,qrCode, CVV);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the body from the scan and the current selection. For example, token "abc", CVV ""
     * and selection ["12"] give {"token":"abc","cvv":"","payment_methods":["12"]}. The body is
     * POSTed to INITIATE_PAY_V3 with the session token, and success goes to responseHandler. On
     * error it only dismisses the progress dialog.
     */
    private void pay(boolean showDialog, String token, String cvv) {
        JSONObject data = new JSONObject();
        try {
            data.put("token", token);
            data.put("cvv", cvv);
            // The array is copied from the list at call time, so later row choices do not change a
            // request already sent.
            data.put("payment_methods", new JSONArray(selectedPaymentMethods.toArray()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (showDialog) {
            MyProgressDialog.showProgressDialog(ChangePaymentMethod.this, "Loading ..");
        }

        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.INITIATE_PAY_V3, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, data, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                responseHandler(result, showDialog);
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
     * Dismisses the progress dialog first, so every outcome below starts with it closed. On
     * errFlag 0 it saves transactionId and, when transactionData is present, opens
     * PaymentConfirmationActivity. That intent carries the business name, logo URL and amount plus
     * the selection, CVV and kind flags captured now.
     */
    private void responseHandler(String response, boolean showDialog) {
        if (showDialog) {
            MyProgressDialog.dismissProgressDialog();
        }
        if (response != null && !"".equals(response)) {
            try {
                JSONObject resultResponse = new JSONObject(response);
                if (resultResponse.get("errFlag") != null) {
                    int errFlag = Integer.valueOf(resultResponse.get("errFlag").toString());
                    if (errFlag == 0) {
                        if (resultResponse.get("transactionId") != null) {
                            transactionId = resultResponse.getString("transactionId");
                        }
                        if (resultResponse.get("transactionData") != null) {
                            JSONObject jsonObject = resultResponse.getJSONObject("transactionData");
                            Intent i = new Intent(ChangePaymentMethod.this, PaymentConfirmationActivity.class);
                            i.putExtra("business_name", jsonObject.getString("name"));
                            i.putExtra("business_logo_url", jsonObject.getString("business_logo_url"));
                            i.putExtra("transaction_amount", jsonObject.getString("transaction_amount"));
                            i.putExtra("transaction_id", transactionId);
                            // The list is put directly as an extra, so this reads the same
                            // ArrayList the screen keeps changing.
                            i.putExtra("selected_payment_methods", selectedPaymentMethods);
                            i.putExtra("isEWallet", isEwallet);
                            // The CVV extra reads the field, which holds the same value passed to
                            // pay from onActivityResult.
                            i.putExtra("cvv", CVV);
                            i.putExtra("is_card", isCardSelected);
                            i.putExtra("is_bank_selected", isBankSelected);
                            System.out.println("IS EWALLET FINAL : "+isEwallet);
                            System.out.println("IS CARD FINAL : "+isCardSelected);
                            startActivity(i);
                        }
                    } else if (errFlag == 1) {
                        if (resultResponse.get("errMsg") != null) {
                            Toast.makeText(this, resultResponse.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }
                        if (resultResponse.get("errNum") != null) {
                            int errnum = resultResponse.getInt("errNum");// Token not provided or its incorrect
                            if (errnum == 1010) {
                                // A token refresh is triggered when errNum is 1010. The errMsg
                                // toast above has already been shown by then.
                                UtilityMethods.refreshToken(this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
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


    /**
     * POSTs the otp and transaction_id to COMPLETE_PAY with the session token. The progress dialog
     * is dismissed on success before responseHandler2 runs, so showDialog only controls a second
     * dismiss.
     */
    private void completepay(boolean showDialog, String transactionId, String otp) {
        JSONObject data = new JSONObject();
        try {
            data.put("otp", otp);
            data.put("transaction_id", transactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.COMPLETE_PAY, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, data, new OkHttp3Connection.OkHttp3RequestCallback() {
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

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * On errFlag 0 it only closes the progress dialog, with no navigation or list reload. On
     * errFlag 1 it may refresh the token and then shows errMsg. Other flags print only.
     */
    private void responseHandler2(String response, boolean showDialog) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject resultResponse = new JSONObject(response);
                if (resultResponse.get("errFlag") != null) {
                    int errFlag = Integer.valueOf(resultResponse.get("errFlag").toString());
                    if (errFlag == 0) {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                    } else if (errFlag == 1) {
                        if (resultResponse.get("errNum") != null) {
                            int errnum = resultResponse.getInt("errNum");// Token not provided or its incorrect
                            if (errnum == 1010) {
                                UtilityMethods.refreshToken(this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                        if (resultResponse.get("errMsg") != null) {
                            Toast.makeText(this, resultResponse.getString("errMsg"), Toast.LENGTH_SHORT).show();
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

    /**
     * POSTs the pending request's transaction id as "token" to INITIATE_PAY, not to the V3
     * endpoint that pay uses, and sends no payment methods. The reply goes to
     * handleInitiatePaymentRequestResponse once the progress dialog is closed.
     */
    private void initiatePaymentRequest(boolean showDialog, String token) {
        JSONObject data = new JSONObject();
        try {
            data.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.INITIATE_PAY, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, data, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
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
     * On errFlag 0 with transactionData it opens the request confirmation screen. It reads
     * "transactionId" from the reply itself, not from the field, and a missing key throws into the
     * catch before startActivity. The is_payment_request extra is added only while
     * isPaymentRequest is true.
     */
    private void handleInitiatePaymentRequestResponse(String response, boolean showDialog) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject resultResponse = new JSONObject(response);
                if (resultResponse.get("errFlag") != null) {
                    int errFlag = Integer.valueOf(resultResponse.get("errFlag").toString());
                    if (errFlag == 0) {
                        if (showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if (resultResponse.get("transactionData") != null) {
                            JSONObject jsonObject = resultResponse.getJSONObject("transactionData");
                            Intent i = new Intent(ChangePaymentMethod.this, WafiiPAYConfirmationActivity.class);
                            i.putExtra("business_name", jsonObject.getString("name"));
                            i.putExtra("business_logo_url", jsonObject.getString("business_logo_url"));
                            i.putExtra("transaction_amount", jsonObject.getString("transaction_amount"));
                            i.putExtra("transaction_id", resultResponse.getString("transactionId"));
                            if (isPaymentRequest) {
                                i.putExtra("is_payment_request", true);
                            }
                            startActivity(i);
                        }
                    } else if (errFlag == 1) {
                        if (resultResponse.get("errNum") != null) {
                            int errnum = resultResponse.getInt("errNum");// Token not provided or its incorrect
                            if (errnum == 1010) {
                                UtilityMethods.refreshToken(this, sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                        if (resultResponse.get("errMsg") != null) {
                            Toast.makeText(this, resultResponse.getString("errMsg"), Toast.LENGTH_SHORT).show();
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

    @Override
    public void onResume() {
        super.onResume();
        hasPaymentRequest();
    }

    @Override
    public void onPause() {
        // Closes any shared progress dialog when another activity, such as the scanner, covers
        // this one. This keeps the dialog from staying attached to a screen that is not visible.
        super.onPause();
        MyProgressDialog.dismissProgressDialog();
    }

}
