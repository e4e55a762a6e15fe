/*
 * Confirms the one-time code for the phone number that LoginActivity saved in the session. Typing
 * the fifth character into the code field posts the code and the number to the validation
 * endpoint. On errFlag 0 the reply's tokens and user details are written to the session and the
 * app opens AddPaymentMethodActivity in a fresh task; errFlag 1 shows wrong_otp.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import io.ralvobex.wafiicr.wafii.Models.LoginResponse;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPValidation extends AppCompatActivity {
    EditText otp_edit_text;
    ProgressDialog progressDialog;
    private SessionManager sessionMgr;
    /**
     * Stays empty when the session's number equals "0000", and the code is then sent with an empty
     * phone_number.
     */
    private String userPhoneNumber = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpvalidation);


        sessionMgr = new SessionManager(this);

        if (!sessionMgr.getUserPhoneNumber().equals("0000")) {
            userPhoneNumber = sessionMgr.getUserPhoneNumber();
        }else{
            System.out.println("User phone number is not available");
        }

        progressDialog = new ProgressDialog(this);
        otp_edit_text = (EditText) findViewById(R.id.otp_txt);

        // Validate automatically once the full 5-digit code is entered
        otp_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires each time the length becomes exactly 5, counting any characters, not only
                // digits. Typing a sixth character does not resend, but deleting back to five
                // sends another request.
                if (s.toString().length() == 5) {
                    validateOTP(s.toString());
                }
            }
        });

    }


    /**
     * The progress dialog covers the request and is closed before the reply is handled. On error,
     * error_try_later is shown and the field is left as it was, so a further edit can retry.
     */
    private void validateOTP(String otp) {

        final JSONObject serverBody = new JSONObject();
        try {
            serverBody.put("otp_code", otp);
            serverBody.put("phone_number", userPhoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyProgressDialog.showProgressDialog(OTPValidation.this, "Loading...");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.VALIDATE_OTP, sessionMgr.getSessionToken(),OkHttp3Connection.Request_type.POST, serverBody,
                new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("EnterPhoneActivity", "onSuccess");
                        MyProgressDialog.dismissProgressDialog();
                        responseHandler(result);
                    }

                    @Override
                    public void onError(String error) {
                        try {
                            MyProgressDialog.dismissProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(OTPValidation.this, getResources().getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Gson maps the reply to LoginResponse. errFlag is parsed from its string form, so a missing
     * or non-numeric flag throws, is caught and logged, and the screen stays unchanged.
     */
    private void responseHandler(String jsonResponse) {
        if (jsonResponse != null && !"".equals(jsonResponse)) {
            try {
                Gson gson = new Gson();
                LoginResponse loginresponse = gson.fromJson(jsonResponse, LoginResponse.class);

                int errflag = Integer.parseInt(loginresponse.getErrFlag());
                loginresponse.getErrMsg();

                if (errflag == 0) {

                    // Every session field is written before the navigation below.
                    sessionMgr.setIsUserLogged(true);
                    sessionMgr.setSessionToken(loginresponse.getSessiontoken());
                    sessionMgr.setRefreshToken(loginresponse.getRefreshtoken());
                    sessionMgr.setUserId(loginresponse.getUserId());
                    sessionMgr.setUserName(loginresponse.getUserName());
                    sessionMgr.setUserPhone(loginresponse.getUserPhone());
                    sessionMgr.setBirthdate(loginresponse.getDateofbirth());

                    Intent intent = new Intent(OTPValidation.this, AddPaymentMethodActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so going back from the
                    // payment screen does not return to login or OTP entry.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("skip","");
                    startActivity(intent);
                    finish();
                } else if (errflag == 1) {
                    Toast.makeText(OTPValidation.this, getResources().getString(R.string.wrong_otp), Toast.LENGTH_SHORT).show();

                } else {
                    System.out.println("Error at login");

                }
            } catch (Exception ex) {
                System.out.println("SplashAct loginResponseHandler exception : " + ex);
            }

        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }


}
