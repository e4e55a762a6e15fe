/*
 * Holds one customer transaction record for display: store name, amount, store logo URL and date,
 * all as strings, plus a customer points string and an integer isRedeem flag. The constructor sets
 * the points to an empty string and the flag to 0, and plain getters and setters change them
 * later.
 */
package io.ralvobex.wafiicr.wafii.Models;

public class Request {

    public String storeName, transactionAmount, storeLogoURL, customerPoints, date;

    public int isRedeem;

    public Request(String storeName, String transactionAmount, String storeLogoURL, String date){
        this.storeName = storeName;
        this.transactionAmount = transactionAmount;
        this.storeLogoURL = storeLogoURL;
        // Starts as an empty string rather than null, so a getter call before setCustomerPoints
        // gives back text.
        this.customerPoints = "";
        this.date = date;
        // Every new record starts with the flag at 0; any other value is set through setIsRedeem.
        isRedeem = 0;
    }

    public int getIsRedeem() {
        return isRedeem;
    }

    public void setIsRedeem(int isRedeem) {
        this.isRedeem = isRedeem;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getStoreLogoURL() {
        return storeLogoURL;
    }

    public void setStoreLogoURL(String storeLogoURL) {
        this.storeLogoURL = storeLogoURL;
    }

    public String getCustomerPoints() {
        return customerPoints;
    }

    public void setCustomerPoints(String customerPoints) {
        this.customerPoints = customerPoints;
    }
}
