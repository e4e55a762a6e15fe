/*
 * Callback with no argument, signalling an interaction without passing any item.
 */
package io.ralvobex.wafiicr.wafii.Models;

public interface OnListFragmentInteractionListenerSeeAll {
    void onListFragmentInteraction();
}
