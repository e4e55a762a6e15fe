/*
 * Collects a home address and the device's coordinates and posts them to the address endpoint.
 * onCreate wires the save button and calls getLastLocation, which either asks for the location
 * permissions or reads the cached location. If nothing is cached, a single high-accuracy update is
 * requested, and setLocation stores the result in lastLatitude and lastLongitude and shows it.
 * uploadAddress sends whatever those fields hold when Save is pressed. responseHandler opens the
 * tabs on success, or on failure either refreshes the token or shows the server's message.
 */
package io.ralvobex.wafiicr.wafii.WafiiCardOnboarding;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.LoadingDialog;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyAlertDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of the card application: pins the home address to the device's location and sends
 * both, then returns to the tabs, where the card tab shows the card on its way.
 */
public class SetAddressMapsActivity extends AppCompatActivity {

    private EditText addressETxt;
    private TextView locationTxt;
    private Button saveButton;
    private SessionManager sessionMgr;

    /**
     * Request code that ties the permission request in getLastLocation to its answer in
     * onRequestPermissionsResult.
     */
    int PERMISSION_ID = 44;
    /**
     * Stays 0,0 until a location arrives.
     */
    double lastLatitude = 0, lastLongitude = 0;
    FusedLocationProviderClient mFusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_address_maps);

        sessionMgr = new SessionManager(SetAddressMapsActivity.this);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        addressETxt = findViewById(R.id.home_address_etxt);
        locationTxt = findViewById(R.id.location_txt);
        saveButton = findViewById(R.id.save_address_btn);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is not trimmed, so text made only of spaces passes this check and is
                // sent as it is.
                if (!addressETxt.getText().toString().isEmpty()) {
                    uploadAddress(addressETxt.getText().toString());
                } else
                    MyAlertDialog.simpleAlert(SetAddressMapsActivity.this, getString(R.string.error), getString(R.string.fill_in_all_fields));
            }
        });

        // The location is fetched as soon as the screen opens, so Save can be pressed before a fix
        // arrives; the stored coordinates then still hold their starting values.
        getLastLocation();
    }

    /**
     * The suppression rests on checkPermissions, which requires both coarse and fine location
     * before the client is called.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        if (checkPermissions()) {
            mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    // No cached location yet, so a single fresh one is asked for.
                    if (!task.isSuccessful() || task.getResult() == null) {
                        requestNewLocationData();
                    } else {
                        setLocation(task.getResult());
                    }
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ID);
        }
    }

    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {
        // The interval of 5 and the fastest interval of 0 are in milliseconds, so the update is
        // delivered as soon as a fix exists. setNumUpdates(1) ends the request after that update,
        // so the callback runs at most once for each call.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);
        // The completion listener of the task runs on the main thread, so Looper.myLooper() here
        // is the main looper and the callback can update locationTxt directly.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            setLocation(locationResult.getLastLocation());
        }
    };

    /**
     * Shows the pair as "latitude, longitude"; for example, 12.5 and 45.25 become "12.5, 45.25".
     */
    private void setLocation(Location location) {
        lastLatitude = location.getLatitude();
        lastLongitude = location.getLongitude();
        locationTxt.setText(lastLatitude + ", " + lastLongitude);
    }

    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID) {
            // Only the first result, for coarse location, is checked. getLastLocation then checks
            // both permissions again, so if fine location was refused it asks again instead of
            // reading the location. If the first permission is refused, nothing happens and the
            // coordinates stay unset.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }

    //######################################### UPLOAD HOME ADDRESS ###################################################

    private void uploadAddress(String address) {
        JSONObject body = new JSONObject();
        try {
            body.put("address", address);
            // The coordinates are sent as strings from String.valueOf; for example, 12.5 becomes
            // "12.5" and an unset value becomes "0.0".
            body.put("latitude", String.valueOf(lastLatitude));
            body.put("longitude", String.valueOf(lastLongitude));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog cannot be cancelled, so the screen stays blocked until one of the callbacks
        // dismisses it.
        LoadingDialog loadingDialog = new LoadingDialog(SetAddressMapsActivity.this, "", "");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        OkHttp3Connection.doOkHttp3Connection(Endpoints.SET_ADDRESS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, body, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                loadingDialog.dismiss();
                responseHandler(result);
            }

            @Override
            public void onError(String error) {
                // A failed request only closes the dialog; the address stays in the field, so Save
                // can be pressed again.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * errFlag is compared through its text, so 0 and "0" both count as success. A missing or
     * non-numeric errFlag throws and is only printed, and values other than 0 and 1 are ignored.
     */
    private void responseHandler(String response) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.get("errFlag") != null) {
                    if (Integer.valueOf(json.get("errFlag").toString()) == 0) {

                        // The application screens below are cleared, so Back does not return to
                        // them.
                        Intent home = new Intent(SetAddressMapsActivity.this, MainActivityTabs.class);
                        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(home);
                        finish();

                    } else if (Integer.valueOf(json.get("errFlag").toString()) == 1) {
                        int errNum = json.getInt("errNum");
                        // On errNum 1010 only the token is refreshed; the address is not resent,
                        // so the user has to press Save again.
                        if (errNum == 1010) {
                            UtilityMethods.refreshToken(SetAddressMapsActivity.this, sessionMgr);
                        } else {
                            Toast.makeText(SetAddressMapsActivity.this, json.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        }
    }
}
