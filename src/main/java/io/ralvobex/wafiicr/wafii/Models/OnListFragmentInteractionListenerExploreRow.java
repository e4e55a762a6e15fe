/*
 * Same shape as the one-time-offer callback: it receives an Explore_OneTimeOffer item.
 */
package io.ralvobex.wafiicr.wafii.Models;

public interface OnListFragmentInteractionListenerExploreRow {

    void onListFragmentInteraction(Explore_OneTimeOffer item);

}
