package io.ralvobex.wafiicr.wafii.PrepaidCards;

/**
 * A prepaid card category of a carrier, such as a line type.
 */
public class Category {

    private String carrier = "";
    private String category = "";
    private String logoURL = "";

    /**
     * The order is carrier, category, logo URL. All are strings, so a swap compiles silently.
     */
    public Category(String carrier, String category, String logoURL) {
        this.carrier = carrier;
        this.category = category;
        this.logoURL = logoURL;
    }

    public String getCategory() {
        return category;
    }

    public String getLogoURL() {
        return logoURL;
    }
}
