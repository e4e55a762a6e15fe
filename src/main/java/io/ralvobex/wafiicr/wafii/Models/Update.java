/*
 * Holds one business post shown to the user: its id, the posting business's id, name and logo URL,
 * the post text and image URL, a date-time string, and two per-user flags. The four identity
 * fields are private and reached only through accessors; the other five are public and also have
 * getters and setters. The constructor assigns all nine as given.
 */
package io.ralvobex.wafiicr.wafii.Models;

public class Update {

    private String adId = "";
    private String businessId = "";
    private String businessName = "";
    private String businessLogoURL = "";
    /**
     * These fields are public, so code can change them directly without going through the setters
     * below.
     */
    public String adDescription = "";
    public String imageURL = "";
    /**
     * Kept as a raw string; this class does no parsing or formatting of the date.
     */
    public String datetime = "";
    /**
     * The setters change these flags in place on this object, so any list holding the same
     * instance sees the new value.
     */
    public boolean isLoved = false;
    public boolean isInterested = false;

    public Update(String adId, String businessId, String businessName, String businessLogoURL,
                  String adDescription, String imageURL, String datetime, boolean isLoved, boolean isInterested) {

        this.adId = adId;
        this.businessId = businessId;
        this.businessName = businessName;
        this.businessLogoURL = businessLogoURL;
        this.adDescription = adDescription;
        this.imageURL = imageURL;
        this.datetime = datetime;
        this.isLoved = isLoved;
        this.isInterested = isInterested;

    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public boolean isLoved() {
        return isLoved;
    }

    public void setLoved(boolean loved) {
        isLoved = loved;
    }

    public boolean isInterested() {
        return isInterested;
    }

    public void setInterested(boolean interested) {
        isInterested = interested;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessLogoURL() {
        return businessLogoURL;
    }

    public void setBusinessLogoURL(String businessLogoURL) {
        this.businessLogoURL = businessLogoURL;
    }
}
