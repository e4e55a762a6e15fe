/*
 * Holds one feed ad as fields set once through the constructor. Only the logo address can be read
 * back.
 */
package io.ralvobex.wafiicr.wafii.Models;

import java.util.ArrayList;

/**
 * An ad in the feed: its images, the business, a title and a description.
 */
public class Ad {

    private ArrayList<String> imageURLs = new ArrayList<>();
    private String businessName = "";
    private String adTitle = "";
    private String adDescription = "";
    private String businessLogoURL = "";

    public Ad(ArrayList<String> imageURLs, String businessName, String adTitle, String adDescription, String businessLogoURL) {
        // The caller's list is stored by reference, not copied, so later changes to it show here.
        // A null argument replaces the empty default.
        this.imageURLs = imageURLs;
        this.businessName = businessName;
        this.adTitle = adTitle;
        this.adDescription = adDescription;
        this.businessLogoURL = businessLogoURL;
    }

    public String getBusinessLogoURL() {
        return businessLogoURL;
    }
}
