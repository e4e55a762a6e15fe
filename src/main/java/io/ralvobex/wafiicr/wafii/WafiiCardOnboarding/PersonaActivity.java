/*
 * Runs an identity inquiry through the inquiry SDK, uploads the id of the completed inquiry with
 * the session token, and routes the user onward. The launcher held in a field receives a Complete,
 * Cancel or Error result. Complete reads the selected country code from the inquiry fields and
 * calls uploadPersonaID. Its reply handler opens AdditionalInfoActivity for "JO" and
 * SetAddressMapsActivity for any other code. A cancelled inquiry, an SDK error, a network error or
 * errFlag 1 each send the user to MainActivityTabs.
 */
package io.ralvobex.wafiicr.wafii.WafiiCardOnboarding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.jalrador.sdk2.inquiry.Environment;
import com.jalrador.sdk2.inquiry.Inquiry;
import com.jalrador.sdk2.inquiry.InquiryField;
import com.jalrador.sdk2.inquiry.InquiryResponse;

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.LoadingDialog;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonaActivity extends AppCompatActivity {

    private SessionManager sessionMgr;
    /**
     * The template id passed to Inquiry.fromTemplate, which picks the inquiry flow that the SDK
     * runs in the production environment.
     */
    static final String TEMPLATE_ID = "YOUR_PERSONA_TEMPLATE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persona);

        sessionMgr = new SessionManager(this);

        // The inquiry is launched on the first create only; a recreated activity, for example after
        // rotation, gets the running inquiry's result through the launcher.
        if (savedInstanceState == null) {
            Inquiry inquiry = Inquiry.fromTemplate(TEMPLATE_ID).environment(Environment.PRODUCTION).build();
            getInquiryResult.launch(inquiry);
        }

    }

    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * AndroidX requires of registerForActivityResult. onCreate then launches it.
     */
    ActivityResultLauncher<Inquiry> getInquiryResult = registerForActivityResult(new Inquiry.Contract(), new ActivityResultCallback<InquiryResponse>() {
        @Override
        public void onActivityResult(InquiryResponse result) {
            if (result instanceof InquiryResponse.Complete) {
                // Inquiry completed
                System.out.println("COMPLETED");
                InquiryResponse.Complete completed = (InquiryResponse.Complete) result;
                System.out.println(completed.getFields().keySet());
                // The inquiry id and the country code are passed to the upload. Only the id is
                // sent; the country code just chooses the next screen afterwards.
                uploadPersonaID(completed.getInquiryId(), getCountryCode(completed));

            } else if (result instanceof InquiryResponse.Cancel) {
                InquiryResponse.Cancel cancelled = (InquiryResponse.Cancel) result;// Inquiry was cancelled by user.
                System.out.println("CANCELLED");
                Intent home = new Intent(getApplicationContext(), MainActivityTabs.class);
                startActivity(home);

            } else if (result instanceof InquiryResponse.Error) {
                // Like Cancel, an SDK error opens MainActivityTabs, and it also shows the
                // try-later toast.
                InquiryResponse.Error error = (InquiryResponse.Error) result;// Inquiry stopped unexpectedly due to error.
                Toast.makeText(PersonaActivity.this, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                Intent home = new Intent(getApplicationContext(), MainActivityTabs.class);
                startActivity(home);
            }
        }
    });

    /**
     * Scans the field names for selectedCountryCode and returns that field's string value. For
     * example, fields {name, selectedCountryCode="AE"} give "AE", and a result without that field
     * gives "JO". The field must be a StringField for the cast to succeed.
     */
    private String getCountryCode(InquiryResponse.Complete completed) {
        Iterator<String> iterator = completed.getFields().keySet().iterator();
        while (iterator.hasNext()) {
            String fieldElement = iterator.next();
            System.out.println(fieldElement);

            if (fieldElement.equals("selectedCountryCode")) {
                InquiryField.StringField countryCode = (InquiryField.StringField) completed.getFields().get(fieldElement);
                System.out.println(countryCode.getValue());
                return countryCode.getValue();
            }
        }
        return "JO";
    }

    //######################################### UPLOAD PERSONA ID ###################################################

    private void uploadPersonaID(String personaId, String countryCode) {
        System.out.println("Uploading Persona Id");

        JSONObject body = new JSONObject();
        try {
            body.put("inquiry_id", personaId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog cannot be cancelled, so the user waits until one of the callbacks dismisses
        // it.
        LoadingDialog loadingDialog = new LoadingDialog(PersonaActivity.this, "", "");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        OkHttp3Connection.doOkHttp3Connection(Endpoints.PERSONA_ID, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, body, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                loadingDialog.dismiss();
                System.out.println(result);
                handlePersonaIdResponse(result, countryCode);
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                try {
                    MyProgressDialog.dismissProgressDialog();
                } catch (Exception e) {
                    //No progress dialog
                    e.printStackTrace();
                }
                // A failed upload sends the user home with the try-later toast, the same outcome
                // as an SDK error.
                Toast.makeText(PersonaActivity.this, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                Intent home = new Intent(getApplicationContext(), MainActivityTabs.class);
                startActivity(home);
            }
        });
    }

    private void handlePersonaIdResponse(String response, String countryCode) {

        if(response != null && !"".equals(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if(json.get("errFlag") != null) {
                    // check the errflag
                    if (Integer.valueOf(json.get("errFlag").toString()) == 0) {

                        // Only the exact, case-sensitive "JO" goes to the ID and address form,
                        // whose own success then opens the map screen. Every other code goes
                        // straight to the map screen.
                        if (countryCode.equals("JO")) {
                            Intent additional = new Intent(PersonaActivity.this, AdditionalInfoActivity.class);
                            startActivity(additional);
                        } else {
                            Intent setAddress = new Intent(PersonaActivity.this, SetAddressMapsActivity.class);
                            startActivity(setAddress);
                        }

                    } else if (Integer.valueOf(json.get("errFlag").toString()) == 1) {
                        // getString throws if errMsg is missing, which skips both the toast and
                        // the return home.
                        Toast.makeText(PersonaActivity.this, json.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        Intent home = new Intent(PersonaActivity.this, MainActivityTabs.class);
                        startActivity(home);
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
