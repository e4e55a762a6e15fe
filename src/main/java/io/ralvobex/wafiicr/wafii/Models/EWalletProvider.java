package io.ralvobex.wafiicr.wafii.Models;

/**
 * One kind of payment method the user can link (bank points, a card, an e-wallet) or one
 * provider of it. isLinked is 1 once the user has linked it.
 */
public class EWalletProvider {

    /**
     * May be empty: the choose screen builds providers without an id.
     */
    private String id = "";
    private String providerName = "";
    private String providerLogoImgURL = "";
    /**
     * Only 1 means linked; the default 0 and any other value mean not linked.
     */
    private int isLinked = 0;

    public EWalletProvider(String id, String providerName, String providerLogoImgURL, int isLinked) {
        this.id = id;
        this.providerName = providerName;
        this.providerLogoImgURL = providerLogoImgURL;
        this.isLinked = isLinked;
    }

    public String getId() {
        return id;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getProviderLogoImgURL() {
        return providerLogoImgURL;
    }

    public int getIsLinked() {
        return isLinked;
    }
}
