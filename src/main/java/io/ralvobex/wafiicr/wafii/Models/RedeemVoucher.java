/*
 * A plain holder for a voucher's id, business name, points description, price, earned value and
 * background image URL, all kept as strings. The constructor copies its six arguments in order
 * onto the fields, replacing their empty defaults, and the setters change the fields one at a
 * time.
 */
package io.ralvobex.wafiicr.wafii.Models;

public class RedeemVoucher {

    String id = "";
    String businessName = "";
    String pointsDescription = "";
    String price = "";
    String valueEarned = "";
    String bgImgURL = "";

    /**
     * Arguments are stored in declaration order. Because all six are strings, swapping two of them
     * at a call site, such as price and valueEarned, still compiles.
     */
    public RedeemVoucher(String voucherId, String voucherBusinessName, String voucherPointsDescription, String voucherPrice, String voucherValueEarned, String voucherBgImgURL) {
        id = voucherId;
        businessName = voucherBusinessName;
        pointsDescription = voucherPointsDescription;
        price = voucherPrice;
        valueEarned = voucherValueEarned;
        bgImgURL = voucherBgImgURL;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getPointsDescription() {
        return pointsDescription;
    }

    public void setPointsDescription(String pointsDescription) {
        this.pointsDescription = pointsDescription;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getValueEarned() {
        return valueEarned;
    }

    public void setValueEarned(String valueEarned) {
        this.valueEarned = valueEarned;
    }

    public String getBgImgURL() {
        return bgImgURL;
    }

    public void setBgImgURL(String bgImgURL) {
        this.bgImgURL = bgImgURL;
    }
}
