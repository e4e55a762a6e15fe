/*
 * Collects a four-digit passcode through four single-character fields and checks it with the
 * server. Each field's text watcher copies its text into one slot of passCodeArray and calls
 * checkValidity, which sends the joined value once all four slots are filled. If a passcode was
 * saved earlier under "pCode" and biometrics are available, a biometric prompt comes first, and
 * success fills the fields from the saved value through the same watchers. When the server answers
 * with errFlag 0, the passcode is saved under "pCode" and the host MainActivityTabs gets status 10
 * once the success dialog is dismissed.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.joecheatham.simplehttp.SimpleHttp;
import com.joecheatham.simplehttp.SimpleHttpResponseHandler;

import de.adorsys.android.securestoragelibrary.SecurePreferences;
import de.adorsys.android.securestoragelibrary.SecureStorageException;

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.LoadingDialog;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a MainActivityTabs, because a successful check casts getActivity() to
 * that class.
 */
public class PassCodeActivity extends Fragment {

    /**
     * The four digit fields are bound in initViews. They are read by the biometric callbacks and
     * the watchers, so initViews has to run before either of them.
     */
    EditText passcode1Txt;
    EditText passcode2Txt;
    EditText passcode3Txt;
    EditText passcode4Txt;

    /**
     * Holds the last four-character value built by checkValidity. checkPassCode sends it, and the
     * success handler reads it again when the reply arrives to store it, so an edit that completes
     * four slots in between would change what gets stored.
     */
    String passcode = "";

    /**
     * Created in onActivityCreated. It supplies the sessiontoken header and is passed to the token
     * refresh when errNum is 1010.
     */
    private SessionManager sessionMgr;

    /**
     * One slot for each digit field. The slots start as "" and become "" again when a field is
     * cleared, so a concatenation only reaches length 4 when every slot holds exactly one
     * character.
     */
    String[] passCodeArray = {"", "", "", ""};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_pass_code, container, false);

        // Any locale string that contains "ar" keeps the layout's own direction, for example
        // "ar_JO". Every other locale, such as "en_US", is forced left-to-right.
        String currentLang = getResources().getConfiguration().locale.toString();
        if (currentLang.contains("ar")) {

        } else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must exist before any watcher can reach checkPassCode, which reads the session token
        // from it.
        sessionMgr = new SessionManager(getActivity());

        // Runs before the branches below, because each of them calls passcode1Txt.requestFocus().
        initViews();

        // A saved value only exists after an earlier errFlag 0 reply, so biometric unlock is
        // offered only then. With no saved value, focus goes to the first field and the keyboard
        // is forced open.
        if (SecurePreferences.contains(getContext(), "pCode")) {

            Executor executor = ContextCompat.getMainExecutor(getActivity());

            //check if biometric authentication is available ...

            BiometricManager biometricManager = BiometricManager.from(getActivity());

            // Any result other than BIOMETRIC_SUCCESS falls back to typing, with the keyboard
            // forced open.
            if (biometricManager.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                //proceed without biometrics

                passcode1Txt.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            } else {

                // The callbacks run on the main executor, so they can change the views directly.
                BiometricPrompt biometricPrompt = new BiometricPrompt(getActivity(), executor, new BiometricPrompt.AuthenticationCallback() {

                    // The user pressing the negative "Cancel" button also ends up here. Every
                    // error path falls back to typing the passcode.
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {

                        //if user cancels the fingerprint auth, pop up the normal soft keyboard

                        passcode1Txt.requestFocus();
                        if (getActivity() != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }

                        super.onAuthenticationError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {

                        //retrieve the passcode from secure storage

                        String securelyStored = SecurePreferences.getStringValue(getActivity(), "pCode", "");

                        // Filling the fields in order fires each watcher, and the fourth setText
                        // completes all slots, so checkValidity sends the saved passcode to the
                        // server again. For example, a saved "1234" puts "1", "2", "3" and "4"
                        // into the fields. charAt(3) needs the saved value to be at least four
                        // characters long.
                        if (!securelyStored.isEmpty()) {

                            System.out.println("PASSCODE");

                            //populate the digit fields with the stored values ...

                            passcode1Txt.setText(String.valueOf(securelyStored.charAt(0)));
                            passcode2Txt.setText(String.valueOf(securelyStored.charAt(1)));
                            passcode3Txt.setText(String.valueOf(securelyStored.charAt(2)));
                            passcode4Txt.setText(String.valueOf(securelyStored.charAt(3)));

                        } else {

                            passcode1Txt.requestFocus();
                            if (getActivity() != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }

                        }

                        super.onAuthenticationSucceeded(result);
                    }

                    // Called for an attempt that is not recognised. The keyboard is brought up so
                    // the user can type instead.
                    @Override
                    public void onAuthenticationFailed() {

                        passcode1Txt.requestFocus();
                        if (getActivity() != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }

                        super.onAuthenticationFailed();
                    }
                });

                // The negative button text is what the user taps to leave the prompt, and that
                // choice is reported through onAuthenticationError.
                BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle("Authentication")
                        .setSubtitle("")
                        .setDescription("")
                        .setNegativeButtonText("Cancel")
                        .build();

                // Posting to the main thread's handler runs authenticate after onActivityCreated
                // has returned, not during it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        biometricPrompt.authenticate(promptInfo);
                    }
                });

            }

        } else {
            passcode1Txt.requestFocus();
            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    /**
     * Looks the fields up through getActivity().findViewById rather than the fragment's own view,
     * so the fragment's layout must already be attached to the activity. A non-empty field moves
     * focus to the next one; the fourth field has no next.
     */
    private void initViews() {

        passcode1Txt = getActivity().findViewById(R.id.passcodeDigit1);
        passcode1Txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The slot takes the field's whole text. The four-character test in checkValidity
                // relies on each field holding a single character.
                if (!passcode1Txt.getText().toString().isEmpty()) {
                    passCodeArray[0] = passcode1Txt.getText().toString();
                    passcode2Txt.requestFocus();
                    checkValidity();
                } else {
                    // Clearing a field empties its slot, so checkValidity sees fewer than four
                    // characters and sends nothing. Every change re-runs the check, so any edit
                    // that leaves four characters sends a new request.
                    passCodeArray[0] = "";
                    checkValidity();
                }
            }
        });

        passcode2Txt = getActivity().findViewById(R.id.passcodeDigit2);
        passcode2Txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!passcode2Txt.getText().toString().isEmpty()) {
                    passCodeArray[1] = passcode2Txt.getText().toString();
                    passcode3Txt.requestFocus();
                    checkValidity();
                } else {
                    passCodeArray[1] = "";
                    checkValidity();
                }
            }
        });

        passcode3Txt = getActivity().findViewById(R.id.passcodeDigit3);
        passcode3Txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!passcode3Txt.getText().toString().isEmpty()) {
                    passCodeArray[2] = passcode3Txt.getText().toString();
                    passcode4Txt.requestFocus();
                    checkValidity();
                } else {
                    passCodeArray[2] = "";
                    checkValidity();
                }
            }
        });

        passcode4Txt = getActivity().findViewById(R.id.passcodeDigit4);
        passcode4Txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last field moves focus nowhere. Filling it is usually what completes all
                // four slots.
                if (!passcode4Txt.getText().toString().isEmpty()) {
                    passCodeArray[3] = passcode4Txt.getText().toString();
                    checkValidity();
                } else {
                    passCodeArray[3] = "";
                    checkValidity();
                }
            }
        });
    }

    /**
     * The check only goes ahead when all four slots together give exactly four characters. For
     * example, "1"+"2"+"3"+"4" is "1234" and passes, while an unfilled slot is empty, so a partly
     * empty state fails the length test.
     */
    private void checkValidity() {
        String concatenatedFullPassCode = passCodeArray[0] + passCodeArray[1] + passCodeArray[2] + passCodeArray[3];

        // On a match, the value is sent first and then the keyboard is hidden. The keyboard is
        // hidden only while the fragment is attached and has a view.
        if (concatenatedFullPassCode.length() == 4) {
            passcode = concatenatedFullPassCode;
            checkPassCode();

            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getView() != null) {
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Shows a non-cancelable LoadingDialog, then posts the passcode as a body parameter with the
     * session token in the sessiontoken header. The reply and the dialog are handed to
     * handleCheckPassCodeResponse, which closes or updates the dialog.
     */
    private void checkPassCode() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("passcode", passcode);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        LoadingDialog loadingDialog = new LoadingDialog(getActivity(), "", "");
        // The user cannot dismiss the dialog while the request is pending. Only the response
        // handler closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        System.out.println("REDEEMING");


        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("sessiontoken", sessionMgr.getSessionToken());

        HashMap<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("passcode", passcode);

        // Every reply, including an empty body, goes through handleCheckPassCodeResponse together
        // with the dialog created above.
        SimpleHttp.post(Endpoints.CHECK_PASSCODE, bodyParams, headerParams, new SimpleHttpResponseHandler() {

            @Override
            public void onResponse(int statusCode, String response) {

                System.out.println(response);

                handleCheckPassCodeResponse(response, loadingDialog);

            }

        });
    }

    /**
     * An errFlag of 0 means the passcode was accepted, and 1 means a server error with an optional
     * message and number. Any other value just closes the dialog. An empty response closes it
     * with an error.
     */
    private void handleCheckPassCodeResponse(String response, LoadingDialog dialog) {

        if (response == null || "".equals(response)) {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
            dialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject responseJSON = new JSONObject (response);

                // A missing errFlag key makes get throw a JSONException, which the catch below
                // turns into the error toast.
                if(responseJSON.get("errFlag")!=null){
                    // toString followed by Integer.valueOf accepts both 0 and "0". A value such as
                    // "0.0" throws NumberFormatException, which lands in the catch.
                    if (Integer.valueOf(responseJSON.get("errFlag").toString()) ==0) {

                        //securely save the passcode in secure storage

                        try {
                            // The passcode is saved before the dialog shows success. If storage
                            // fails, the error is only printed and the flow goes on, so no saved
                            // value may exist for biometric unlock later.
                            SecurePreferences.setValue(getContext(), "pCode", passcode);
                        } catch (SecureStorageException e) {
                            e.printStackTrace();
                        }

                        dialog.setSuccess();

                        // Navigation waits until the success dialog is dismissed; only then is the
                        // host told to move to status 10.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                // on dismiss go to success view here.

                                ((MainActivityTabs) getActivity()).setStatus(10);

                            }
                        });

                    } else if (Integer.valueOf(responseJSON.get("errFlag").toString()) == 1) {

                        // The dialog is closed before the server's errMsg, if any, is shown as a
                        // toast.
                        dialog.dismiss();

                        if(responseJSON.get("errMsg")!=null){
                            String error = responseJSON.getString("errMsg");

                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }

                        if(responseJSON.get("errNum")!=null){
                            // errNum 1010 starts a session token refresh through UtilityMethods
                            // and also dismisses the shared MyProgressDialog.
                            if (responseJSON.getInt("errNum") == 1010) {
                                UtilityMethods.refreshToken(getActivity(), sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }

                    }else{

                        dialog.dismiss();

                        System.out.println("Error at GET SUBS");

                    }
                }
            } catch (Exception e) {
                // Any parse or cast failure lands here and closes the dialog with an error.
                System.out.println("Exception : "+e);
                dialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
