package io.ralvobex.wafiicr.wafii.PrepaidCards;

/**
 * One value of a prepaid card or voucher that can be bought, with its price in JOD.
 */
public class Denomination {

    private String carrier = "";
    private String category = "";
    private String denomination = "";
    /**
     * The price is a number in JOD, for example 5.0. The denomination is kept apart from it as
     * text for display.
     */
    private double price = 0.0;
    private String logoURL = "";

    public Denomination(String carrier, String category, String denomination, double price, String logoURL) {
        this.carrier = carrier;
        this.category = category;
        this.denomination = denomination;
        this.price = price;
        this.logoURL = logoURL;
    }

    public String getDenomination() {
        return denomination;
    }

    public double getPrice() {
        return price;
    }

    public String getLogoURL() {
        return logoURL;
    }
}
