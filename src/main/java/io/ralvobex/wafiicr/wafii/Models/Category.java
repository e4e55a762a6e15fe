package io.ralvobex.wafiicr.wafii.Models;

/**
 * A business category shown in the explore screen's category strip.
 */
public class Category {

    /**
     * Stored but with no getter; only title and logo are read.
     */
    private String id = "";
    private String title = "";
    private String logoURL = "";

    public Category(String id, String title, String logoURL) {
        this.id = id;
        this.title = title;
        this.logoURL = logoURL;
    }

    public String getTitle() {
        return title;
    }

    public String getLogoURL() {
        return logoURL;
    }
}
