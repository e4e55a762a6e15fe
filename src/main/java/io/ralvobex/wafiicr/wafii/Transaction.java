package io.ralvobex.wafiicr.wafii;

/**
 * One transaction of the payment history; amounts and points are kept as display strings, and the
 * type code picks the row's background.
 */
public class Transaction {

    /**
     * These fields are public and not final, so they can be changed after construction, and the
     * getters return the current values. The type is compared as text to pick the row background.
     */
    public String storeName, transactionAmount, storeLogoURL, customerPoints, date, type;

    public Transaction(String storeName, String transactionAmount, String storeLogoURL, String customerPoints, String date, String type) {
        this.storeName = storeName;
        this.transactionAmount = transactionAmount;
        this.storeLogoURL = storeLogoURL;
        this.customerPoints = customerPoints;
        this.date = date;
        this.type = type;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public String getStoreLogoURL() {
        return storeLogoURL;
    }

    public String getCustomerPoints() {
        return customerPoints;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }
}
