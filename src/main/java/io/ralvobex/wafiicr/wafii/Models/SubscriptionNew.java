/*
 * Pairs an id and a business logo URL with a subscription held as one raw string; the constructor
 * sets all three package-private fields together, and each field has a plain getter and setter.
 */
package io.ralvobex.wafiicr.wafii.Models;

public class SubscriptionNew {

    String id = "";
    String businessLogoURL = "";
    /**
     * Kept as an unparsed String; nothing here reads or validates its contents.
     */
    String subscriptionObject = "";

    public SubscriptionNew(String id, String businessLogoURL, String subscriptionObject) {
        this.id = id;
        this.businessLogoURL = businessLogoURL;
        this.subscriptionObject = subscriptionObject;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessLogoURL() {
        return businessLogoURL;
    }

    public void setBusinessLogoURL(String businessLogoURL) {
        this.businessLogoURL = businessLogoURL;
    }

    public String getSubscriptionObject() {
        return subscriptionObject;
    }

    public void setSubscriptionObject(String subscriptionObject) {
        this.subscriptionObject = subscriptionObject;
    }
}
