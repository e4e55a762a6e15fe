/*
 * Stand-in for com.google.firebase:firebase-iid (push messaging's Google service can't be had
 * here): issues the push token on this machine (a random UUID), keeps it in the app's
 * SharedPreferences once FirebaseApp is initialised, and on issuing a new one starts the app's
 * com.google.firebase.INSTANCE_ID_EVENT service so that its onTokenRefresh runs.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFERENCES_NAME = "com.google.firebase.iid";
    private static final String TOKEN_KEY = "token";
    static final String INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Always gives a token at once; the real getToken gives null until one has been fetched.
     */
    public synchronized String getToken() {
        FirebaseApp app = FirebaseApp.getInstance();
        Context context = app != null ? app.getApplicationContext() : null;
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE) : null;

        if (token == null && prefs != null) {
            token = prefs.getString(TOKEN_KEY, null);
        }
        boolean issued = false;
        if (token == null) {
            token = UUID.randomUUID().toString();
            issued = true;
        }
        if (prefs != null && !token.equals(prefs.getString(TOKEN_KEY, null))) {
            prefs.edit().putString(TOKEN_KEY, token).apply();
            issued = true;
        }
        if (issued && context != null) {
            Intent intent = new Intent(INSTANCE_ID_EVENT);
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }
        return token;
    }
}
