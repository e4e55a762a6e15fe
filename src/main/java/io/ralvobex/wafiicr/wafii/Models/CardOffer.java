package io.ralvobex.wafiicr.wafii.Models;

/**
 * A cashback offer at a business. details holds the offer's terms, or the distance ("x KM") for a
 * nearby offer, whose coordinates are then set; they stay 0 otherwise.
 */
public class CardOffer {

    private String id = "";
    private String logoURL = "";
    /**
     * Cashback and expiry are kept as the text received and are not parsed.
     */
    private String cashback = "";
    private String businessName = "";
    private String expiry = "";
    private String details = "";
    /**
     * 0,0 means not a nearby offer, so an offer really at 0,0 would look the same as one without
     * coordinates.
     */
    private double latitude = 0;
    private double longitude = 0;

    public CardOffer(String id, String logoURL, String cashback, String businessName, String expiry, String details, double latitude, double longitude) {
        this.id = id;
        this.logoURL = logoURL;
        this.cashback = cashback;
        this.businessName = businessName;
        this.expiry = expiry;
        this.details = details;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        return id;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getCashback() {
        return cashback;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getDetails() {
        return details;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
