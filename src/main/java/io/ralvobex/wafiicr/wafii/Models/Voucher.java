/*
 * Holds one purchased voucher for display: its denomination, purchase date and code as strings,
 * the business logo URL, and a flag telling whether the code is shown as a barcode or as plain
 * text.
 */
package io.ralvobex.wafiicr.wafii.Models;

public class Voucher {

    private String denomination = "";
    private String dateOfPurchase = "";
    private String voucherCode = "";

    public String getBusinessLogoURL() {
        return businessLogoURL;
    }

    public void setBusinessLogoURL(String businessLogoURL) {
        this.businessLogoURL = businessLogoURL;
    }

    private String businessLogoURL = "";

    public boolean isBarcode() {
        return isBarcode;
    }

    public void setBarcode(boolean barcode) {
        isBarcode = barcode;
    }

    /**
     * True sends the code to the barcode dialog and hides it in the row; false shows the code as
     * text that can be copied.
     */
    private boolean isBarcode = false;

    /**
     * All five fields are assigned here, so the empty-string and false defaults above are
     * overwritten by whatever the caller passes, null included.
     */
    public Voucher(String denomination, String dateOfPurchase, String voucherCode, String businessLogoURL, boolean isBarcode) {
        this.denomination = denomination;
        this.dateOfPurchase = dateOfPurchase;
        this.voucherCode = voucherCode;
        this.businessLogoURL = businessLogoURL;
        this.isBarcode = isBarcode;
    }

    public String getDenomination() {
        return denomination;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

    public String getDateOfPurchase() {
        return dateOfPurchase;
    }

    public void setDateOfPurchase(String dateOfPurchase) {
        this.dateOfPurchase = dateOfPurchase;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }
}
