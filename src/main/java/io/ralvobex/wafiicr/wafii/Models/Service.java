package io.ralvobex.wafiicr.wafii.Models;

/**
 * One entry of the services strip. The id "zain" is the prepaid cards service, the type
 * "voucher" a voucher vendor with its business id, and anything else a donation.
 */
public class Service {

    private String id = "";
    private String logoURL = "";
    private String type = "";
    private String businessId = "";
    private String name = "";

    /**
     * The order is id, logo URL, type, business id, name. All are strings, so a swapped pair still
     * compiles and only shows up as wrong behaviour.
     */
    public Service(String id, String logoURL, String type, String businessId, String name) {
        this.id = id;
        this.logoURL = logoURL;
        this.type = type;
        this.businessId = businessId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getType() {
        return type;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getName() {
        return name;
    }
}
