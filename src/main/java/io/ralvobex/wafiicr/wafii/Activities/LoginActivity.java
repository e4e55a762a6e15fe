/*
 * Takes a phone number and starts sign-in. A tap on the login button checks the field and waits
 * for the current FCM token. It then posts the number, the device fields and the token to the
 * login endpoint while a progress dialog is shown. responseHandler turns the reply into the next
 * screen: OTP entry on errFlag 0, registration on errNum 10404, or a toast otherwise. Before OTP
 * entry the number is saved in the session, and OTPValidation reads it back from there.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private EditText phoneTxt;
    private Button loginButton;
    private SessionManager sessionMgr;
    private String fcmToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        sessionMgr = new SessionManager(this);

        phoneTxt = findViewById(R.id.phone_etxt);

        // The default Firebase app is initialized here so the instance-id lookup on the next line
        // has an app to use.
        FirebaseApp.initializeApp(this);

        fcmToken = FirebaseInstanceId.getInstance().getToken();

        loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field fails here. verifyPhone then shows its own fill_in_all_fields
                // toast and this branch adds invalid_phone, so two messages appear.
                if (verifyPhone(phoneTxt.getText().toString())) {
                    loginRequest();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.invalid_phone, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Returns true for any non-empty text, including text that is only whitespace. loginRequest
     * later trims the number before sending it.
     */
    private boolean verifyPhone(String phoneNum) {
        boolean flag = false;
        if (!TextUtils.isEmpty(phoneNum)) {
            flag = true;
        } else {
            Toast.makeText(getApplicationContext(), R.string.fill_in_all_fields, Toast.LENGTH_LONG).show();
        }
        return flag;
    }


    /**
     * Nothing is sent until the FCM token task completes. The body, the progress dialog and the
     * POST are all built inside its callback, so a failed token task ends the attempt with no
     * request and no dialog.
     */
    private void loginRequest() {
        final JSONObject serverBody = new JSONObject();

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // A JSONException here is only printed. The request still goes out with
                        // whatever fields were put before it.
                        try {

                            serverBody.put("phone_number", LoginActivity.this.phoneTxt.getText().toString().trim());
                            serverBody.put("device_id", "0000");
                            serverBody.put("device_type", "android");
                            serverBody.put("fcm_token", token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        MyProgressDialog.showProgressDialog(LoginActivity.this, "Loading...");
                        // The stored session token goes along with the body. On success the dialog
                        // is dismissed first and the raw reply is handed to responseHandler.
                        OkHttp3Connection.doOkHttp3Connection(Endpoints.LOGIN, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, serverBody,
                                new OkHttp3Connection.OkHttp3RequestCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        Log.d("MainActivity", "onSuccess: " + result);
                                        MyProgressDialog.dismissProgressDialog();
                                        responseHandler(result);
                                    }

                                    @Override
                                    public void onError(String error) {
                                        // On error only the dialog is closed. No message is shown,
                                        // and the button can be tapped again.
                                        try {
                                            MyProgressDialog.dismissProgressDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });

    }


    /**
     * org.json's get throws when a key is missing. So a reply without errFlag, or with errFlag 1
     * but without errNum or errMsg where they are read, ends in the catch and nothing changes on
     * screen. An errFlag other than 0 or 1 is ignored. Example: {"errFlag":1,"errNum":10404} opens
     * RegistrationActivity with the trimmed number.
     */
    private void responseHandler(String jsonResponse) {
        if (jsonResponse != null && !"".equals(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.get("errFlag") != null) {
                    // Integer.valueOf on the string form accepts both a JSON number and a numeric
                    // string such as "0". A non-numeric value throws and is caught below.
                    if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 0) {
                        // The number is re-read from the field at reply time and saved before
                        // leaving, because OTPValidation takes the phone number from the session.
                        sessionMgr.setUserPhoneNumber(phoneTxt.getText().toString().trim());
                        startActivity(new Intent(LoginActivity.this, OTPValidation.class));
                        finish();
                    } else if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 1) {
                        if (jsonObject.get("errNum") != null) {
                            if (Integer.valueOf(jsonObject.get("errNum").toString()) == 1001) {
                                Toast.makeText(LoginActivity.this, getResources().getString(R.string.already_registered), Toast.LENGTH_SHORT).show();
                            } else if (Integer.valueOf(jsonObject.get("errNum").toString()) == 10404) {
                                // The trimmed number travels as the "phone_number" extra, so
                                // registration starts with it.
                                Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
                                intent.putExtra("phone_number", phoneTxt.getText().toString().trim());
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(LoginActivity.this, jsonObject.get("errMsg").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, jsonObject.get("errMsg").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception ex) {
                System.out.println("LOGIN JSON RESPONSE Error : " + ex);
            }

        }
    }

    /**
     * Requests READ_PHONE_STATE with request code 1000, and only when it is not already granted.
     */
    private void permissionsChecker() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    1000);
        }
    }

}
