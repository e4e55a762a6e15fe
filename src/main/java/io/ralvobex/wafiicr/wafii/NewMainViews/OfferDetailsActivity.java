/*
 * Shows the details of one offer, filling its business name, details text, logo and background
 * image from intent extras. Every extra is optional, and the claim button has no action attached.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

public class OfferDetailsActivity extends AppCompatActivity {

    TextView businessNameTxt, pointsTxt, aboutTxt, detailsTxt;
    ImageView bgImgView, businessLogoImgView;
    Button claimButton;
    LinearLayout pointsLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_details);

        initViews();

    }

    private void initViews() {
        businessNameTxt = findViewById(R.id.business_name_txt);
        pointsTxt = findViewById(R.id.points_txt);
        aboutTxt = findViewById(R.id.about_txt);
        detailsTxt = findViewById(R.id.details_txt);
        businessLogoImgView = findViewById(R.id.business_logo_img);
        bgImgView = findViewById(R.id.bg_img);
        claimButton = findViewById(R.id.claim_btn);
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        pointsLinearLayout = findViewById(R.id.linLayout);

        // Each field is set only when its key is present; a missing key, or no extras at all,
        // leaves that view with its layout default.
        Bundle extras = getIntent().getExtras();
        if(extras!=null) {

            if(extras.containsKey("details")) {
                detailsTxt.setText(extras.getString("details"));
            }

            if(extras.containsKey("business_logo_url")) {
                // Clipping to the outline makes the image follow the view's background shape;
                // Picasso loads the URL in the background and sets the image when it arrives.
                businessLogoImgView.setClipToOutline(true);
                Picasso.get().load(extras.getString("business_logo_url")).into(businessLogoImgView);
            }

            if(extras.containsKey("bg_img_url")) {
                // The background image gets the same clipping and loading as the logo.
                bgImgView.setClipToOutline(true);
                Picasso.get().load(extras.getString("bg_img_url")).into(bgImgView);
            }

            if(extras.containsKey("business_name")) {
                businessNameTxt.setText(extras.getString("business_name"));
            }
        }
    }
}
