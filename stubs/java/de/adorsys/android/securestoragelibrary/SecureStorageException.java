/*
 * Stand-in for de.adorsys.android.securestoragelibrary (secure storage, not served here): the
 * checked exception SecurePreferences.setValue throws when a value could not be stored.
 */
package de.adorsys.android.securestoragelibrary;

public class SecureStorageException extends Exception {

    public SecureStorageException(String message) {
        super(message);
    }
}
