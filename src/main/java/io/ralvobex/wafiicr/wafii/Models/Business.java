/*
 * Plain data holder for one merchant in the business list: name, logo URL, category, which
 * services it offers, cashback rate, map position and phone number. BusinessesAdapter reads it
 * through the getters to show or hide service tags, build navigation targets and place calls.
 */
package io.ralvobex.wafiicr.wafii.Models;

public class Business {


    public String storeName = "";
    public String storeLogoURL = "";
    public String category = "";
    /**
     * BusinessesAdapter uses each of the three has flags to show its service tag or hide it with
     * GONE.
     */
    public boolean hasPay = false;
    public boolean hasLoyalty = false;
    public boolean hasCashback = false;
    /**
     * Latitude and longitude are formatted into the navigation query as "lat,lng".
     */
    public double latitude = 0.0;
    public double longitude = 0.0;
    /**
     * Holds the rate as text; the adapter appends "% Cashback", so "5" reads "5% Cashback".
     */
    public String cashback = "";
    public String phoneNumber = "";


    /**
     * lat and lng are boxed Doubles unboxed into primitive fields, so passing null throws
     * NullPointerException.
     */
    public Business(String storeName, String storeLogoURL, String category, boolean hasPay, boolean hasLoyalty, boolean hasCashback, Double lat, Double lng ,String cashback, String phoneNumber) {
        this.storeName = storeName;
        this.storeLogoURL = storeLogoURL;
        this.category = category;
        this.hasPay = hasPay;
        this.hasLoyalty = hasLoyalty;
        this.hasCashback = hasCashback;
        this.latitude = lat;
        this.longitude = lng;
        this.cashback = cashback;
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCashback() {
        return cashback;
    }

    public void setCashback(String cashback) {
        this.cashback = cashback;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreLogoURL() {
        return storeLogoURL;
    }

    public void setStoreLogoURL(String storeLogoURL) {
        this.storeLogoURL = storeLogoURL;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isHasPay() {
        return hasPay;
    }

    public void setHasPay(boolean hasPay) {
        this.hasPay = hasPay;
    }

    public boolean isHasLoyalty() {
        return hasLoyalty;
    }

    public void setHasLoyalty(boolean hasLoyalty) {
        this.hasLoyalty = hasLoyalty;
    }

    public boolean isHasCashback() {
        return hasCashback;
    }

    public void setHasCashback(boolean hasCashback) {
        this.hasCashback = hasCashback;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
