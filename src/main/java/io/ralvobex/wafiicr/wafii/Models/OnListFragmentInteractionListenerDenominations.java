/*
 * Callback through which a list hands a chosen Denomination item to its host.
 */
package io.ralvobex.wafiicr.wafii.Models;

import io.ralvobex.wafiicr.wafii.PrepaidCards.Denomination;

public interface OnListFragmentInteractionListenerDenominations {
    void onListFragmentInteraction(Denomination item);
}
