/*
 * Holds one customer's loyalty standing at one business: store name and logo, current tier,
 * points, visits, the next level, per-tier equation and visit strings, a value with its currency,
 * and flags for items, group and spending. Every field is public and also has a getter and setter,
 * so the list adapters read it through getters while any code can still write the fields directly.
 * The single constructor takes every field in declaration order and assigns each one as given,
 * with no checks or conversion.
 */
package io.ralvobex.wafiicr.wafii.Models;

import java.util.ArrayList;

public class Subscription {

    /**
     * The "" and 0 initializers never survive construction, because the only constructor
     * overwrites every field; a null argument is stored as null, and a null store name or tier
     * then throws when an adapter calls equals on it.
     */
    public String businessId = "";
    public String storeName = "";
    public String customerTier = "";
    public String storeLogoURL = "";
    /**
     * Points and visits are plain ints; the adapters turn points into text before display.
     */
    public int customerPoints = 0;
    public int customerVisits = 0;
    public int upcomingVisits = 0;
    public String upcomingLevel = "";
    public String upcomingLevelEquation = "";
    /**
     * Tier equations and visit counts are kept as Strings, and this class never parses them, so
     * any arithmetic on them needs a conversion first.
     */
    public String starterEquation = "";
    public String silverEquation = "";
    public String silverVisits = "";
    public String goldEquation = "";
    public String goldVisits = "";
    public String platinumEquation = "";
    public String platinumVisits = "";
    /**
     * SubscriptionsAdapter shows this value next to the currency with one space between them, so
     * "2.5" and "X" display as "2.5 X".
     */
    public String valueInJOD = "";
    public String currency = "";
    public boolean hasItems = false;
    public boolean isGroup = false;
    public boolean isSpending = false;
    /**
     * The constructor replaces this default list with the caller's list reference, and Java
     * assignment does not copy it, so later changes the caller makes to that list show up here.
     */
    public ArrayList<String> groupLogoURLs = new ArrayList<String>();

    /**
     * Parameters are positional, and many neighbours share the String type, so swapping two
     * arguments such as silverEquation and silverVisits compiles without error and silently
     * mislabels the data.
     */
    public Subscription(String businessId, String storeName, String customerTier, String storeLogoURL,
                        int customerPoints, int customerVisits, int upcomingVisits,
                        String upcomingLevel, String upcomingLevelEquation,
                        String starterEquation, String silverEquation, String silverVisits,
                        String goldEquation, String goldVisits, String platinumEquation,
                        String platinumVisits, String valueInJOD, String currency,
                        boolean hasItems, boolean isGroup, boolean isSpending, ArrayList<String> groupLogoURLs) {

        this.businessId = businessId;
        this.storeName = storeName;
        this.customerTier = customerTier;
        this.storeLogoURL = storeLogoURL;
        this.customerPoints = customerPoints;
        this.customerVisits = customerVisits;
        this.upcomingVisits = upcomingVisits;
        this.upcomingLevel = upcomingLevel;
        this.upcomingLevelEquation = upcomingLevelEquation;
        this.starterEquation = starterEquation;
        this.silverEquation = silverEquation;
        this.silverVisits = silverVisits;
        this.goldEquation = goldEquation;
        this.goldVisits = goldVisits;
        this.platinumEquation = platinumEquation;
        this.platinumVisits = platinumVisits;
        this.valueInJOD = valueInJOD;
        this.currency = currency;
        this.hasItems = hasItems;
        this.isGroup = isGroup;
        this.isSpending = isSpending;
        this.groupLogoURLs = groupLogoURLs;

    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isSpending() {
        return isSpending;
    }

    public void setSpending(boolean spending) {
        isSpending = spending;
    }

    public ArrayList<String> getGroupLogoURLs() {
        return groupLogoURLs;
    }

    /**
     * Replaces the stored reference; the previous list is no longer reachable from this object.
     */
    public void setGroupLogoURLs(ArrayList<String> groupLogoURLs) {
        this.groupLogoURLs = groupLogoURLs;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public boolean isHasItems() {
        return hasItems;
    }

    public void setHasItems(boolean hasItems) {
        this.hasItems = hasItems;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getValueInJOD() {
        return valueInJOD;
    }

    public void setValueInJOD(String valueInJOD) {
        this.valueInJOD = valueInJOD;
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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCustomerTier() {
        return customerTier;
    }

    public void setCustomerTier(String customerTier) {
        this.customerTier = customerTier;
    }

    public String getStoreLogoURL() {
        return storeLogoURL;
    }

    public void setStoreLogoURL(String storeLogoURL) {
        this.storeLogoURL = storeLogoURL;
    }

    public int getCustomerPoints() {
        return customerPoints;
    }

    public void setCustomerPoints(int customerPoints) {
        this.customerPoints = customerPoints;
    }

    public int getCustomerVisits() {
        return customerVisits;
    }

    public void setCustomerVisits(int customerVisits) {
        this.customerVisits = customerVisits;
    }

    public int getUpcomingVisits() {
        return upcomingVisits;
    }

    public void setUpcomingVisits(int upcomingVisits) {
        this.upcomingVisits = upcomingVisits;
    }

    public String getUpcomingLevel() {
        return upcomingLevel;
    }

    public void setUpcomingLevel(String upcomingLevel) {
        this.upcomingLevel = upcomingLevel;
    }

    public String getUpcomingLevelEquation() {
        return upcomingLevelEquation;
    }

    public void setUpcomingLevelEquation(String upcomingLevelEquation) {
        this.upcomingLevelEquation = upcomingLevelEquation;
    }
}
