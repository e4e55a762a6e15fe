/*
 * Plain data holder for one row of spending analytics. All fields are set through a single
 * constructor and read by AnalyticsTransactionsAdapter through the getters.
 */
package io.ralvobex.wafiicr.wafii.Models;

public class AnalyticsTransaction {


    public String storeName = "";
    /**
     * The adapter keeps only the text before the first space and appends JD, so "12.50 JOD"
     * displays as "12.50 JD".
     */
    public String transactionAmount = "";
    /**
     * An empty string makes the adapter skip the Picasso load.
     */
    public String storeLogoURL = "";
    /**
     * Picks the row look in the adapter: 1 shows the store logo, 0 shows an image on a colored
     * round patch, and other values leave the row as inflated.
     */
    public int type = 0;
    public String name = "";
    public String message = "";
    /**
     * Passed to Color.parseColor for type 0 rows, so it must be a color string that method
     * accepts, such as #RRGGBB.
     */
    public String bgColor = "";
    /**
     * Shown as text with a % suffix, while percentageDouble drives the progress bar.
     */
    public String percentage = "";
    /**
     * Truncated to int for the progress bar, so 37.9 fills to 37.
     */
    public double percentageDouble = 0.0;
    public int numberOfTransactions = 0;


    public AnalyticsTransaction(String storeName, String transactionAmount, String storeLogoURL, int type, String name, String message, String bgColor, String percentage, double percentageDouble, int numberOfTransactions) {
        this.storeName = storeName;
        this.transactionAmount = transactionAmount;
        this.storeLogoURL = storeLogoURL;
        this.type = type;
        this.name = name;
        this.message = message;
        this.bgColor = bgColor;
        this.percentage = percentage;
        this.percentageDouble = percentageDouble;
        this.numberOfTransactions = numberOfTransactions;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public double getPercentageDouble() {
        return percentageDouble;
    }

    public void setPercentageDouble(double percentageDouble) {
        this.percentageDouble = percentageDouble;
    }

    public int getNumberOfTransactions() {
        return numberOfTransactions;
    }

    public void setNumberOfTransactions(int numberOfTransactions) {
        this.numberOfTransactions = numberOfTransactions;
    }
}
