/*
 * Shows the user's saved payment methods, lets them pick one, and pays a merchant whose QR code
 * they scan. onActivityCreated wires controls from the host activity and calls getPaymentMethods;
 * its reply in responseHandler4 rebuilds the list along with the selected id and the card,
 * e-wallet and bank flags. A row tap goes through setDefaultPMethod to change that selection. The
 * pay button gets a CVV for cards and then calls scanQR. onActivityResult hands the scan to pay,
 * and responseHandler opens PaymentConfirmationActivity with the shared selection, flags and CVV.
 * onResume separately checks for a pending payment request.
 */
package io.ralvobex.wafiicr.wafii;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
 * The view inflated in onCreateView gets no listeners. Every control this fragment drives is
 * looked up with getActivity().findViewById, so it needs a host whose layout has these ids. The
 * response handlers share one shape: a JSON reply whose errFlag is 0 for success, 1 for an error
 * that carries errNum and errMsg, and any other value for an unexpected state that is only logged.
 */
public class WafiiPAYMainActivity extends Fragment {

    /**
     * Looked up in the host activity and given the fixed text "Wafii Pay" each time
     * onActivityCreated runs.
     */
    private TextView title_bar;
    private Button historyBtn;
    /**
     * Shown by getTransactions before its request. responseHandler1 hides it on every errFlag
     * branch it handles. If parsing throws, the bar stays visible.
     */
    private ProgressBar progressBar;
    private Button payButton;
    private IntentFilter intentFilter;
    OkHttpClient client;
    private SessionManager sessionMgr;
    /**
     * Empty until responseHandler stores the transactionId from an INITIATE_PAY_V3 reply. The pay
     * button passes it into every PaymentCVVDialog it creates, so before the first payment in this
     * fragment the dialog receives an empty id. It is not reset between payments.
     */
    private String transactionId = "";
    private Button addPaymentMethodBtn;
    private PaymentOTPDialog paymentOTPDialog;
    /**
     * A new dialog is built each time a CVV has to be typed. The listener is attached right after
     * show(), and its callback stores the CVV and starts the scan.
     */
    private PaymentCVVDialog paymentCVVDialog;
    /**
     * Cleared at the start of getTransactions and filled row by row in responseHandler1 from the
     * transactionData array.
     */
    private ArrayList<Transaction> transactionsArray = new ArrayList<>();
    /**
     * Row order matches the ListView, because responseHandler4 builds the adapter from this same
     * list. The click listener and setDefaultPMethod index it with the tapped position, so it must
     * not be rebuilt while a selection dialog is open.
     */
    private ArrayList<PaymentMethod>paymentMethodArrayList = new ArrayList<>();

    /**
     * Holds at most one id, because both dialog buttons and the list load in responseHandler4
     * clear the list before adding.
     */
    private ArrayList<String> selectedPaymentMethods = new ArrayList<>();

    /**
     * Looked up in the host activity in onActivityCreated. It has no adapter, and so no rows to
     * click, until the first successful responseHandler4 load.
     */
    private ListView paymentMethodsListView;
    /**
     * Replaced with a new instance on every successful list load. setDefaultPMethod calls
     * setSelectedIndex and notifyDataSetChanged on it to move the highlight without reloading.
     */
    private PaymentMethodsListViewAdapter paymentMethodAdapter;

    /**
     * Set true only when HAS_PAYMENT_REQUEST returns a transaction. The pay button resets it to
     * false. handleInitiatePaymentRequestResponse reads it to tag the confirmation screen.
     */
    private boolean isPaymentRequest = false;
    /**
     * These three flags are mutually exclusive after a dialog choice or a list load. They decide
     * whether a CVV is requested and are forwarded to the confirmation screen.
     */
    private boolean isCardSelected = false ;
    private boolean isEwallet = false;
    public boolean isBankSelected = false;
    /**
     * The c_id of the chosen card. The pay button uses it as the SecurePreferences key when it
     * looks up a stored CVV. Choosing a non-card method does not clear it, but it is read only
     * while isCardSelected is true.
     */
    private String selectedCardId = "";
    /**
     * Last CVV obtained from storage or the dialog, cleared when a non-card method pays. It is sent
     * with the scanned token in pay() and forwarded in the confirmation intent.
     */
    private String CVV = "";

    private static final int REQUEST_CODE_QR_SCAN = 101;
    /**
     * Request code that requestRuntimePermissions passes for every permission it asks for, and
     * that onRequestPermissionsResult matches.
     */
    private static final int PERMISSION_REQUEST_ID = 100 ;

    private final String BROADCAST_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * Fragments must keep a public no-argument constructor, because the framework uses it to
     * recreate them after configuration changes or process restore.
     */
    public WafiiPAYMainActivity() {
    }

    /**
     * Inflates the fragment layout without attaching it, because the container adds it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.activity_wafii_paymain_backup, container, false);

        // The locale string is tested for the substring "ar". For example, "ar_IQ" keeps the
        // layout's own direction, while "en_US" is forced to left-to-right.
        if(!this.getResources().getConfiguration().locale.toString().contains("ar")){
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        return view;
    }

    /**
     * forSupportFragment binds the scan to this fragment, so the scanner's result comes back
     * through this fragment's onActivityResult and not the activity's. Only QR codes are accepted,
     * the screen may rotate, no beep plays, and the barcode image is saved with the result. Every
     * caller sets CVV before calling this, so the value is ready when the scan returns.
     */
    private void scanQR() {
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt("Scan to Pay");
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host activity has to be created before this point, because all the lookups below go
        // through getActivity().
        super.onActivityCreated(savedInstanceState);

        // Runs in onActivityCreated rather than onCreateView because the views below live in the
        // host activity's layout and are looked up through getActivity().
        client = UtilityMethods.createHttpclient();
        // Supplies the session token sent with every request in this class, so it has to exist
        // before getPaymentMethods runs at the end of this method.
        sessionMgr = new SessionManager(getActivity());

        // Arguments can send the user straight on to AddPaymentMethodActivity. The keys are
        // checked in the order "card", "bank", "payment_methods", and only the first one present
        // is acted on. "card" and "bank" are passed on as empty-string extras; "payment_methods"
        // opens the screen with no extra. Setup below continues either way.
        if(getArguments() != null){
            if(getArguments().containsKey("card")){
                Intent intent = new Intent(getActivity(), AddPaymentMethodActivity.class);
                intent.putExtra("card", "");
                getActivity().startActivity(intent);
            } else if(getArguments().containsKey("bank")){
                Intent intent = new Intent(getActivity(), AddPaymentMethodActivity.class);
                intent.putExtra("bank", "");
                getActivity().startActivity(intent);
            }
            else if(getArguments().containsKey("payment_methods")){
                Intent intent = new Intent(getActivity(), AddPaymentMethodActivity.class);
                getActivity().startActivity(intent);
            }
        }

        // Sets the title in the host activity's bar, not in this fragment's own view.
        title_bar = getActivity().findViewById(R.id.bar_title_txt);
        title_bar.setText("Wafii Pay");

        System.out.println("ACTIVITY CREATED");

        //LEAGUESPARTAN
        Typeface leaguespartan = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LeagueSpartan_Bold.ttf");

        if (Build.VERSION.SDK_INT > 8)
        {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        progressBar = getActivity().findViewById(R.id.progressBar);

        // Opens the transaction history screen in the host activity's task.
        historyBtn = getActivity().findViewById(R.id.history_btn);
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(),TransactionsHistoryActivity.class));
            }
        });

        // Opens AddPaymentMethodActivity with no extras. New methods appear here only after the
        // next list reload.
        addPaymentMethodBtn = getActivity().findViewById(R.id.add_payment_method_btn);
        addPaymentMethodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(),AddPaymentMethodActivity.class));
            }
        });

        payButton = getActivity().findViewById(R.id.pay_btn);
        payButton.setTypeface(leaguespartan);
        // A long press asks for WRITE_SETTINGS if it is not granted, then shows a BarCodeDialog
        // with an empty string. Returning false leaves the long press unconsumed, so lifting the
        // finger afterwards can also trigger the click listener below.
        payButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                requestRuntimePermissions(android.Manifest.permission.WRITE_SETTINGS);

                new BarCodeDialog(getActivity(),"").show();

                return false;
            }
        });
        // The pay flow. It needs a selected method. Cards need a CVV first, taken from secure
        // storage behind a biometric prompt or typed into PaymentCVVDialog. Only then does the QR
        // scan start. Non-card methods scan at once.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection happens when the list has not loaded, or when no row was
                // marked default and the user has not picked one. The user only sees an alert.
                if(selectedPaymentMethods.isEmpty()){
                    MyAlertDialog.simpleAlert(getActivity(), getResources().getString(R.string.error), "Please select a payment method in order to pay");
                } else {
                    // Only handleHasPaymentRequestResponse sets this back to true.
                    isPaymentRequest = false;

                    System.out.println("IS CARD SELECTED : " + isCardSelected);
                    System.out.println("IS EWALLET SELECTED : " + isEwallet);
                    System.out.println("IS BANK SELECTED : " + isBankSelected);

                    // Card payments branch on whether a CVV was stored for selectedCardId. An
                    // empty string, the lookup default, means none was stored.
                    if(isCardSelected){
                        String cvv = SecurePreferences.getStringValue(getActivity(), selectedCardId, "");
                        if(!cvv.isEmpty()){
                            // The main-thread executor makes the BiometricPrompt callbacks run on
                            // the UI thread, where they can show dialogs and start the scanner.
                            Executor executor = ContextCompat.getMainExecutor(getActivity());

                            BiometricManager  biometricManager = BiometricManager.from(getActivity());
                            // Every result except BIOMETRIC_SUCCESS falls through to the CVV
                            // dialog. This includes default, which sits just above
                            // BIOMETRIC_ERROR_NONE_ENROLLED with no break, so a device without
                            // usable biometrics still pays by typing the CVV.
                            switch (biometricManager.canAuthenticate()) {
                                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                                case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                                case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                                default:
                                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                                    // On this fallback path the dialog gets an empty card id,
                                    // while the no-stored-CVV path below passes selectedCardId.
                                    paymentCVVDialog = new PaymentCVVDialog(getActivity(), transactionId,selectedPaymentMethods,"");
                                    paymentCVVDialog.show();
                                    paymentCVVDialog.setListener(new CVVListener() {
                                        @Override
                                        public void userEnteredCVV(String cvv) {
                                            CVV = cvv;
                                            // Posting to the main looper makes the scan start
                                            // after the dialog callback has returned, not inside
                                            // it.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    scanQR();
                                                }
                                            });
                                        }
                                    });
                                    break;
                                case BiometricManager.BIOMETRIC_SUCCESS:

                                    // onAuthenticationError covers cancellation and the negative
                                    // button as well as hard errors, and each one falls back to
                                    // typing the CVV. onAuthenticationFailed only calls super, so
                                    // the prompt stays open for another try after a rejected
                                    // fingerprint.
                                    BiometricPrompt biometricPrompt = new BiometricPrompt(
                                            getActivity(),
                                            executor,
                                            new BiometricPrompt.AuthenticationCallback() {

                                                @Override
                                                public void onAuthenticationError(
                                                        int errorCode,
                                                        @NonNull CharSequence errString
                                                ) {
                                                    super.onAuthenticationError(errorCode, errString);
                                                    paymentCVVDialog = new PaymentCVVDialog(getActivity(), transactionId,selectedPaymentMethods,"");
                                                    paymentCVVDialog.show();
                                                    paymentCVVDialog.setListener(new CVVListener() {
                                                        @Override
                                                        public void userEnteredCVV(String cvv) {
                                                            CVV = cvv;
                                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    scanQR();
                                                                }
                                                            });
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onAuthenticationSucceeded(
                                                        @NonNull BiometricPrompt.AuthenticationResult result
                                                ) {
                                                    super.onAuthenticationSucceeded(result);
                                                    // Uses the CVV read from SecurePreferences before
                                                    // the prompt opened, captured from the enclosing
                                                    // click handler.
                                                    CVV = cvv;
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            scanQR();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onAuthenticationFailed() {
                                                    super.onAuthenticationFailed();
                                                }
                                            });

                                    // The negative button text is required here because
                                    // device-credential fallback is not enabled. Tapping it ends
                                    // in onAuthenticationError.
                                    BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                                            .setTitle(getString(R.string.authentication))
                                            .setSubtitle("")
                                            .setDescription(getString(R.string.authenticate_to_pay))
                                            .setNegativeButtonText(getString(R.string.cancel))
                                            .build();

                                    biometricPrompt.authenticate(promptInfo);
                                    break;
                            }
                        } else {
                            // No CVV is stored for this card, so the dialog gets the card id
                            // together with the current transactionId and selection.
                            paymentCVVDialog = new PaymentCVVDialog(getActivity(), transactionId,selectedPaymentMethods,selectedCardId);
                            paymentCVVDialog.show();
                            paymentCVVDialog.setListener(new CVVListener() {
                                @Override
                                public void userEnteredCVV(String cvv) {
                                    CVV = cvv;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scanQR();
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        // Cleared so that a CVV from an earlier card payment is not sent with a
                        // non-card payment. The scan starts right away without a handler post.
                        CVV = "";
                        scanQR();
                    }
                }
            }
        });

        paymentMethodsListView = getActivity().findViewById(R.id.paymentMethodsRecyclerView);
        // The row title decides the kind of method. "add" opens AddPaymentMethodActivity. "card",
        // "zaincash" and "Arabi Points" map to the card, e-wallet and bank flags. Any other title
        // gets no flags and no set-default button.
        paymentMethodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println(paymentMethodArrayList.get(position).getTitle());
                System.out.println(paymentMethodArrayList.get(position).getId());
                if(paymentMethodArrayList.get(position).getTitle().equals("add")){
                    Intent intent = new Intent(getContext(),AddPaymentMethodActivity.class);
                    getActivity().startActivity(intent);
                }
                else {
                    System.out.println("CLICKED");
                    if(paymentMethodArrayList.get(position).getTitle().equals("card")){
                        // For example, tapping a "card" row at position 2 calls
                        // setDefaultPMethod(view, 2, true, false, false, true). The dialog then
                        // offers set-default, and either select button stores that row's id and
                        // c_id.
                        setDefaultPMethod(view,position,true,false,false,true);
                    }
                    else if(paymentMethodArrayList.get(position).getTitle().equals("zaincash")){
                        setDefaultPMethod(view,position,false,true,false,true);
                    }
                    else if(paymentMethodArrayList.get(position).getTitle().equals("Arabi Points")){
                        setDefaultPMethod(view,position,false,false,true,true);
                    }
                    else {
                        // Other titles can only be used as a one-time payment, and every selection
                        // flag ends up false, so no CVV is requested.
                        setDefaultPMethod(view,position,false,false,false,false);
                    }

                }
            }

        });

        // showDialog true only lets responseHandler4 dismiss a progress dialog. No progress dialog
        // is shown here.
        getPaymentMethods(true);
    }

    /**
     * Set by responseHandler4 to the index of each row with is_default 1, so the last such row
     * wins the highlight.
     */
    int selected_position = 0;

    /**
     * Shows a confirmation dialog for the tapped row. Both select buttons replace the selection
     * with this row's id and set the three flags from isCard, isEwalletMethod and isBankMethod,
     * with card first if more than one is true. Set-default also stores the choice on the server.
     * The lambdas capture position and read the list when clicked.
     */
    private void setDefaultPMethod(View view,int position,boolean isCard,boolean isEwalletMethod,boolean isBankMethod,boolean showSetDefault) {
        AlertDialog alertDialog = new AlertDialog(getActivity(), "Confirmation", "");
        alertDialog.show();

        // Without showSetDefault, button 1 is left unset.
        if(showSetDefault){
            alertDialog.setButton1ClickListener(getString(R.string.set_default), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first leaves exactly one id, this row's, in the selection.
                    selectedPaymentMethods.clear();
                    selectedPaymentMethods.add(paymentMethodArrayList.get(position).getId());
                    if(isCard){
                        // The card's c_id, not its list id, becomes the key for a stored CVV.
                        selectedCardId = paymentMethodArrayList.get(position).getC_id();
                        isCardSelected = true;
                        isEwallet = false;
                        isBankSelected = false;
                    } else if(isEwalletMethod){
                        isCardSelected = false;
                        isEwallet = true;
                        isBankSelected = false;
                    } else if(isBankMethod){
                        isCardSelected = false;
                        isEwallet = false;
                        isBankSelected = true;
                    } else {
                        isCardSelected = false;
                        isEwallet = false;
                        isBankSelected = false;
                    }
                    // Moves the highlight to the chosen row without a reload.
                    paymentMethodAdapter.setSelectedIndex(position);
                    paymentMethodAdapter.notifyDataSetChanged();

                    System.out.println("SETTING "+paymentMethodArrayList.get(position).getId()+" AS THE DEFAULT METHOD") ;
                    // The server call's success reloads the list. responseHandler4 then rebuilds
                    // the selection and flags from the server's defaults, which replaces what was
                    // just set.
                    setDefaultPaymentMethod(paymentMethodArrayList.get(position).getId());
                    alertDialog.dismiss();
                }
            });
        }
        // A one-time choice is not sent to the server. It lasts until the next list reload, which
        // rebuilds the selection from server defaults.
        alertDialog.setButton2ClickListener(getString(R.string.one_time_payment), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPaymentMethods.clear();
                selectedPaymentMethods.add(paymentMethodArrayList.get(position).getId());
                if(isCard){
                    selectedCardId = paymentMethodArrayList.get(position).getC_id();
                    isCardSelected = true;
                    isEwallet = false;
                    isBankSelected = false;
                } else if(isEwalletMethod){
                    isCardSelected = false;
                    isEwallet = true;
                    isBankSelected = false;
                } else if(isBankMethod){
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
                alertDialog.dismiss();
            }
        });
        // Cancel only closes the dialog, so the earlier selection and flags stay unchanged.
        alertDialog.setButton3ClickListener(getString(R.string.cancel), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Posts {"method_id": methodId} to SET_DEFAULT_METHOD. On success the whole list is fetched
     * again. On error any open progress dialog is dismissed and the local selection made by the
     * caller stays as is.
     */
    private void setDefaultPaymentMethod(String methodId){
        JSONObject jsonObjectMain = new JSONObject();

        try{
            jsonObjectMain.put("method_id",methodId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttp3Connection.doOkHttp3Connection(Endpoints.SET_DEFAULT_METHOD, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, jsonObjectMain, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                System.out.println(result);
                getPaymentMethods(true);
            }
            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                }catch (Exception e ){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses an errFlag reply. org.json's get throws JSONException for a missing key, so an absent
     * errFlag ends in the catch block. Integer.valueOf on the string form accepts 0 or "0", and a
     * non-numeric flag throws NumberFormatException, which is caught and logged as well.
     */
    private void responseHandler121(String response){
        if(response!= null && !"".equals(response)){
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.get("errFlag")!= null){
                    if(Integer.valueOf(jsonObject.get("errFlag").toString())==0){
                    } else  if(Integer.valueOf(jsonObject.get("errFlag").toString())==1){
                    }
                    else {
                        System.out.println("Error at GET SUBS");
                    }
                }
            }catch (Exception e){
                System.out.println("Exception : "+e);
            }
        }else{
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * Sends an empty JSON body with the session token. It runs on every onResume, so each return
     * to this fragment checks for a pending request again.
     */
    private void hasPaymentRequest(){
        JSONObject jsonObjectMain = new JSONObject();
        OkHttp3Connection.doOkHttp3Connection(Endpoints.HAS_PAYMENT_REQUEST, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, jsonObjectMain, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                System.out.println(result);
                handleHasPaymentRequestResponse(result);
            }
            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                }catch (Exception e ){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only an errFlag of 0 with a transactionId present goes on to INITIATE_PAY. Flag 1 is
     * ignored, and other values are logged.
     */
    private void handleHasPaymentRequestResponse(String response){
        if(response!= null && !"".equals(response)){
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.get("errFlag")!= null){
                    if(Integer.valueOf(jsonObject.get("errFlag").toString())==0){
                        if(jsonObject.has("transactionId")){
                            isPaymentRequest = true;
                            // isPaymentRequest is set before the request goes out so that
                            // handleInitiatePaymentRequestResponse sees it when building the
                            // confirmation intent.
                            initiatePaymentRequest(true,jsonObject.getString("transactionId"));
                        }
                    } else  if(Integer.valueOf(jsonObject.get("errFlag").toString())==1){
                    }
                    else {
                        System.out.println("Error at GET SUBS");
                    }
                }
            }catch (Exception e){
                System.out.println("Exception : "+e);
            }
        }else{
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * Loads the method list. The SimpleHttp call sends an empty params map and a header map
     * holding sessiontoken and, because the put targets headers, transaction_id "000". showDialog
     * only controls whether responseHandler4 dismisses a progress dialog.
     */
    private void getPaymentMethods(boolean showDialog) {

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("transaction_id","000");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("REDEEMING");

        HashMap<String,String> headers = new HashMap<>();
        headers.put("sessiontoken",sessionMgr.getSessionToken());

        HashMap<String,String> params = new HashMap<>();
        headers.put("transaction_id", "000");

        // onResponse hands on the body without checking responseCode. An error status with a JSON
        // body is therefore judged only by its errFlag.
        SimpleHttp.post(Endpoints.GET_PAYMENT_METHODS_V2, params, headers, new SimpleHttpResponseHandler() {
            @Override
            public void onResponse(int responseCode, final String responseBody) {
               responseHandler4(responseBody,showDialog);
            }
        });

    }

    /**
     * Rebuilds paymentMethodArrayList, the adapter, and the selection from the data array. A row
     * with is_default 1 adds its id to the selection and sets the flag for its kind. A missing
     * field in any row throws and stops the load part-way, after the list and selection were
     * already cleared.
     */
    private void responseHandler4(String response,boolean showDialog){
        if(response!= null && !"".equals(response)){
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.get("errFlag")!= null){
                    if(Integer.valueOf(jsonObject.get("errFlag").toString())==0){
                        // The progress dialog is dismissed on success and for unknown flags. On
                        // errFlag 1 it is dismissed only for errNum 1010.
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if(jsonObject.get("data")!=null){
                            // The selection and its kind flags are rebuilt from the defaults
                            // along with the method list.
                            paymentMethodArrayList.clear();
                            selectedPaymentMethods.clear();
                            isCardSelected = false;
                            isEwallet = false;
                            isBankSelected = false;
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            boolean isSelected = false;
                            for(int i = 0; i<jsonArray.length(); i++){
                                if(jsonArray.getJSONObject(i).getString("title").equals("card")){
                                    // Card rows must carry number, expiry, scheme and c_id. The
                                    // points and amount fields get empty defaults.
                                    paymentMethodArrayList.add(new PaymentMethod(jsonArray.getJSONObject(i).getString("id"),jsonArray.getJSONObject(i).getString("title"),"","",0.0,"",jsonArray.getJSONObject(i).getString("number"),jsonArray.getJSONObject(i).getString("expiry"),jsonArray.getJSONObject(i).getString("scheme"),jsonArray.getJSONObject(i).getString("c_id"),jsonArray.getJSONObject(i).getInt("is_default")));
                                    if(jsonArray.getJSONObject(i).getInt("is_default") == 1){
                                        selectedPaymentMethods.add(jsonArray.getJSONObject(i).getString("id"));
                                        isSelected = true;
                                        selected_position = i;
                                        selectedCardId = jsonArray.getJSONObject(i).getString("c_id");
                                        isCardSelected = true;
                                    }
                                } else if(jsonArray.getJSONObject(i).getString("title").equals("zaincash")){
                                    // Zaincash rows carry only a logo. A default zaincash row
                                    // also sets isEwallet, so its 4-digit code is awaited.
                                    paymentMethodArrayList.add(new PaymentMethod(jsonArray.getJSONObject(i).getString("id"),jsonArray.getJSONObject(i).getString("title"),"","",0.0,jsonArray.getJSONObject(i).getString("logo_url"),"","","","",jsonArray.getJSONObject(i).getInt("is_default")));
                                    if(jsonArray.getJSONObject(i).getInt("is_default") == 1){
                                        selectedPaymentMethods.add(jsonArray.getJSONObject(i).getString("id"));
                                        isSelected = true;
                                        selected_position = i;
                                        isEwallet = true;
                                    }
                                } else {
                                    String amount = "";
                                    if(jsonArray.getJSONObject(i).getString("title").equals("Arabi Points")){
                                        amount = jsonArray.getJSONObject(i).getString("amount");
                                    }
                                    // Rows other than card and zaincash must carry points, amount,
                                    // amountInt and logo_url. A missing one throws JSONException.
                                    paymentMethodArrayList.add(new PaymentMethod(jsonArray.getJSONObject(i).getString("id"),jsonArray.getJSONObject(i).getString("title"),jsonArray.getJSONObject(i).getString("points"),jsonArray.getJSONObject(i).getString("amount"),jsonArray.getJSONObject(i).getDouble("amountInt"),jsonArray.getJSONObject(i).getString("logo_url"),"","","","",jsonArray.getJSONObject(i).getInt("is_default")));
                                    if(jsonArray.getJSONObject(i).getInt("is_default") == 1){
                                        selectedPaymentMethods.add(jsonArray.getJSONObject(i).getString("id"));
                                        isSelected = true;
                                        selected_position = i;
                                        // The bank flag is true only when the default row is
                                        // titled "Arabi Points". A default with another title
                                        // leaves all three flags false, so paying needs no CVV.
                                        isBankSelected = jsonArray.getJSONObject(i).getString("title").equals("Arabi Points");
                                    }

                                }
                            }
                            // Built fresh from the same list object each load, so positions in the
                            // click listener line up with this data.
                            paymentMethodAdapter = new PaymentMethodsListViewAdapter(paymentMethodArrayList,getContext());
                            paymentMethodsListView.setAdapter(paymentMethodAdapter);
                            // Highlights the row marked default.
                            if(isSelected){
                                paymentMethodAdapter.setSelectedIndex(selected_position);
                            }
                        }
                    } else  if(Integer.valueOf(jsonObject.get("errFlag").toString())==1){
                        // errNum 1010 triggers a token refresh, but the list is not requested
                        // again here. The next reload happens only after set-default or when the
                        // fragment is created again.
                        if(jsonObject.get("errNum")!=null){
                            int errorNumber = jsonObject.getInt("errNum");
                            if(errorNumber == 1010){
                                UtilityMethods.refreshToken(getActivity(),sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                        if(jsonObject.get("errMsg")!=null){
                            String errMsg = jsonObject.getString("errMsg");
                        }

                    }
                    else {
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        System.out.println("Error at GET SUBS");
                    }
                }
            }catch (Exception e){
                System.out.println("Exception : "+e);
            }
        }else{
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * The pattern's first group matches either an empty string or the start of input, and the
     * empty branch always matches. find() therefore returns the first four consecutive digits
     * anywhere. For example, "Code 123456" gives "1234" and "no code" gives "0".
     */
    private String getOtpFromMessage(String message){
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find())
        {
            return matcher.group(0);
        }
        return "0";
    }

    /**
     * Sends one request per permission not yet granted, all with PERMISSION_REQUEST_ID, so the
     * results cannot be told apart by request code.
     */
    private void requestRuntimePermissions(String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(getActivity(), perm) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[] { perm }, PERMISSION_REQUEST_ID);
            }
        }
    }

    /**
     * Calls super first, and examines only PERMISSION_REQUEST_ID results. Other request codes pass
     * through untouched.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_ID: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            }
        }
    }

    /**
     * parseActivityResult returns null for results that do not belong to the scanner, and those go
     * on to super. A scanner result with null contents means the scan was cancelled: nothing is
     * sent, and CVV stays set for the next attempt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {

            } else {
                System.out.println("IS EWALLET : " + isEwallet);
                System.out.println("IS CARD : " + isCardSelected);
                // The scanned text is sent as the payment "token", together with the CVV held at
                // that moment. For non-card methods it is empty.
                pay(true,result.getContents(),CVV);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Empties transactionsArray, shows the progress bar, and GETs GET_PAY_TRANSACTIONS with an
     * empty body. responseHandler1 fills the array and hides the bar.
     */
    private void getTransactions() {
        System.out.println("GETTING TRANSACTIONS");
        transactionsArray.clear();
        JSONObject jsonObjectMain = new JSONObject();
        System.out.println(Endpoints.GET_PAY_TRANSACTIONS);
        progressBar.setVisibility(View.VISIBLE);
        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_PAY_TRANSACTIONS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, jsonObjectMain, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                System.out.println(result);
                responseHandler1(result);
            }
            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                }catch (Exception e ){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each entry of transactionData must have business_name, transaction_amount,
     * business_logo_url, points, datetime and type. One missing field throws and stops the loop,
     * leaving the earlier entries already added.
     */
    private void responseHandler1(String response){
        if(response!= null && !"".equals(response)){
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.get("errFlag")!= null){
                    if(Integer.valueOf(jsonObject.get("errFlag").toString())==0){
                        JSONArray jsonArray = jsonObject.getJSONArray("transactionData");
                        for (int i = 0; i<jsonArray.length(); i++){
                            JSONObject transaction = (JSONObject) jsonArray.get(i);
                            transactionsArray.add(new Transaction(transaction.getString("business_name"),transaction.getString("transaction_amount"),transaction.getString("business_logo_url"),transaction.getString("points"),transaction.getString("datetime"),transaction.getString("type")));
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                    } else  if(Integer.valueOf(jsonObject.get("errFlag").toString())==1){
                        progressBar.setVisibility(View.INVISIBLE);
                        if(jsonObject.get("errNum")!=null){
                            int errorNumber = jsonObject.getInt("errNum");
                            // errNum 1010 refreshes the token but does not re-issue the
                            // transaction request.
                            if(errorNumber == 1010){
                                UtilityMethods.refreshToken(getActivity(),sessionMgr);
                                progressBar.setVisibility(View.INVISIBLE);
                            } else if(errorNumber == 101){
                                String errMsg = jsonObject.getString("errMsg");
                            } else if(errorNumber == 103){
                                String errMsg = jsonObject.getString("errMsg");
                            }
                        }
                    }
                    else {
                        System.out.println("Error at GET SUBS");
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }catch (Exception e){
                System.out.println("Exception : "+e);
            }
        }else{
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * Posts to INITIATE_PAY_V3 a body such as {"token":"<scanned
     * text>","cvv":"","payment_methods":["12"]}, where the array holds every id currently
     * selected. responseHandler gets the reply and the showDialog value.
     */
    private void pay(boolean showDialog,String token,String cvv) {
        JSONObject jsonObjectMain = new JSONObject();
        try{
            jsonObjectMain.put("token",token);
            jsonObjectMain.put("cvv",cvv);
            // toArray gives an Object array, which JSONArray's array constructor turns into a JSON
            // array of the id strings.
            jsonObjectMain.put("payment_methods",new JSONArray(selectedPaymentMethods.toArray()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(showDialog){
            // Shown only when showDialog is true. responseHandler and onError both dismiss it, and
            // onPause does too if the fragment leaves the screen.
            MyProgressDialog.showProgressDialog(getContext(),"Loading ..");
        }
        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.INITIATE_PAY_V3, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, jsonObjectMain, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                responseHandler(result,showDialog);
                System.out.println(result);
            }
            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                }catch (Exception e ){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dismisses the progress dialog before parsing, so it closes on every outcome that reaches
     * this method. On success it records transactionId and opens PaymentConfirmationActivity.
     * Selection, flags and CVV are read at reply time, not at scan time.
     */
    private void responseHandler(String response,boolean showDialog){
        if(showDialog){
            MyProgressDialog.dismissProgressDialog();
        }

        if(response!= null && !"".equals(response)){
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.get("errFlag")!= null){
                    if(Integer.valueOf(jsonObject.get("errFlag").toString())==0){
                        if(jsonObject.get("transactionId")!=null){
                            // Stored in the field so that CVV dialogs created later receive this
                            // id.
                            transactionId = jsonObject.getString("transactionId");
                        }
                        if(jsonObject.get("transactionData")!=null){
                            JSONObject transaction = jsonObject.getJSONObject("transactionData");
                            Intent intent = new Intent(getContext(), PaymentConfirmationActivity.class);
                            intent.putExtra("business_name",transaction.getString("name"));
                            intent.putExtra("business_logo_url",transaction.getString("business_logo_url"));
                            intent.putExtra("transaction_amount",transaction.getString("transaction_amount"));
                            intent.putExtra("transaction_id",transactionId);
                            // The ArrayList of ids goes in as a Serializable extra, so the
                            // confirmation screen has to read it back as a serializable or string
                            // list.
                            intent.putExtra("selected_payment_methods",selectedPaymentMethods);
                            intent.putExtra("isEWallet",isEwallet);
                            intent.putExtra("cvv",CVV);
                            intent.putExtra("is_card",isCardSelected);
                            intent.putExtra("is_bank_selected",isBankSelected);

                            System.out.println("IS EWALLET FINAL : " + isEwallet);
                            System.out.println("IS CARD FINAL : " + isCardSelected);

                            getActivity().startActivity(intent);
                        }
                    } else  if(Integer.valueOf(jsonObject.get("errFlag").toString())==1){
                        if(jsonObject.get("errMsg")!=null){
                            String errMsg = jsonObject.getString("errMsg");
                        }
                        if(jsonObject.get("errNum")!=null){
                            int errorNumber = jsonObject.getInt("errNum");
                            // errNum 1010 only refreshes the token. The payment is not retried,
                            // and the user has to scan again.
                            if(errorNumber == 1010){
                                UtilityMethods.refreshToken(getActivity(),sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }

                    }
                    else {
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        System.out.println("Error at GET SUBS");
                    }
                }
            }catch (Exception e){
                System.out.println("Exception : "+e);
            }
        }else{
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * Posts {"otp": otp, "transaction_id": transactionId} to COMPLETE_PAY. On success the progress
     * dialog is dismissed before responseHandler2 runs, so its own showDialog dismissal has
     * nothing left to close.
     */
    private void completepay(boolean showDialog, String transactionId,String otp) {
        JSONObject jsonObjectMain = new JSONObject();
        try{
            jsonObjectMain.put("otp",otp);
            jsonObjectMain.put("transaction_id",transactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.COMPLETE_PAY, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, jsonObjectMain, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                MyProgressDialog.dismissProgressDialog();
                responseHandler2(result,showDialog);
                System.out.println(result);
            }
            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                }catch (Exception e ){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A success reply does nothing beyond dismissing the dialog. errNum 1010 refreshes the token,
     * and errMsg is read but not shown.
     */
    private void responseHandler2(String response,boolean showDialog){
        if(response!= null && !"".equals(response)){
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.get("errFlag")!= null){
                    if(Integer.valueOf(jsonObject.get("errFlag").toString())==0){
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                    } else  if(Integer.valueOf(jsonObject.get("errFlag").toString())==1){
                        if(jsonObject.get("errNum")!=null){
                            int errorNumber = jsonObject.getInt("errNum");
                            if(errorNumber == 1010){
                                UtilityMethods.refreshToken(getActivity(),sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                        if(jsonObject.get("errMsg")!=null){
                            String errMsg = jsonObject.getString("errMsg");
                        }

                    }
                    else {
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        System.out.println("Error at GET SUBS");
                    }
                }
            }catch (Exception e){
                System.out.println("Exception : "+e);
            }
        }else{
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * Sends the pending request's transaction id under the key "token" to INITIATE_PAY, not
     * INITIATE_PAY_V3. The progress dialog is dismissed on success before the reply is handled.
     */
    private void initiatePaymentRequest(boolean showDialog,String trxId) {
        JSONObject jsonObjectMain = new JSONObject();
        try{
            jsonObjectMain.put("token",trxId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.INITIATE_PAY, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, jsonObjectMain, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                MyProgressDialog.dismissProgressDialog();
                handleInitiatePaymentRequestResponse(result,showDialog);
                System.out.println(result);
            }
            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                }catch (Exception e ){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On errFlag 0 with transactionData, opens WafiiPAYConfirmationActivity with the business
     * details and amount. This confirmation screen differs from the one opened after a scan.
     */
    private void handleInitiatePaymentRequestResponse(String response,boolean showDialog){
        if(response!= null && !"".equals(response)){
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.get("errFlag")!= null){
                    if(Integer.valueOf(jsonObject.get("errFlag").toString())==0){
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }

                        if(jsonObject.get("transactionData")!=null){
                            JSONObject transaction = jsonObject.getJSONObject("transactionData");
                            Intent intent = new Intent(getContext(), WafiiPAYConfirmationActivity.class);
                            intent.putExtra("business_name",transaction.getString("name"));
                            intent.putExtra("business_logo_url",transaction.getString("business_logo_url"));
                            intent.putExtra("transaction_amount",transaction.getString("transaction_amount"));
                            // Taken from the reply's top-level transactionId, not from the
                            // transactionId field, which this path leaves unchanged.
                            intent.putExtra("transaction_id",jsonObject.getString("transactionId"));
                            // The extra is added only when true, so the receiver sees it as
                            // absent, not false, for other starts.
                            if(isPaymentRequest){
                                intent.putExtra("is_payment_request",true);
                            }
                            getActivity().startActivity(intent);
                        }
                    } else  if(Integer.valueOf(jsonObject.get("errFlag").toString())==1){
                        if(jsonObject.get("errNum")!=null){
                            int errorNumber = jsonObject.getInt("errNum");
                            if(errorNumber == 1010){
                                UtilityMethods.refreshToken(getActivity(),sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                        if(jsonObject.get("errMsg")!=null){
                            String errMsg = jsonObject.getString("errMsg");
                        }

                    }
                    else {
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        System.out.println("Error at GET SUBS");
                    }
                }
            }catch (Exception e){
                System.out.println("Exception : "+e);
            }
        }else{
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * Resuming includes returning from the confirmation and add-method screens started here, so
     * the payment-request check runs again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        hasPaymentRequest();
    }

    /**
     * Dismisses any progress dialog left by pay or a reload, so that it does not stay tied to a
     * screen that is no longer in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        MyProgressDialog.dismissProgressDialog();
    }
}
