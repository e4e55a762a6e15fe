/*
 * Collects a new user's first name, last name, phone, gender and birth date, posts them as a
 * registration request, and on success stores the profile in the session and opens OTP validation.
 * The gender and birth-date fields each open a dialog from both the text view and its surrounding
 * row. Those duplicated listeners write the shared fields isMaleSelected, isFemaleSelected and
 * birthDate. The register button checks the text fields first, then the gender and date state, and
 * only then calls registrationRequest. Its callback hands the server body to responseHandler. The
 * FCM token is read at the end of onCreate and sent with the request.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {

    private EditText nameTxt,phoneTxt,lastNameTxt;
    private TextView genderTxt,birthdayTxt;
    private LinearLayout birthdayLayout,genderLayout;
    private Button registrationButton,maleButton,femaleButton;
    private DatePicker datePicker;
    private SessionManager sessionMgr;
    /**
     * Only the picker that onCreateDialog builds for id 999 reads these. DatePicker months are
     * zero-based, so month 1 opens that picker in February.
     */
    private int year = 2000, month = 1,day=0;
    private Button setDateButton;
    private TextView birthdateTxt;
    /**
     * Stays empty until a date is picked, and the register button treats empty as missing. The
     * format is day/month/year with a 1-based month, so 5 March 1990 is stored as "5/3/1990".
     */
    private String birthDate="";
    /**
     * Filled at the end of onCreate and sent as fcm_token with the registration request.
     */
    private String fcmToken="";
    /**
     * The two gender flags are always set together, so at most one is true. Both stay false until
     * the user picks from the gender dialog.
     */
    private boolean isMaleSelected=false;
    private boolean isFemaleSelected =false;
    /**
     * Filled from the "phone_number" intent extra when the launching intent carries one.
     */
    private String phoneNumber ="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Supplies the session token for the registration call and receives the name, phone and
        // birth date after a successful reply.
        sessionMgr = new SessionManager(this);
        // Firebase is initialised here, before FirebaseInstanceId is asked for the token at the
        // end of onCreate.
        FirebaseApp.initializeApp(this);
        nameTxt = findViewById(R.id.amount_etxt);
        lastNameTxt = findViewById(R.id.last_name_etxt);
        phoneTxt = findViewById(R.id.phone_etxt);
        genderTxt = findViewById(R.id.gender_etxt);
        birthdayTxt = findViewById(R.id.birthday_etxt);
        genderLayout = findViewById(R.id.lLayoutGender);
        birthdayLayout = findViewById(R.id.lLayoutBirthday);

        // getExtras returns null when the activity is started without extras, hence the guard.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            if (bundle.containsKey("phone_number")) {
                phoneNumber = bundle.getString("phone_number");
            }
        }

        genderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option order must match the switch below: index 0 is male and index 1 is
                // female.
                final CharSequence[] options = {getResources().getString(R.string.male),
                        getResources().getString(R.string.female)};
                AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                builder.setTitle(getResources().getString(R.string.gender));
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        switch (which) {
                            case 0: {
                                isMaleSelected =true;
                                isFemaleSelected =false;
                                genderTxt.setText(getResources().getString(R.string.male));
                                break;
                            }
                            case 1: {
                                isMaleSelected =false;
                                isFemaleSelected =true;
                                genderTxt.setText(getResources().getString(R.string.female));
                                break;
                            }
                        }
                    }
                });
                // Not cancelable, so back or an outside tap cannot close the dialog; picking an
                // option closes it.
                builder.setCancelable(false);
                final AlertDialog alertBuilder = builder.create();
                alertBuilder.show();
            }
        });

        // Same dialog as the text view's, so a tap anywhere on the gender row works. A change to
        // one listener must be copied to the other.
        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] options = {getResources().getString(R.string.male),
                        getResources().getString(R.string.female)};
                AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                builder.setTitle(getResources().getString(R.string.gender));
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        switch (which) {
                            case 0: {
                                isMaleSelected =true;
                                isFemaleSelected =false;
                                genderTxt.setText(getResources().getString(R.string.male));
                                break;
                            }
                            case 1: {
                                isMaleSelected =false;
                                isFemaleSelected =true;
                                genderTxt.setText(getResources().getString(R.string.female));
                                break;
                            }
                        }
                    }
                });
                builder.setCancelable(false);
                final AlertDialog alertBuilder = builder.create();
                alertBuilder.show();
            }
        });


        birthdayTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built without an initial date, so the dialog opens on today's date.
                DatePickerDialog pickerD = new DatePickerDialog(RegistrationActivity.this);
                pickerD.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                        // bday is read from the picker view and birthDate from the callback
                        // arguments; both carry the same date. The month gets +1 because it is
                        // zero-based, so picking 7 January 1995 gives "7/1/1995" in both.
                        String bday = view.getDayOfMonth() + "/" + String.valueOf(view.getMonth() + 1) + "/" + view.getYear();
                        birthDate = dayOfMonth+"/"+(monthOfYear+1)+"/"+year;
                        birthdayTxt.setText(bday);
                        System.out.println(birthDate);
                    }
                });
                pickerD.show();

            }
        });

        // Duplicate of the birthday text view's listener, so tapping the whole row also opens the
        // picker.
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog pickerD = new DatePickerDialog(RegistrationActivity.this);
                pickerD.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                        String bday = view.getDayOfMonth() + "/" + String.valueOf(view.getMonth() + 1) + "/" + view.getYear();
                        birthDate = dayOfMonth+"/"+(monthOfYear+1)+"/"+year;
                        birthdayTxt.setText(bday);
                        System.out.println(birthDate);
                    }
                });
                pickerD.show();
            }
        });

        registrationButton = findViewById(R.id.register_btn);
        registrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text fields are checked first, then birth date and gender. When a text field is
                // empty, verifyPhoneAndName shows its own fill-in toast and the invalid-phone
                // toast below is shown as well.
                if(verifyPhoneAndName(phoneTxt.getText().toString().trim(), nameTxt.getText().toString().trim(),lastNameTxt.getText().toString().trim())){
                    if(!birthDate.isEmpty() && (isMaleSelected || isFemaleSelected)) {
                        registrationRequest();
                    }else{
                        Toast.makeText(getApplicationContext(), R.string.fill_in_all_fields, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), R.string.invalid_phone, Toast.LENGTH_LONG).show();
                }
            }
        });

        // The token is read once, after all listeners are set. registrationRequest sends whatever
        // value was obtained here.
        fcmToken = FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Check if phone, name and last name are all filled in
     */
    private boolean verifyPhoneAndName(String phone, String name,String lastName) {
        // The arguments arrive trimmed, so whitespace-only input counts as empty. Only emptiness
        // is checked, not the phone's format.
        if (!phone.isEmpty() && !name.isEmpty() && !lastName.isEmpty()) {
            return true;
        } else {
            Toast.makeText(getApplicationContext(), R.string.fill_in_all_fields, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Prepares the request to register the user
     */
    private void registrationRequest() {
        JSONObject params = new JSONObject();
        try {
            // First and last name are sent as one string joined by a single space, for example
            // "Ana Diaz".
            params.put("name", nameTxt.getText().toString().trim()+" "+lastNameTxt.getText().toString().trim());
            params.put("phone_number", phoneTxt.getText().toString().trim());
            params.put("device_id", "000");
            params.put("date_of_birth",birthDate);
            params.put("fcm_token", fcmToken);
            params.put("device_type","android");
            // Sends "male" only when isMaleSelected; otherwise "female". The button check
            // guarantees that one flag is set by now.
            params.put("gender",isMaleSelected==true?"male":"female");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shown before the call; onSuccess and onError both dismiss it.
        MyProgressDialog.showProgressDialog(RegistrationActivity.this, "Loading...");
        // A POST carrying the session token. onSuccess closes the dialog before parsing, so the
        // spinner is gone even if parsing fails.
        OkHttp3Connection.doOkHttp3Connection(Endpoints.REGISTRATION, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, params, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                MyProgressDialog.dismissProgressDialog();
                responseHandler(result);
            }

            // Errors only close the progress dialog; the user gets no message and stays on the
            // form.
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
     * Handle the json response from the registration request
     */
    private void responseHandler(String response) {

        // A null or empty body is ignored without any feedback.
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // JSONObject.get throws when the key is absent rather than returning null. That
                // exception is caught at the end and printed.
                if (jsonObject.get("errFlag") != null) {

                    // errFlag 0 means success. Only the first-name field is saved as the user
                    // name, although the server received first and last name together.
                    if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 0) {
                        sessionMgr.setUserName(nameTxt.getText().toString().trim());
                        sessionMgr.setUserPhoneNumber(phoneTxt.getText().toString().trim());
                        sessionMgr.setBirthdate(birthDate);
                        // This activity is not finished, so back from OTP validation returns to
                        // the filled-in form.
                        Intent intent = new Intent(this, OTPValidation.class);
                        startActivity(intent);
                    } else if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 1) {

                        if (jsonObject.get("errNum") != null) {
                            // errNum 1001 shows the localized already-registered message. Any
                            // other errNum, or none, shows the server's errMsg as given.
                            if (Integer.valueOf(jsonObject.get("errNum").toString()) == 1001) {
                                Toast.makeText(RegistrationActivity.this,getResources().getString(R.string.already_registered),Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RegistrationActivity.this, jsonObject.get("errMsg").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(RegistrationActivity.this, jsonObject.get("errMsg").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            } catch (Exception ex) {
                // Malformed JSON or a non-numeric errFlag or errNum ends up here and is only
                // printed.
                System.out.println("LOGIN JSON RESPONSE Error : " + ex);
            }
        }
    }

    /**
     * Request permission to access phone
     */
    private void permissionsChecker() {
        // Asks for READ_PHONE_STATE with request code 1000 only when it is not yet granted.
        int readPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (readPhone != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE}, 1000);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 yields a dialog, preset to the year, month and day fields; every other id
        // returns null.
        if (id == 999) {
            return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    // Uses the same day/month/year format with a 1-based month as the other
                    // pickers.
                    birthDate = selectedDay +"/"+(selectedMonth + 1)+"/"+selectedYear;
                    birthdateTxt.setText(birthDate);
                }

            }, year, month, day);
        }
        return null;
    }
}
