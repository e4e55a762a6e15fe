/*
 * Shows one business's detail screen from values passed in the fragment's arguments bundle.
 * onActivityCreated copies the bundle strings into fields, finds the views through the host
 * activity, and writes the tier equations and visit counts into them. An ad block, made of a
 * title, a description and an auto-scrolling image slider filled by setSliderViews, is shown only
 * when an ad title was passed. The business logo is loaded with Picasso only when a logo URL is
 * present.
 */
package io.ralvobex.wafiicr.wafii;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.smarteist.autoimageslider.SliderLayout;
import com.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ExploreDetailFragment extends Fragment {

    /**
     * Every string starts as "" so that, when no arguments bundle is attached, the views get empty
     * text and the ad and logo branches below see empty values.
     */
    private String businessName = "";
    private String customerTier = "";
    private String customerPoints = "";
    private String customerVisits = "";
    private String upcomingVisits = "";
    private String upcomingTier = "";
    private String upcomingEquation = "";
    private String logoURL = "";

    private String  starterEquation = "";
    private String silverEquation = "";
    private String silverVisits = "";
    private String goldEquation = "";
    private String goldVisits = "";
    private String platinumVisits = "";
    private String platinumEquation = "";
    private String valueInJOD = "";
    private String adTitle = "";
    private String adDescription = "";

    /**
     * Replaced wholesale by the list from the arguments; setSliderViews reads it to build the
     * slides.
     */
    ArrayList<String> imageURLs = new ArrayList<>();

    private TextView starterEquationText;
    private TextView silverEquationTxt;
    private TextView goldEquationTxt;
    private TextView platinumEquationTxt;

    private TextView silverVisitsTxt;
    private TextView goldVisitsTxt;
    private TextView platinumVisitsTxt;

    private SliderLayout sliderLayout;

    private TextView adTitleText;
    private TextView adDescriptionText;

    private TextView businessNameTxt;
    private TextView customerTierTxt;
    private TextView customerPointsTxt;
    private TextView upcomingTierTxt;
    private TextView valueInJODTxt;
    private TextView upcomingEquationTxt;
    private LinearLayout tierLinearLayout;
    private LinearLayout upcomingTierLinearLayout;


    private ImageView businessLogoImgView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_explore_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Without a bundle, every field keeps its "" default. With one, getString returns null for
        // any absent key, so a missing key replaces that default with null.
        if (getArguments() != null) {
            businessName = getArguments().getString("businessName");
            customerTier = getArguments().getString("transactionAmount");
            customerPoints = getArguments().getString("customerPoints");
            customerVisits = getArguments().getString("customerVisits");
            upcomingVisits = getArguments().getString("upcomingVisits");
            upcomingTier = getArguments().getString("upcomingTier");
            upcomingEquation = getArguments().getString("upcomingEquation");
            logoURL = getArguments().getString("logoURL");
            starterEquation = getArguments().getString("starterEquation");
            silverEquation = getArguments().getString("silverEquation");
            silverVisits = getArguments().getString("silverVisits");
            goldEquation = getArguments().getString("goldEquation");
            goldVisits = getArguments().getString("goldVisits");
            platinumVisits = getArguments().getString("platinumVisits");
            platinumEquation = getArguments().getString("platinumEquation");
            valueInJOD = getArguments().getString("valueInJOD");
            imageURLs = getArguments().getStringArrayList("imageURLs");
            adTitle = getArguments().getString("adTitle");
            adDescription = getArguments().getString("adDescription");
        }

        // Views are found through the activity rather than this fragment's own view. By this
        // callback the inflated layout is attached to the activity's hierarchy, so the ids resolve
        // there.
        businessNameTxt = (TextView) getActivity().findViewById(R.id.business_name_txt);


        starterEquationText = (TextView) getActivity().findViewById(R.id.starter_equation);
        starterEquationText.setText(starterEquation);

        silverEquationTxt = (TextView) getActivity().findViewById(R.id.silver_equation);
        silverEquationTxt.setText(silverEquation);

        goldEquationTxt = (TextView) getActivity().findViewById(R.id.gold_equation);
        goldEquationTxt.setText(goldEquation);

        platinumEquationTxt = (TextView) getActivity().findViewById(R.id.platinum_equation);
        platinumEquationTxt.setText(platinumEquation);

        silverVisitsTxt = (TextView) getActivity().findViewById(R.id.silver_visits);
        silverVisitsTxt.setText(silverVisits);

        goldVisitsTxt = (TextView) getActivity().findViewById(R.id.gold_visits);
        goldVisitsTxt.setText(goldVisits);

        platinumVisitsTxt = (TextView) getActivity().findViewById(R.id.platinum_visits);
        platinumVisitsTxt.setText(platinumVisits);


        adTitleText = getActivity().findViewById(R.id.title_txt);
        adDescriptionText = getActivity().findViewById(R.id.description_txt);

        sliderLayout = getActivity().findViewById(R.id.imageSlider);

        RelativeLayout relativeLayout = getActivity().findViewById(R.id.relLayout);
        TextView latestUpdatesTxt = getActivity().findViewById(R.id.latest_updates_txt);

        // adTitle must be non-null here, since isEmpty is called on it. An empty title hides both
        // the slider container and the latest-updates heading, and no slides are built.
        if (adTitle.isEmpty()) {
            relativeLayout.setVisibility(View.GONE);
            latestUpdatesTxt.setVisibility(View.GONE);

        } else {

            adTitleText.setText(adTitle);
            adDescriptionText.setText(adDescription);

            // The slider advances on its own every 4 seconds. setSliderViews runs after this setup
            // and fills the slider from imageURLs.
            sliderLayout.setIndicatorAnimation(SliderLayout.Animations.FILL);
            sliderLayout.setScrollTimeInSec(4);
            setSliderViews();
        }

        businessLogoImgView = (ImageView) getActivity().findViewById(R.id.business_img);


        businessNameTxt.setText(businessName);
        //Outline provider for cliping
        businessLogoImgView.setClipToOutline(true);


        // logoURL must be non-null, the same precondition as adTitle. With an empty URL the image
        // view keeps whatever the layout gives it.
        if (!logoURL.isEmpty()) {
            Picasso.get().load(logoURL).into(businessLogoImgView);
        }

        // The base callback runs last, after all views have been filled.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each pass adds one SliderView to the shared sliderLayout and sets its image URL from
     * imageURLs for each index that exists in the list. Slides are center-cropped, and their click
     * listener does nothing.
     */
    private void setSliderViews() {

        for (int i = 0; i < imageURLs.size() + 1; i++) {

            SliderView sliderView = new SliderView(getContext());

            if (i < imageURLs.size()) {
                sliderView.setImageUrl(imageURLs.get(i));
            }

            sliderView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            sliderView.setOnSliderClickListener(new SliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(SliderView sliderView) {
                }
            });

            sliderLayout.addSliderView(sliderView);
        }
    }

    private void startCountAnimation(int value) {
        ValueAnimator animator = ValueAnimator.ofInt(0, value);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                customerPointsTxt.setText(animator.getAnimatedValue().toString());
            }
        });
        animator.start();
    }

}
