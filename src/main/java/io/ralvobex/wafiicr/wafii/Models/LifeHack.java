/*
 * Holds one home-screen tip as strings fixed at construction. Nothing changes them afterwards, and
 * getters expose only the title, the description and the background image address.
 */
package io.ralvobex.wafiicr.wafii.Models;

/**
 * A tip card on the home screen, drawn over the business's image.
 */
public class LifeHack {

    private String id = "";
    private String title = "";
    private String description = "";
    private String bgImgURL = "";
    private String cashback = "";
    private String businessName = "";

    /**
     * Fields start as empty strings, but the constructor stores each argument as given, so a null
     * argument stays null.
     */
    public LifeHack(String id, String title, String description, String bgImgURL, String cashback, String businessName) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.bgImgURL = bgImgURL;
        this.cashback = cashback;
        this.businessName = businessName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBgImgURL() {
        return bgImgURL;
    }
}
