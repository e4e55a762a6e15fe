/*
 * Stand-in for com.mastercard.gateway.android.sdk (payment gateway SDK, not served here; its
 * servers can't be had): the callback of Gateway.updateSession, called on the main thread.
 */
package com.mastercard.gateway.android.sdk;

public interface GatewayCallback {

    void onSuccess(GatewayMap response);

    void onError(Throwable throwable);
}
