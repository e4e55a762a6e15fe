/*
 * Shows a business's name and logo with a star bar. On submit it posts the business id and the
 * whole-star rating to the rating endpoint, with the session token. A progress dialog covers the
 * request. The response handler closes this dialog only when the server reports no error;
 * otherwise it may refresh the token, and it shows the server's message.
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the user to rate a business they paid at, from one to five stars, and sends the rating.
 * The dialog closes once the server has accepted it.
 */
public class RatingDialog extends Dialog {

    private Activity activity;
    private SessionManager sessionMgr;
    private String id = "";
    private String businessName = "";
    private String businessLogoURL = "";

    public RatingDialog(Activity activity, String id, String businessName, String businessLogoURL) {
        super(activity);
        this.activity = activity;
        this.id = id;
        this.businessName = businessName;
        this.businessLogoURL = businessLogoURL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);

        // Full width with a transparent background, so the layout's own shape shows instead of the
        // default dialog frame.
        if (getWindow() != null) {
            getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
        sessionMgr = new SessionManager(activity);

        TextView businessNameTxt = findViewById(R.id.rating_business_name);
        businessNameTxt.setText(businessName);
        ImageView logoImageView = findViewById(R.id.rating_logo);
        Picasso.get().load(businessLogoURL).into(logoImageView);

        final RatingBar ratingBar = findViewById(R.id.rating_bar);
        Button submitButton = findViewById(R.id.rating_submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No stars means no rating yet, so nothing is sent.
                if (ratingBar.getRating() > 0) {
                    // The cast drops any fraction, so a rating of 3.5 is sent as 3.
                    sendRating((int) ratingBar.getRating());
                }
            }
        });
    }

    private void sendRating(int rating) {
        JSONObject serverBody = new JSONObject();
        try {
            serverBody.put("business_id", id);
            serverBody.put("rating", rating);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shown before the request; both callbacks dismiss it before doing anything else.
        MyProgressDialog.showProgressDialog(activity, "Loading ..");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.RATE_BUSINESS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, serverBody,
                new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        MyProgressDialog.dismissProgressDialog();
                        responseHandler(result);
                    }

                    @Override
                    public void onError(String error) {
                        // On failure this dialog stays open and shows no message, so the user can
                        // submit again.
                        MyProgressDialog.dismissProgressDialog();
                    }
                });
    }

    private void responseHandler(String response) {
        // A null or empty body is ignored, which leaves the dialog open.
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // errFlag is read as any type and parsed from its text, so 0 and "0" both mean
                // success. A missing key throws and lands in the catch below.
                if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 0) {
                    dismiss();
                } else {
                    // 1010 starts a token refresh. The rating is not resent here, so sending it
                    // takes another tap on submit.
                    if (jsonObject.has("errNum") && jsonObject.getInt("errNum") == 1010) {
                        UtilityMethods.refreshToken(activity, sessionMgr);
                    }
                    if (jsonObject.has("errMsg")) {
                        Toast.makeText(activity, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Non-JSON bodies and bad values end here. They are only printed, and the dialog
                // stays open.
                System.out.println("Exception : " + e);
            }
        }
    }
}
