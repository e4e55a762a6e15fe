/*
 * Shows one loyalty subscription from the values passed in the launching intent: the customer's
 * tier, points, business name and logo. The same extras bundle is handed unchanged to a single
 * "Program" tab fragment inside a ViewPager. A custom indicator view sits under the TabLayout. It
 * is sized once layout has run and is then slid along as pages scroll, so the post()'d sizing
 * runnable and the page listener share the indicatorWidth field.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.Models.TabFragmentAdapter;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.SubscriptionDetailFragment;

public class SubscriptionDetailActivity extends AppCompatActivity{

    /**
     * These empty defaults only remain when the activity is started with no extras at all;
     * otherwise each field takes whatever the bundle holds for its key.
     */
    private String businessName = "";
    private String customerTier = "";
    private String customerPoints = "";
    private String customerVisits = "";
    private String upcomingVisits = "";
    private String upcomingTier = "";
    private String upcomingEquation = "";
    private String logoURL = "";

    private String starterEquation = "";

    private String silverEquation = "";
    private String silverVisits = "";

    private String goldEquation = "";
    private String goldVisits = "";

    private String platinumVisits = "";
    private String platinumEquation = "";

    TextView tierText;
    TextView businessNameText;
    TextView pointsText;
    ImageView logoImageView;
    LinearLayout tierLinLayout;
    TabLayout mTabs;
    View mIndicator;
    ViewPager mViewPager;

    private int indicatorWidth;

    private String valueInJOD = "";
    private String currency = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_subscription_detail_new);

        // The whole bundle is kept in b because it is later given to the tab fragment as its
        // arguments, so the fragment sees every key read here.
        Bundle b = getIntent().getExtras();

        if (b != null) {
            businessName = b.getString("businessName");

            customerTier = b.getString("transactionAmount");
            customerPoints = b.getString("customerPoints");
            customerVisits = b.getString("customerVisits");
            upcomingVisits = b.getString("upcomingVisits");
            upcomingTier = b.getString("upcomingTier");
            upcomingEquation = b.getString("upcomingEquation");
            logoURL = b.getString("logoURL");

            starterEquation = b.getString("starterEquation");
            silverEquation = b.getString("silverEquation");
            silverVisits = b.getString("silverVisits");

            goldEquation = b.getString("goldEquation");
            goldVisits = b.getString("goldVisits");

            platinumVisits = b.getString("platinumVisits");
            platinumEquation = b.getString("platinumEquation");

            valueInJOD = b.getString("valueInJOD");
            currency = b.getString("currency");
        }



        mTabs = (TabLayout) findViewById(R.id.tab);
        mIndicator = (View) findViewById(R.id.indicator);

        tierLinLayout = (LinearLayout) findViewById(R.id.pay_tag);
        tierText = (TextView) findViewById(R.id.upcoming_tier_txt);
        tierText.setText(customerTier);

        // Picks the tier badge background by exact, case-sensitive text match. Any value other
        // than the four names, such as "starter", falls back to the Starter drawable.
        if(customerTier.equals("Starter")) {
            tierLinLayout.setBackground(getResources().getDrawable(R.drawable.tier_bg_starter));
        } else if (customerTier.equals("Silver")) {
            tierLinLayout.setBackground(getResources().getDrawable(R.drawable.tier_bg_silver));
        } else if (customerTier.equals("Gold")) {
            tierLinLayout.setBackground(getResources().getDrawable(R.drawable.tier_bg_gold));
        } else if (customerTier.equals("Platinum")) {
            tierLinLayout.setBackground(getResources().getDrawable(R.drawable.tier_bg_platinum));
        } else {
            tierLinLayout.setBackground(getResources().getDrawable(R.drawable.tier_bg_starter));
        }



        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        logoImageView = (ImageView) findViewById(R.id.logo_imgview2);
        businessNameText = (TextView) findViewById(R.id.business_name_txt2);
        businessNameText.setText(businessName);

        // Clipping to the outline lets a rounded background shape on the image view trim the
        // loaded logo's corners.
        logoImageView.setClipToOutline(true);
        Picasso.get().load(logoURL).into(logoImageView);

        pointsText = (TextView) findViewById(R.id.points_txt);
        pointsText.setText(customerPoints);

        // Only one fragment is registered, so the tab strip holds a single "Program" tab.
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());

        try {
            // Reflection-based creation needs a public no-argument constructor on the fragment
            // class; if that fails, the exception is only printed and the pager is left with no
            // pages.
            Fragment fragment = SubscriptionDetailFragment.class.newInstance();
            adapter.addFragment(fragment, "Program");

            // Setting arguments after adding to the adapter still works because the fragment is
            // not attached until the pager is given the adapter below.
            fragment.setArguments(b);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }


        mViewPager.setAdapter(adapter);
        mTabs.setupWithViewPager(mViewPager);

        // Posting defers the measurement until the tab layout has been laid out; run directly in
        // onCreate, getWidth() would still be 0. For example, a 1080 px strip with 1 tab gives a
        // 1080 px indicator, and with 2 tabs it would give 540 px.
        mTabs.post(new Runnable() {
            @Override
            public void run() {
                indicatorWidth = mTabs.getWidth() / mTabs.getTabCount();

                FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
                indicatorParams.width = indicatorWidth;
                mIndicator.setLayoutParams(indicatorParams);
            }
        });


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position plus the fractional offset gives a continuous page index, so the
                // indicator's left edge tracks the swipe. With a 540 px indicator, page 0 at
                // offset 0.5 gives a 270 px margin.
                float translationOffset =  (positionOffset+position) * indicatorWidth ;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
                params.leftMargin = (int) translationOffset;
                mIndicator.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }
}
