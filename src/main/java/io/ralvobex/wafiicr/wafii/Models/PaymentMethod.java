package io.ralvobex.wafiicr.wafii.Models;

/**
 * One way to pay: a card (number, expiry, scheme and the card id c_id used as the key of its
 * stored CVV), a bank, an e-wallet or points. points and amount are display strings, while
 * amountInt is the spendable amount as a number.
 */
public class PaymentMethod {

    private String id = "";
    private String title = "";
    private String points = "";
    private String amount = "";
    /**
     * Despite the name, this is a double, so it can hold fractions such as 12.5. It is the value
     * to compare or add up, while amount is only text for display.
     */
    private double amountInt = 0.0;
    private String logoURL = "";
    private String cardNo = "";
    private String cardExpiry = "";
    private String cardScheme = "";
    private String c_id = "";
    /**
     * 1 marks the user's default method.
     */
    private int is_default = 0;

    /**
     * Eleven values in a fixed order, most of them strings, so swapping two string arguments still
     * compiles. Keep calls in this exact order.
     */
    public PaymentMethod(String id, String title, String points, String amount, double amountInt, String logoURL, String cardNo, String cardExpiry, String cardScheme, String c_id, int is_default) {
        this.id = id;
        this.title = title;
        this.points = points;
        this.amount = amount;
        this.amountInt = amountInt;
        this.logoURL = logoURL;
        this.cardNo = cardNo;
        this.cardExpiry = cardExpiry;
        this.cardScheme = cardScheme;
        this.c_id = c_id;
        this.is_default = is_default;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPoints() {
        return points;
    }

    public String getAmount() {
        return amount;
    }

    public double getAmountInt() {
        return amountInt;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardExpiry() {
        return cardExpiry;
    }

    public String getCardScheme() {
        return cardScheme;
    }

    public String getC_id() {
        return c_id;
    }

    /**
     * Only 1 means default, so 0 and any other value read as not default.
     */
    public int getIs_default() {
        return is_default;
    }
}
