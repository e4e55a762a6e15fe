package io.ralvobex.wafiicr.wafii.Utility;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilityMethods {

    /**
     * 30-second limits for connecting and for each read and write wait; OkHttp3Connection builds
     * its shared client from this.
     */
    public static OkHttpClient createHttpclient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Trades the stored refresh token for a new session token and stores both new tokens. Screens
     * that listen for "io.ralvobex.wafii.refreshtoken" then reload with the new token. When the
     * server refuses the refresh token, the user is logged out and "io.ralvobex.wafii.logout" is
     * sent instead, unless another refresh has already replaced that token in the meantime.
     */
    public static void refreshToken(final Context context, final SessionManager sessionMgr) {
        // Kept so that, if the server refuses it, it can be compared with whatever token is stored
        // by then.
        final String refreshToken = sessionMgr.getRefreshToken();
        JSONObject serverBody = new JSONObject();
        try {
            serverBody.put("refreshtoken", refreshToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The current session token goes in the header and the refresh token in the body.
        OkHttp3Connection.doOkHttp3Connection(Endpoints.REFRESH_TOKEN, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, serverBody,
                new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // toString before Integer.valueOf accepts errFlag sent either as a
                            // number or as a string.
                            if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 0) {
                                sessionMgr.setSessionToken(jsonObject.getString("sessiontoken"));
                                sessionMgr.setRefreshToken(jsonObject.getString("refreshtoken"));
                                context.sendBroadcast(new Intent("io.ralvobex.wafii.refreshtoken"));
                            } else if (refreshToken.equals(sessionMgr.getRefreshToken())) {
                                sessionMgr.setIsUserLogged(false);
                                context.sendBroadcast(new Intent("io.ralvobex.wafii.logout"));
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON or lacks a key stores nothing and
                            // broadcasts nothing.
                            System.out.println("Exception : " + e);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // On a network failure the tokens stay as they are and no broadcast is
                        // sent, so listening screens do not reload.
                        System.out.println("Refresh token error : " + error);
                    }
                });
    }
}
