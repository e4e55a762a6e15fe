/*
 * Stand-in for de.adorsys.android.securestoragelibrary (secure storage, not served here; its
 * AndroidKeyStore is absent under Robolectric): stores and reads string values in the app's private
 * SharedPreferences.
 */
package de.adorsys.android.securestoragelibrary;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurePreferences {

    private static final String PREFERENCES_NAME = "SecurePreferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setValue(Context context, String key, String value) throws SecureStorageException {
        // Plain text here; the library encrypts with an AndroidKeyStore key.
        if (!getPreferences(context).edit().putString(key, value).commit()) {
            throw new SecureStorageException("Could not store the value for " + key);
        }
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static boolean contains(Context context, String key) {
        return getPreferences(context).contains(key);
    }
}
