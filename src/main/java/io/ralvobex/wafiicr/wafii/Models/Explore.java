/*
 * Holds the data for one business entry on the explore screen. It has two constructors. The
 * five-argument one fills the partial response: id, name, logo, background image and description.
 * The long one fills the full response: distance, tags, image URLs, the tier equations and visit
 * counts, the ad text, location and a single image URL. Every other field keeps its declared
 * default of "" or an empty list. All values are stored as given, with no parsing or checking.
 * Screen adapters read them back through the getters.
 */
package io.ralvobex.wafiicr.wafii.Models;

import java.util.ArrayList;

public class Explore{

    //Explore with full response
    private String businessId = "";
    private String businessName = "";
    private String businessLogoURL = "";
    private String distance = "";
    private ArrayList<String> tags = new ArrayList<>();

    private ArrayList<String> imageURLs = new ArrayList<>();
    /**
     * The tier fields are public, so they can be written directly as well as through their
     * setters; both routes change the same field. Silver, gold and platinum each pair an equation
     * string with a visits string, while starter has only an equation. None of these strings is
     * interpreted in this class.
     */
    public String starterEquation= "";
    public String silverEquation= "";
    public String silverVisits= "";
    public String goldEquation= "";
    public String goldVisits= "";
    public String platinumEquation= "";
    public String platinumVisits= "";
    public String adTitle = "";
    public String adDescription = "";
    /**
     * Location is kept as one string, and no latitude or longitude is split out here. imageURL is
     * separate from the imageURLs list, and nothing here keeps the two in step.
     */
    public String latlong = "";
    public String imageURL = "";

    //Explore with partial response
    private String backgroundIMGURL = "";


    public String getBackgroundIMGURL() {
        return backgroundIMGURL;
    }

    public void setBackgroundIMGURL(String backgroundIMGURL) {
        this.backgroundIMGURL = backgroundIMGURL;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The field is declared below its accessors, but Java runs field initializers in declaration
     * order before any constructor body. So the "" default is in place first, and the
     * five-argument constructor then overwrites it.
     */
    private String description = "";


    public Explore(String businessId, String businessName, String businessLogoURL, String backgroundIMGURL, String description){

        this.businessId = businessId;
        this.businessName = businessName;
        this.businessLogoURL = businessLogoURL;
        this.backgroundIMGURL = backgroundIMGURL;
        this.description = description;
    }

    /**
     * The list arguments are stored by reference, not copied. Later changes the caller makes to
     * tags or imageURLs show up in this object.
     */
    public Explore(String businessId, String businessName, String businessLogoURL, String distance, ArrayList<String> tags,
                   ArrayList<String> imageURLs, String starterEquation,
                   String silverEquation, String silverVisits, String goldEquation, String goldVisits,
             String platinumEquation, String platinumVisits, String adTitle, String adDescription, String latlong, String imageURL){
        this.businessId = businessId;
        this.businessName = businessName;
        this.businessLogoURL = businessLogoURL;
        this.distance = distance;
        this.tags = tags;
        this.imageURLs = imageURLs;
        this.starterEquation = starterEquation;
        this.silverEquation= silverEquation;
        this.silverVisits = silverVisits;
        this.goldEquation= goldEquation;
        this.goldVisits = goldVisits;
        this.platinumEquation = platinumEquation;
        this.platinumVisits = platinumVisits;
        this.adTitle = adTitle;
        this.adDescription = adDescription;
        this.latlong = latlong;
        this.imageURL = imageURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getLatlong() {
        return latlong;
    }

    public void setLatlong(String latlong) {
        this.latlong = latlong;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object's data.
     */
    public ArrayList<String> getImageURLs() {
        return imageURLs;
    }

    public void setImageURLs(ArrayList<String> imageURLs) {
        this.imageURLs = imageURLs;
    }

    public String getStarterEquation() {
        return starterEquation;
    }

    public void setStarterEquation(String starterEquation) {
        this.starterEquation = starterEquation;
    }

    public String getSilverEquation() {
        return silverEquation;
    }

    public void setSilverEquation(String silverEquation) {
        this.silverEquation = silverEquation;
    }

    public String getSilverVisits() {
        return silverVisits;
    }

    public void setSilverVisits(String silverVisits) {
        this.silverVisits = silverVisits;
    }

    public String getGoldEquation() {
        return goldEquation;
    }

    public void setGoldEquation(String goldEquation) {
        this.goldEquation = goldEquation;
    }

    public String getGoldVisits() {
        return goldVisits;
    }

    public void setGoldVisits(String goldVisits) {
        this.goldVisits = goldVisits;
    }

    public String getPlatinumEquation() {
        return platinumEquation;
    }

    public void setPlatinumEquation(String platinumEquation) {
        this.platinumEquation = platinumEquation;
    }

    public String getPlatinumVisits() {
        return platinumVisits;
    }

    public void setPlatinumVisits(String platinumVisits) {
        this.platinumVisits = platinumVisits;
    }


    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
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



    /**
     * Like getImageURLs, this hands out the live tags list rather than a copy.
     */
    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }


}
