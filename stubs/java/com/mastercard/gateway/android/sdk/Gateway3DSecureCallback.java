/*
 * Stand-in for com.mastercard.gateway.android.sdk (payment gateway SDK, not served here; its
 * servers can't be had): the callback an activity implements for the 3-D Secure outcome.
 */
package com.mastercard.gateway.android.sdk;

public interface Gateway3DSecureCallback {

    void on3DSecureComplete(GatewayMap response);

    void on3DSecureCancel();
}
