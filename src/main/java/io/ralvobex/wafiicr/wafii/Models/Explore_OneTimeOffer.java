package io.ralvobex.wafiicr.wafii.Models;

/**
 * One store in an explore row. Type 0 is a gold store, 1 an offer and 10 a redemption entry;
 * hasWafiiPay is 1 when the store takes Wafii Pay. The user's points there stay empty until
 * known.
 */
public class Explore_OneTimeOffer {

    private String id = "";
    private String business_name = "";
    /**
     * Stored but with no getter.
     */
    private String description = "";
    /**
     * 0 gold store, 1 offer, 10 redemption entry; 0 is also the default.
     */
    private int type = 0;
    private String business_logo_url = "";
    /**
     * Only 1 means the store takes the app's pay option.
     */
    private int hasWafiiPay = 0;
    /**
     * The constructor does not set it and the class has no setter.
     */
    private String points = "";

    public Explore_OneTimeOffer(String id, String business_name, String description, int type, String business_logo_url, int hasWafiiPay) {
        this.id = id;
        this.business_name = business_name;
        this.description = description;
        this.type = type;
        this.business_logo_url = business_logo_url;
        this.hasWafiiPay = hasWafiiPay;
    }

    public String getId() {
        return id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public int getType() {
        return type;
    }

    public String getBusiness_logo_url() {
        return business_logo_url;
    }

    public int getHasWafiiPay() {
        return hasWafiiPay;
    }

    public String getPoints() {
        return points;
    }
}
