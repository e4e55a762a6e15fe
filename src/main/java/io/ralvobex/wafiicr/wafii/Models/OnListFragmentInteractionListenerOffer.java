/*
 * Callback that receives an Offer item from a list.
 */
package io.ralvobex.wafiicr.wafii.Models;

public interface OnListFragmentInteractionListenerOffer {
    void onListFragmentInteraction(Offer item);
}
