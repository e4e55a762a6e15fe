package io.ralvobex.wafiicr.wafii.Models;

/**
 * One way to top up the card; the id picks the screen a tap opens.
 */
public class TopUpMethod {

    private String id = "";
    private String title = "";
    private String description = "";
    private String logoURL = "";

    /**
     * The order is id, title, description, logo URL. All are strings, so swapping two still
     * compiles.
     */
    public TopUpMethod(String id, String title, String description, String logoURL) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.logoURL = logoURL;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoURL() {
        return logoURL;
    }
}
