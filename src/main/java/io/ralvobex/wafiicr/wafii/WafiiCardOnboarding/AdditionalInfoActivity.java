/*
 * Collects a national ID number and an address, checks them on the device, and posts them with the
 * session token to the additional-info endpoint. A tap on Next runs the checks.
 * uploadAdditionalInfo then sends the JSON body behind a loading dialog the user cannot cancel,
 * and handleAdditionalInfoResponse reads errFlag from the reply. With errFlag 0 the address map
 * screen is started for a result. Any other reply, a failed request or an unparseable body leaves
 * the user on this form.
 */
package io.ralvobex.wafiicr.wafii.WafiiCardOnboarding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.LoadingDialog;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyAlertDialog;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AdditionalInfoActivity extends AppCompatActivity {

    private EditText nationalIDETxt, addressETxt;
    private Button nextButton;
    /**
     * Created in onCreate; its session token is sent with every upload from this screen.
     */
    private SessionManager sessionMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_info);

        sessionMgr = new SessionManager(AdditionalInfoActivity.this);

        nationalIDETxt = findViewById(R.id.national_id_etxt);
        addressETxt = findViewById(R.id.address_etxt);
        nextButton = findViewById(R.id.next_btn);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty and the ID exactly 10 characters before anything
                // is sent. A 9-character ID shows the invalid-ID alert. An empty address shows the
                // fill-in-all-fields alert whatever the ID holds. The length check counts
                // characters of any kind.
                if (!nationalIDETxt.getText().toString().isEmpty() && !addressETxt.getText().toString().isEmpty()){
                    if (nationalIDETxt.getText().toString().length() == 10) {
                        uploadAdditionalInfo(nationalIDETxt.getText().toString(), addressETxt.getText().toString());
                    } else
                        MyAlertDialog.simpleAlert(AdditionalInfoActivity.this, getString(R.string.error), getString(R.string.enter_valid_id_no));

                } else MyAlertDialog.simpleAlert(AdditionalInfoActivity.this, getString(R.string.error), getString(R.string.fill_in_all_fields));
            }
        });
    }

    //######################################### UPLOAD USER ADDITIONAL INFO ###################################################

    private void uploadAdditionalInfo(String nationalId, String address) {
        System.out.println("Uploading Persona Id");

        JSONObject body = new JSONObject();
        try {
            body.put("national_id_no", nationalId);
            body.put("address", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog cannot be cancelled, so the user waits until one of the two callbacks
        // dismisses it.
        LoadingDialog loadingDialog = new LoadingDialog(AdditionalInfoActivity.this, "", "");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        OkHttp3Connection.doOkHttp3Connection(Endpoints.ADDITIONAL_INFO, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, body, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                loadingDialog.dismiss();
                System.out.println(result);
                handleAdditionalInfoResponse(result);
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                try {
                    // MyProgressDialog is separate from the loading dialog above. Any exception
                    // from its dismissal is printed and ignored. No message is shown on error, and
                    // the form stays as it was.
                    MyProgressDialog.dismissProgressDialog();
                } catch (Exception e) {
                    //No progress dialog
                    e.printStackTrace();
                }
            }
        });
    }

    private void handleAdditionalInfoResponse(String response) {

        if(response != null && !"".equals(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // org.json's get throws JSONException on a missing key instead of returning null,
                // so a reply without errFlag ends in the catch below. Integer.valueOf on its text
                // treats 0 and "0" alike, and a non-numeric flag also lands in the catch.
                if(json.get("errFlag") != null) {
                    // check the errflag
                    if (Integer.valueOf(json.get("errFlag").toString()) == 0) {

                        Intent setAddress = new Intent(AdditionalInfoActivity.this, SetAddressMapsActivity.class);
                        // Request code 111 tags the result that the map screen returns to this
                        // activity.
                        startActivityForResult(setAddress, 111);

                    } else if (Integer.valueOf(json.get("errFlag").toString()) == 1) {

                    } else {
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : "+e);
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }
}
