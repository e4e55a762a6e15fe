/*
 * Callback with three methods, one each for an Update, a Service and a PrepaidCards Category item,
 * so every implementer must handle all three kinds.
 */
package io.ralvobex.wafiicr.wafii.Models;

public interface OnListFragmentInteractionListenerGeneral {

    void onListFragmentInteraction(Update item);

    void onListFragmentInteractionService(Service item);

    void onListFragmentInteractionCategory(io.ralvobex.wafiicr.wafii.PrepaidCards.Category item);
}
