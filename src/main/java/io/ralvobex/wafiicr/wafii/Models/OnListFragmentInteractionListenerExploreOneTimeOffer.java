/*
 * Callback that receives the Explore_OneTimeOffer item picked from a list.
 */
package io.ralvobex.wafiicr.wafii.Models;

public interface OnListFragmentInteractionListenerExploreOneTimeOffer {

    void onListFragmentInteraction(Explore_OneTimeOffer item);

}
