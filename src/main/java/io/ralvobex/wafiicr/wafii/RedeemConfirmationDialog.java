/*
 * Built with the redeemed amount and a confirmation id, it shows both in a full-width dialog
 * without a title, and its single button closes it.
 */
package io.ralvobex.wafiicr.wafii;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Tells the user that a redemption went through: the amount redeemed and the confirmation id to
 * show at the shop.
 */
public class RedeemConfirmationDialog extends Dialog {

    private Activity activity;
    private String amount = "";
    private String confirmationId = "";

    public RedeemConfirmationDialog(Activity activity, String amount, String confirmationId) {
        super(activity);
        this.activity = activity;
        this.amount = amount;
        this.confirmationId = confirmationId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, where Android fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_redeem_confirmation);

        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame; the null check covers a dialog without a window.
        if (getWindow() != null) {
            getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }

        TextView amountTxt = findViewById(R.id.redeem_amount_txt);
        TextView confirmationTxt = findViewById(R.id.redeem_confirmation_txt);
        amountTxt.setText(amount);
        // The id fills the placeholder of the dialog_confirmation_id format string, so the text
        // around it comes from resources.
        confirmationTxt.setText(activity.getString(R.string.dialog_confirmation_id, confirmationId));

        Button okButton = findViewById(R.id.redeem_ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog is all the button does; nothing is sent or returned to the
                // activity.
                dismiss();
            }
        });
    }
}
