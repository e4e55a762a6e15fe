/*
 * Holds one reward as three strings and a state code, all fixed at construction and read back
 * through one getter each. The price in points is kept as display text, not as a number.
 */
package io.ralvobex.wafiicr.wafii.Models;

/**
 * A reward that points can be redeemed for. State 0 is locked, any other value unlocked.
 */
public class RedeemSuggestion {

    private String itemName = "";
    private String itemPricePoints = "";
    private String itemIconURL = "";
    private int state = 0;

    public RedeemSuggestion(String itemName, String itemPricePoints, String itemIconURL, int state) {
        this.itemName = itemName;
        this.itemPricePoints = itemPricePoints;
        this.itemIconURL = itemIconURL;
        this.state = state;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPricePoints() {
        return itemPricePoints;
    }

    public String getItemIconURL() {
        return itemIconURL;
    }

    public int getState() {
        return state;
    }
}
