/*
 * Holds one offer's id, title, description, details, business name and two image URLs, with a
 * getter and setter for each.
 */
package io.ralvobex.wafiicr.wafii.Models;

public class Offer {



    /**
     * Each field starts as an empty string, but the constructor assigns every one from its
     * arguments, so a null argument leaves that field null.
     */
    String id = "";
    String title= "";
    String description= "";
    String businessLogoURL= "";
    String bgImgURL= "";
    String details="";

    /**
     * All seven arguments are Strings, so swapped arguments still compile; their order must match
     * this signature.
     */
    public Offer(String id, String title, String description, String businessLogoURL , String bgImgURL ,  String details , String business_name) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.businessLogoURL = businessLogoURL;
        this.bgImgURL = bgImgURL;
        this.details = details;
        this.business_name = business_name;
    }

    /**
     * Although it is declared after the constructor, its initializer runs before the constructor
     * body, so the business_name argument is the value kept.
     */
    String business_name="";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBusinessLogoURL() {
        return businessLogoURL;
    }

    public void setBusinessLogoURL(String businessLogoURL) {
        this.businessLogoURL = businessLogoURL;
    }

    public String getBgImgURL() {
        return bgImgURL;
    }

    public void setBgImgURL(String bgImgURL) {
        this.bgImgURL = bgImgURL;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }


    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }
}
