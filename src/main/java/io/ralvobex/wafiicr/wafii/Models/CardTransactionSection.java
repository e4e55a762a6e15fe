/*
 * Holds the two texts of a transaction-list header, a date-time label and the amount spent, both
 * kept as strings. The empty-string defaults are replaced by whatever the constructor receives,
 * null included.
 */
package io.ralvobex.wafiicr.wafii.Models;

public class CardTransactionSection {

    public CardTransactionSection(String datetime, String amountSpent){
        this.datetime = datetime;
        this.amountSpent = amountSpent;
    }

    private String datetime = "", amountSpent = "";

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getAmountSpent() {
        return amountSpent;
    }

    public void setAmountSpent(String amountSpent) {
        this.amountSpent = amountSpent;
    }

}
