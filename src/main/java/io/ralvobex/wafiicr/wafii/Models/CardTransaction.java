package io.ralvobex.wafiicr.wafii.Models;

/**
 * One row of the card's transaction list. Type 99 marks a section header, whose date and total
 * are in the section; any other type is a transaction, drawn according to its type.
 */
public class CardTransaction {

    private String storeName = "";
    /**
     * Kept as the text received; no arithmetic is done on it.
     */
    private String transactionAmount = "";
    private String storeLogoURL = "";
    private String name = "";
    private String message = "";
    /**
     * A colour string that Color.parseColor accepts, such as "#RRGGBB".
     */
    private String bgColor = "";
    /**
     * 99 makes this row a section header; every other value is a transaction row.
     */
    private int type = 0;
    /**
     * Read for type 99 rows, which take their date and total from the section.
     */
    private CardTransactionSection transactionSection;

    public CardTransaction(String storeName, String transactionAmount, String storeLogoURL, String name, String message, String bgColor, int type, CardTransactionSection transactionSection) {
        this.storeName = storeName;
        this.transactionAmount = transactionAmount;
        this.storeLogoURL = storeLogoURL;
        this.name = name;
        this.message = message;
        this.bgColor = bgColor;
        this.type = type;
        this.transactionSection = transactionSection;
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

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getType() {
        return type;
    }

    public CardTransactionSection getTransactionSection() {
        return transactionSection;
    }
}
