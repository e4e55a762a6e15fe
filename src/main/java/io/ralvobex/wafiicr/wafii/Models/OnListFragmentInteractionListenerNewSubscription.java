/*
 * Callback that receives a Subscription item from a list.
 */
package io.ralvobex.wafiicr.wafii.Models;

public interface OnListFragmentInteractionListenerNewSubscription {
    void onListFragmentInteraction(Subscription item);
}
