/*
 * Callback that receives a TrendingOffer item from a list.
 */
package io.ralvobex.wafiicr.wafii.Models;

public interface OnListFragmentInteractionListenerTrendingOffer {
    void onListFragmentInteraction(TrendingOffer item);
}
