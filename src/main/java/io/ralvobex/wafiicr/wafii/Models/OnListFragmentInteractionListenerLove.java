/*
 * Callback that receives an Update item through its own method name,
 * onListFragmentInteractionLove.
 */
package io.ralvobex.wafiicr.wafii.Models;

public interface OnListFragmentInteractionListenerLove {
    void onListFragmentInteractionLove(Update item);
}
