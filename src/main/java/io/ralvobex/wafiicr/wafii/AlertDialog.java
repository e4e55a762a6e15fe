/*
 * Builds a styled dialog from dialog_alert. The title and message passed to the constructor are
 * written in onCreate. Every other setter works on views that onCreate looks up, so calling one
 * earlier finds a null view. Later calls can add an image, toggle a spinner, switch to an error
 * state, or set up to three buttons. All three button setters go through one helper that sets
 * text, colours and listener together.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's own alert: a title, a message, an optional image or spinner and up to three buttons.
 * Images, buttons and states are set after show(), once the views exist.
 */
public class AlertDialog extends Dialog {

    /**
     * Kept only for its resources, from which setButton reads the colours.
     */
    private Activity activity;
    private String title = "";
    private String message = "";

    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView titleTxt;
    private TextView messageTxt;
    private Button button1, button2, button3;

    public AlertDialog(Activity activity, String title, String message) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);

        if (getWindow() != null) {
            // Stretches the dialog to the screen width and swaps the default frame for a
            // transparent one, so the layout's own background shows.
            getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }

        imageView = findViewById(R.id.alert_image);
        progressBar = findViewById(R.id.alert_progress);
        titleTxt = findViewById(R.id.alert_title);
        messageTxt = findViewById(R.id.alert_message);
        button1 = findViewById(R.id.alert_button1);
        button2 = findViewById(R.id.alert_button2);
        button3 = findViewById(R.id.alert_button3);

        titleTxt.setText(title);
        messageTxt.setText(message);
    }

    /**
     * Also makes the image visible, so one call both loads and shows it.
     */
    public void setImage(int drawableRes) {
        imageView.setImageResource(drawableRes);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Only toggles visibility. false uses GONE, so the hidden spinner takes no space.
     */
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only the message, leaving the title, image and spinner as they are.
     */
    public void setPaymentLoading() {
        messageTxt.setText(R.string.dialog_payment_loading);
    }

    /**
     * Stops the spinner and turns the dialog into an error with the given title and message.
     */
    public void setError(String title, String message) {
        progressBar.setVisibility(View.GONE);
        titleTxt.setText(title);
        messageTxt.setText(message);
        // setImage both loads the failure drawable and makes it visible.
        setImage(R.drawable.failuretick);
    }

    /**
     * Calling a setter again on the same button replaces its text, look and listener.
     */
    public void setButton1ClickListener(String text, boolean isMainButton, View.OnClickListener listener) {
        setButton(button1, text, isMainButton, listener);
    }

    public void setButton2ClickListener(String text, boolean isMainButton, View.OnClickListener listener) {
        setButton(button2, text, isMainButton, listener);
    }

    public void setButton3ClickListener(String text, boolean isMainButton, View.OnClickListener listener) {
        setButton(button3, text, isMainButton, listener);
    }

    /**
     * The main button is filled with the accent colour; the others are drawn as plain text.
     */
    private void setButton(Button button, String text, boolean isMainButton, View.OnClickListener listener) {
        button.setText(text);
        if (isMainButton) {
            button.setBackgroundColor(activity.getResources().getColor(R.color.dialog_accent));
            button.setTextColor(activity.getResources().getColor(R.color.dialog_on_accent));
        } else {
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(activity.getResources().getColor(R.color.dialog_accent));
        }
        // setOnClickListener replaces any earlier listener, so only the latest handler runs.
        button.setOnClickListener(listener);
        // Buttons are made visible only here, so a button never set keeps the visibility it has in
        // the layout.
        button.setVisibility(View.VISIBLE);
    }
}
