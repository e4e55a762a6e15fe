/*
 * Callbacks telling a listener that a dialog has been shown and, later, dismissed.
 */
package io.ralvobex.wafiicr.wafii.Models;

public interface Listener {
    void onDialogDisplayed();

    void onDialogDismissed();
}
