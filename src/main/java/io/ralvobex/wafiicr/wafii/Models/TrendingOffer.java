package io.ralvobex.wafiicr.wafii.Models;

/**
 * A trending offer is a card offer with only its business, logo and cashback known.
 */
public class TrendingOffer extends CardOffer {

    public TrendingOffer(String id, String logoURL, String cashback, String businessName) {
        // Empty strings and zeros fill the CardOffer fields that a trending offer does not have.
        super(id, logoURL, cashback, businessName, "", "", 0, 0);
    }
}
