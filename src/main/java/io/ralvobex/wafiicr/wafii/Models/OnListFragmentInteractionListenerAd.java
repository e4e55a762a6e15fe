/*
 * Callback through which a list hands a chosen Ad item to its host.
 */
package io.ralvobex.wafiicr.wafii.Models;

public interface OnListFragmentInteractionListenerAd {
    void onListFragmentInteraction(Ad item);
}
