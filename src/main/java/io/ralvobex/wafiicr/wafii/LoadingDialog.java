/*
 * Shows a spinner with a title and message, then switches the same views to a success or an error
 * state in place. The views are looked up in onCreate, so both state setters need the dialog to
 * have been shown first. The success path posts a delayed dismiss on the main looper.
 */
package io.ralvobex.wafiicr.wafii;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A busy overlay shown while a request runs. setSuccess shows a tick and closes the dialog by
 * itself shortly after, so a dismiss listener set right after it runs then. setError shows the
 * error and leaves the dialog open.
 */
public class LoadingDialog extends Dialog {

    /**
     * Delay in milliseconds before the automatic dismiss, so the tick stays on screen for 1.5 s.
     */
    private static final int SUCCESS_DISPLAY_TIME = 1500;

    private String title = "";
    private String message = "";

    private ProgressBar progressBar;
    private ImageView imageView;
    private TextView titleTxt;
    private TextView messageTxt;

    public LoadingDialog(Activity activity, String title, String message) {
        super(activity);
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);

        if (getWindow() != null) {
            getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }

        progressBar = findViewById(R.id.loading_progress);
        imageView = findViewById(R.id.loading_image);
        titleTxt = findViewById(R.id.loading_title);
        messageTxt = findViewById(R.id.loading_message);

        titleTxt.setText(title);
        messageTxt.setText(message);
    }

    public void setSuccess() {
        progressBar.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.successtick);
        imageView.setVisibility(View.VISIBLE);
        titleTxt.setText(R.string.dialog_success);
        // The message is cleared so that only the success title and tick remain.
        messageTxt.setText("");

        // The delayed dismiss is posted to the main looper, so it runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the dismiss if the dialog was already closed during the 1.5 s.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SUCCESS_DISPLAY_TIME);
    }

    /**
     * Replaces the constructor's title and message with the caller's text, and shows the failure
     * image in place of the spinner.
     */
    public void setError(String title, String message) {
        progressBar.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.failuretick);
        imageView.setVisibility(View.VISIBLE);
        titleTxt.setText(title);
        messageTxt.setText(message);
    }
}
