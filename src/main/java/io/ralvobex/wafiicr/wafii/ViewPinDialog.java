/*
 * Builds a dialog without a title and puts the PIN string given to the constructor into a single
 * text view. The dialog makes no request of its own.
 */
package io.ralvobex.wafiicr.wafii;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows the card's PIN as received from the server.
 */
public class ViewPinDialog extends Dialog {

    private String pin = "";

    public ViewPinDialog(Activity activity, String pin) {
        super(activity);
        this.pin = pin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because window features can no longer be requested
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_view_pin);

        if (getWindow() != null) {
            getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The transparent window background lets the layout's own shape show in place of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }

        TextView pinTxt = findViewById(R.id.view_pin_txt);
        pinTxt.setText(pin);
    }
}
