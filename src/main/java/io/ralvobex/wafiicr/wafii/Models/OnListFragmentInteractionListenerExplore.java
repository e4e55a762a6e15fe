/*
 * Callback that receives the Explore item picked from a list.
 */
package io.ralvobex.wafiicr.wafii.Models;

public interface OnListFragmentInteractionListenerExplore {
    void onListFragmentInteraction(Explore item);
}
