/*
 * Keeps the app server up to date with this device's Firebase Cloud Messaging token. When Firebase
 * reports a new token, the service saves it in the default SharedPreferences and then POSTs it to
 * the token-refresh endpoint, authorised with the stored session token. The reply is parsed only
 * to print whether the server accepted it; nothing else depends on the outcome.
 */
package io.ralvobex.wafiicr.wafii.PushNotification;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";


    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String fcm_token = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + fcm_token);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // The token is stored under FIREBASE_TOKEN before the upload starts, so it is kept locally
        // even if the request fails; apply() writes in the background and does not block this
        // callback.
        editor.putString("FIREBASE_TOKEN", fcm_token).apply();

        // Send the new token to the app server.
        refreshFCMToken(fcm_token);

    }

    private void refreshFCMToken(String fcm_token){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fcm_token", fcm_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The session token from SessionManager authorises the request, while the FCM token
        // travels in the JSON body as fcm_token.
        final SessionManager sessionMgr = new SessionManager(this.getApplicationContext());

        OkHttp3Connection.doOkHttp3Connection(Endpoints.FCM_REFRESH_TOKEN, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {

            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                responseHandler(result);
            }
            // Failures are dropped: the token stays saved locally, but it is not sent again here.
            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Handling the FCM token refresh response
     *
     * @param response server response body
     */
    private void responseHandler(String response) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                // errFlag 0 counts as accepted and 1 as rejected, and any other value prints
                // nothing. A missing errFlag makes get throw a JSONException, as does a body that
                // is not JSON, and both end in the catch below.
                if (jsonResponse.get("errFlag") != null){
                    if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 0) {
                        System.out.println("Successfully refreshed fcm token");

                    } else if (Integer.valueOf(jsonResponse.get("errFlag").toString()) == 1) {
                        System.out.println("ERROR REFRESHING FCM TOKEN");
                        System.out.println(jsonResponse);
                    }
                }
            } catch (Exception e) {
                // If response text does not contain the JSON Object
                System.out.println("LOGIN JSON RESPONSE Error : " + e);
            }
        }
    }
}
