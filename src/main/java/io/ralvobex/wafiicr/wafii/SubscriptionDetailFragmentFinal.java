package io.ralvobex.wafiicr.wafii;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Detail of one loyalty subscription, opened from the subscriptions grid: the business, the
 * customer's tier and points, how far the next tier is, the rules of every tier and, for a group
 * program, the logos of the businesses in it.
 */
public class SubscriptionDetailFragmentFinal extends Fragment {

    private ImageView businessLogoImgView;
    private TextView businessNameTxt, customerTierTxt, customerPointsTxt, valueTxt, upcomingTierTxt, tiersTxt;
    private LinearLayout groupLogosLayout;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SubscriptionDetailFragmentFinal() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription_detail_final, container, false);

        businessLogoImgView = view.findViewById(R.id.sub_logo_img);
        businessNameTxt = view.findViewById(R.id.sub_business_name_txt);
        customerTierTxt = view.findViewById(R.id.sub_tier_txt);
        customerPointsTxt = view.findViewById(R.id.sub_points_txt);
        valueTxt = view.findViewById(R.id.sub_value_txt);
        upcomingTierTxt = view.findViewById(R.id.sub_upcoming_txt);
        tiersTxt = view.findViewById(R.id.sub_tiers_txt);
        groupLogosLayout = view.findViewById(R.id.sub_group_logos_layout);

        Bundle data = getArguments();
        if (data == null) {
            // Without arguments the views keep their layout defaults and nothing is filled in.
            return view;
        }

        businessNameTxt.setText(data.getString("businessName"));
        // The tier travels under "transactionAmount", as the subscriptions grid puts it.
        customerTierTxt.setText(data.getString("transactionAmount"));
        customerPointsTxt.setText(data.getString("customerPoints"));
        // A missing key gives null, which concatenation shows as the word "null", for example
        // "null JOD".
        valueTxt.setText(data.getString("valueInJOD") + " " + data.getString("currency"));
        Picasso.get().load(data.getString("logoURL")).into(businessLogoImgView);

        // A spending program says in its equation what is left to spend; a visits program counts
        // the visits still missing, e.g. upcoming "10" and done "7" gives 3.
        if (data.getBoolean("isSpending")) {
            upcomingTierTxt.setText(data.getString("upcomingEquation"));
        } else {
            // Both counts must be whole-number strings. A missing or non-numeric one throws
            // NumberFormatException here.
            int visits = Integer.valueOf(data.getString("upcomingVisits")) - Integer.valueOf(data.getString("customerVisits"));
            String visitStr = "visit";
            // 1 reads "visit" and 2 or more reads "visits". A count of 0 or less also takes
            // "visit".
            if (visits > 1)
                visitStr = "visits";
            upcomingTierTxt.setText("You are " + visits + " " + visitStr + " away from reaching " + data.getString("upcomingTier") + ".");
        }

        // The starter line has no visits part. The other three tiers show their equation and then
        // their visits.
        tiersTxt.setText("Starter: " + data.getString("starterEquation")
                + "\nSilver: " + data.getString("silverEquation") + ", " + data.getString("silverVisits")
                + "\nGold: " + data.getString("goldEquation") + ", " + data.getString("goldVisits")
                + "\nPlatinum: " + data.getString("platinumEquation") + ", " + data.getString("platinumVisits"));

        ArrayList<String> groupLogoURLs = data.getStringArrayList("groupLogoURLs");
        // Logos appear only when isGroup is true and the list is present. A missing isGroup reads
        // as false.
        if (data.getBoolean("isGroup") && groupLogoURLs != null) {
            for (String logoURL : groupLogoURLs) {
                ImageView logo = new ImageView(getContext());
                // LayoutParams sizes are in pixels, not dp, so 120 by 120 looks smaller on denser
                // screens.
                logo.setLayoutParams(new LinearLayout.LayoutParams(120, 120));
                groupLogosLayout.addView(logo);
                Picasso.get().load(logoURL).into(logo);
            }
        }
        return view;
    }
}
