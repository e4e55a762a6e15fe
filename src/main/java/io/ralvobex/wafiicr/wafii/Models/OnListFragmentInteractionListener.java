/*
 * Callback through which a list hands a chosen Subscription item to its host.
 */
package io.ralvobex.wafiicr.wafii.Models;

public interface OnListFragmentInteractionListener {
    void onListFragmentInteraction(Subscription item);
}
