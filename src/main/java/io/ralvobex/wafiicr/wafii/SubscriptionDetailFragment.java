/*
 * Shows a loyalty summary for one business built from string arguments. onActivityCreated copies
 * the arguments into fields, looks up its text views through the host activity, and fills them
 * with a visits-remaining sentence and one phrase per tier. generateTierPhrase builds each tier
 * phrase from an equation string and a visits string. startCountAnimation counts a number up into
 * customerPointsTxt. The views are found with getActivity().findViewById, so the layout inflated
 * in onCreateView must already be attached to the activity when onActivityCreated runs.
 */
package io.ralvobex.wafiicr.wafii;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SubscriptionDetailFragment extends Fragment {

    private ImageView businessLogoImgView;
    private TextView businessNameTxt;
    private TextView customerTierTxt;
    private TextView upcomingTierTxt;
    private TextView customerPointsTxt;

    private TextView starterTxt;
    private TextView silverTxt;
    private TextView goldTxt;
    private TextView platinumTxt;

    /**
     * These fields start as empty strings, but Bundle.getString returns null for an absent key, so
     * once arguments exist a missing key leaves the field null rather than empty.
     */
    private String businessName = "";
    private String customerTier = "";
    private String customerPoints = "";
    private String customerVisits = "";
    private String upcomingVisits = "";
    private String upcomingTier = "";
    private String upcomingEquation = "";
    private String logoURL = "";
    private LinearLayout tierLinearLayout, upcomingTierLinearLayout;

    private String starterEquation = "";
    private String silverEquation = "";
    private String silverVisits = "";
    private String goldEquation = "";
    private String goldVisits = "";
    private String platinumVisits = "";
    private String platinumEquation = "";
    private String valueInJOD = "";
    private String currency = "";
    private TextView valueInJODTxt, valueInCurrencyTxt;

    private TextView upcomingEquationTxt, starterEquationText, silverEquationTxt, goldEquationTxt, platinumEquationTxt;
    private TextView silverVisitsTxt, goldVisitsTxt, platinumVisitsTxt;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SubscriptionDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription_detail, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        if (getArguments() != null) {
            businessName = getArguments().getString("businessName");
            // The tier is read from the "transactionAmount" key, the key SubscriptionsFragment
            // stores getCustomerTier() under, so both sides must change together.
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
            currency = getArguments().getString("currency");

        }

        upcomingTierTxt = (TextView) getActivity().findViewById(R.id.upcoming_tier_txt);
        starterTxt = (TextView) getActivity().findViewById(R.id.starter_txt);
        silverTxt = (TextView) getActivity().findViewById(R.id.silver_txt);
        goldTxt = (TextView) getActivity().findViewById(R.id.gold_txt);
        platinumTxt = (TextView) getActivity().findViewById(R.id.platinum_txt);

        // Both counts must be decimal integer strings, because a null, empty or non-numeric value
        // makes Integer.valueOf throw NumberFormatException. For example, upcomingVisits "5" and
        // customerVisits "3" give 2.
        int visits = Integer.valueOf(upcomingVisits)-Integer.valueOf(customerVisits);
        String visitStr = "visit";
        // Only a difference above 1 takes the plural: 2 gives "visits", while 1, 0 or a negative
        // difference keep "visit".
        if(visits>1)
            visitStr = "visits";
        upcomingTierTxt.setText("You are " + String.valueOf(visits) + " " + visitStr + " away from reaching " + upcomingTier + ".");

        starterTxt.setText(generateTierPhrase("Starter", starterEquation, ""));
        silverTxt.setText(generateTierPhrase("Silver", silverEquation, silverVisits));
        goldTxt.setText(generateTierPhrase("Gold", goldEquation, goldVisits));
        platinumTxt.setText(generateTierPhrase("Platinum", platinumEquation, platinumVisits));

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Takes the first space-separated token of equation as the amount and the last as the
     * currency, so "3 EUR" gives "3" and "EUR", and a single token such as "3" serves as both.
     * Only the first token of noOfVisits is used. A null equation or noOfVisits throws
     * NullPointerException.
     */
    public String generateTierPhrase(String tierName, String equation, String noOfVisits){

        String equationCurrency = "";
        String equationTokens = "";

        String[] tokens = equation.split(" ");
        // split drops trailing empty strings, so a string of only spaces yields no tokens and both
        // parts stay empty, while an empty string yields one empty token.
        if(tokens.length>0){
            equationTokens = tokens[0];
            equationCurrency = tokens[tokens.length-1];
        }

        String noOfVisitsTokens = "";
        String[] noOfVisitsTokensArr = noOfVisits.split(" ");
        if(noOfVisitsTokensArr.length>0){
            noOfVisitsTokens = noOfVisitsTokensArr[0];
        }

        // Starter gets one sentence without "points" and without a visits condition, so the
        // noOfVisits passed for it is ignored. Every other tier name gets the second sentence.
        if(tierName.equals("Starter"))
            return "Get " + equationTokens + " for every 1 " + equationCurrency + " you spend.";
        else
            return "Get " + equationTokens + " points for every 1 " + equationCurrency + " you spend." + "\nBecome " + tierName + " by visiting " + noOfVisitsTokens + " or more times within 1 Month.";

    }

    /**
     * Animates an integer from 0 up to points over 1500 milliseconds and writes each intermediate
     * value into customerPointsTxt, which must be assigned before the first update fires.
     */
    private void startCountAnimation(int points) {
        ValueAnimator animator = ValueAnimator.ofInt(0, points);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                customerPointsTxt.setText(animation.getAnimatedValue().toString());
            }
        });
        animator.start();
    }

}
