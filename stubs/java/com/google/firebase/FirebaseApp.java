/*
 * Stand-in for com.google.firebase:firebase-common (push messaging's Google service can't be had
 * here): initializeApp keeps the application context that the token store of FirebaseInstanceId
 * uses.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            Context applicationContext = context.getApplicationContext();
            instance = new FirebaseApp(applicationContext != null ? applicationContext : context);
        }
        return instance;
    }

    // null until initializeApp has run in this process
    public static synchronized FirebaseApp getInstance() {
        // Real FirebaseApp throws IllegalStateException instead of returning null.
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
