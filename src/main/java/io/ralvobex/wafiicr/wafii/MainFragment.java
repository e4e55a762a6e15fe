/*
 * Sets up a two-tab screen: a ViewPager holding Updates and SubscriptionsFragment, a TabLayout
 * tied to it, and a custom indicator view that slides under the tabs. The indicator is sized to
 * one tab's width after layout, and its left margin then follows the pager's scroll position. The
 * posted runnable and the page listener share indicatorWidth, which the first writes and the
 * second reads.
 */
package io.ralvobex.wafiicr.wafii;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.ralvobex.wafiicr.wafii.Models.TabFragmentAdapter;

public class MainFragment extends Fragment {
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
    private String valueInJOD = "";
    private String currency = "";

    TabLayout mTabs;
    ViewPager mViewPager;
    View mIndicator;
    private int indicatorWidth;

    ImageView logoImageView;

    TextView businessNameText;
    TextView tierText;
    TextView pointsText;

    LinearLayout tierLinLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        mTabs = (TabLayout) getActivity().findViewById(R.id.tab);
        mIndicator = (View) getActivity().findViewById(R.id.indicator);
        // View Pager to swipe between fragments
        mViewPager = (ViewPager) getActivity().findViewById(R.id.viewPager);

        // Uses the child fragment manager because the pages live inside this fragment. If a page
        // fails to instantiate, the exception is printed and the pager gets only the pages added
        // before it.
        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager());
        try {
            adapter.addFragment(Updates.class.newInstance(),
                    "Updates");
            adapter.addFragment(SubscriptionsFragment.class.newInstance(),
                    "Subscriptions");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        mViewPager.setAdapter(adapter);

        mTabs.setupWithViewPager(mViewPager);

        // Size the indicator to one tab's width once the tabs are laid out
        mTabs.post(new Runnable() {
            // Runs after the tabs are measured, when getWidth no longer returns 0. For example,
            // 1080 px over 2 tabs gives a 540 px indicator; integer division drops any remainder.
            @Override
            public void run() {
                // Bind width to view group
                indicatorWidth = mTabs.getWidth() / mTabs.getTabCount();
                // make params var
                FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) mIndicator
                        .getLayoutParams();
                // bind the final amount to -- takes integers
                indicatorParams.width = indicatorWidth;
                // The layout params must be set back on the view for the new width to take effect.
                mIndicator.setLayoutParams(indicatorParams);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Multiply positionOffset with our shape movable width then add left margin
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                        mIndicator.getLayoutParams();
                // The page index plus the scroll fraction is scaled by the tab width. Swiping
                // halfway from tab 0 to tab 1 with a 540 px width gives (0 + 0.5) × 540 = 270.
                // Until the posted runnable has run, indicatorWidth is 0 and the margin stays 0.
                int left = (int) ((positionOffset + position) * indicatorWidth);
                params.leftMargin = left;
                mIndicator.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
