/*
 * Callback interface that hands the entered CVV string to its implementer.
 */
package io.ralvobex.wafiicr.wafii.Models;

public interface CVVListener {

    public void userEnteredCVV(String cvv);
}
