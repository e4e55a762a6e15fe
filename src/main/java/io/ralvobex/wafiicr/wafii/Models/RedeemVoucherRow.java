/*
 * Pairs a section title with the list of RedeemVoucher objects shown under it, as one row of the
 * nested voucher lists. The constructor and setter store the given list itself, not a copy, so the
 * getter hands back that same list.
 */
package io.ralvobex.wafiicr.wafii.Models;

import java.util.ArrayList;

public class RedeemVoucherRow {
    String title = "";
    ArrayList<RedeemVoucher> redeemVoucherArrayList = new ArrayList<>();

    public RedeemVoucherRow(String title, ArrayList<RedeemVoucher> redeemVoucherArrayList){
        this.title = title;
        this.redeemVoucherArrayList = redeemVoucherArrayList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<RedeemVoucher> getRedeemVoucherArrayList() {
        return redeemVoucherArrayList;
    }

    public void setRedeemVoucherArrayList(ArrayList<RedeemVoucher> redeemVoucherArrayList) {
        this.redeemVoucherArrayList = redeemVoucherArrayList;
    }
}
