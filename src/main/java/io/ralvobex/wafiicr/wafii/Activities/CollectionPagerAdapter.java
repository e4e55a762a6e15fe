/*
 * Supplies the fragments and titles for a tabbed pager whose tab count, titles and first-tab state
 * all come from the constructor. getItem picks a fragment for each position. Tab 0 depends on
 * cardFragmentStatus and, for statuses -1 and 10, on the card flag read from SessionManager. When
 * tabCount is 6, SpendingAnalytics is inserted at position 2 and the later tabs shift right by
 * one. getCount and getPageTitle read tabCount and tabTitles, so the title list needs an entry for
 * every position below tabCount.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import io.ralvobex.wafiicr.wafii.MyVouchers.MyVouchers;
import io.ralvobex.wafiicr.wafii.NewMainViews.WafiiPointsActivity;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.WafiiCard.ActivateCardActivity;
import io.ralvobex.wafiicr.wafii.WafiiCard.Analytics.SpendingAnalytics;
import io.ralvobex.wafiicr.wafii.WafiiCard.CameraOnboardingActivity;
import io.ralvobex.wafiicr.wafii.WafiiCard.CardIntroActivity;
import io.ralvobex.wafiicr.wafii.WafiiCard.ImageDisplayActivity;
import io.ralvobex.wafiicr.wafii.WafiiCard.InvitationCodeActivity;
import io.ralvobex.wafiicr.wafii.WafiiCard.MainCardActivity;
import io.ralvobex.wafiicr.wafii.WafiiCard.Offers.MainCardOffersActivity;
import io.ralvobex.wafiicr.wafii.WafiiCard.PassCodeActivity;
import io.ralvobex.wafiicr.wafii.WafiiCardOnboarding.KYCTopUpCard;
import io.ralvobex.wafiicr.wafii.WafiiPAYMainActivity;

import java.util.ArrayList;

/**
 * getItem builds a new fragment on every call and caches nothing; the base
 * FragmentStatePagerAdapter decides when a page is created.
 */
class CollectionPagerAdapter extends FragmentStatePagerAdapter {

    int tabCount;
    ArrayList<String> tabTitles=new ArrayList<>();
    /**
     * State code from the caller that selects tab 0's fragment; any value without its own branch
     * falls back to CardIntroActivity.
     */
    int cardFragmentStatus;
    /**
     * Used only to build a SessionManager when tab 0 needs the card flag.
     */
    Context activityTabs;
    boolean hasWafiiCard=false;

    public CollectionPagerAdapter(FragmentManager fragmentManager, int tabCount, ArrayList<String> tabTitles, int cardFragmentStatus, boolean hasWafiiCard, Context activityTabs) {
        super(fragmentManager);

        this.tabCount=tabCount;
        this.tabTitles=tabTitles;
        this.cardFragmentStatus=cardFragmentStatus;
        this.hasWafiiCard = hasWafiiCard;
        this.activityTabs = activityTabs;
    }

    @Override
    public Fragment getItem(int position) {

        if(position==0){
            // Statuses -1 and 10 read the card flag when the page is built. With a card, -1 gives
            // PassCodeActivity and 10 gives MainCardActivity; without one, both give
            // CardIntroActivity.
            if(this.cardFragmentStatus == -1){

                if(new SessionManager(activityTabs).getHasWafiiCard()){
                    return new PassCodeActivity();
                } else {
                    return new CardIntroActivity();
                }

            } else if(this.cardFragmentStatus == 10){

                if(new SessionManager(activityTabs).getHasWafiiCard()){
                    return new MainCardActivity();
                } else {
                    return new CardIntroActivity();
                }

            } else if(this.cardFragmentStatus == 0){
                return new CardIntroActivity();
            } else if(this.cardFragmentStatus == 1){
                return new CameraOnboardingActivity();
            } else if(this.cardFragmentStatus == 2){
                // Statuses 2 and 3 use the same ImageDisplayActivity and differ only in the "url"
                // argument passed in its Bundle.
                ImageDisplayActivity fragment1 = new ImageDisplayActivity();
                Bundle bundle1 = new Bundle();
                bundle1.putString("url", "https://assets.example/cardontheway.png");
                fragment1.setArguments(bundle1);
                return fragment1;
            } else if(this.cardFragmentStatus == 3){
                ImageDisplayActivity fragment1 = new ImageDisplayActivity();
                Bundle bundle1 = new Bundle();
                bundle1.putString("url", "https://assets.example/beingactivated.png");
                fragment1.setArguments(bundle1);
                return fragment1;
            } else if(this.cardFragmentStatus == 4){
                return new ActivateCardActivity();
            } else if(this.cardFragmentStatus == 6){
                return new KYCTopUpCard();
            }


            else if(this.cardFragmentStatus == 19){
                return new InvitationCodeActivity();
            }
            else {
                return new CardIntroActivity();

            }


        } else if(position==1){

            // Position 1 is MainCardOffersActivity whatever tabCount is.
            if(this.tabCount == 6){
                return new MainCardOffersActivity();
            } else
                return new MainCardOffersActivity();


        }else if(position==2){

            // Worked mapping: with tabCount 6, positions 2 to 5 are analytics, WafiiPAY main,
            // points and vouchers; with 5 tabs, positions 2 to 4 are WafiiPAY main, points and
            // vouchers.
            if(this.tabCount == 6){
                return new SpendingAnalytics();
            } else {
                return new WafiiPAYMainActivity();
            }


        } else if(position==3){

            if(this.tabCount == 6){
                return new WafiiPAYMainActivity();
            } else {
                return new WafiiPointsActivity();
            }


        }
        else if(position==4){

            if(this.tabCount == 6){
                return new WafiiPointsActivity();
            } else {
                return new MyVouchers();
            }



        } else if(position==5){
            // Reached only when tabCount is at least 6, because the pager asks only for positions
            // below getCount.
            return new MyVouchers();

        } else {

            // Any position beyond 5 falls back to MainCardActivity.
            return new MainCardActivity();
        }

    }

    @Override
    public int getCount() {
        // Comes from the constructor's tabCount, not from the size of tabTitles.
        return this.tabCount;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the caller's title list directly; if the list is shorter than tabCount, this
        // throws IndexOutOfBoundsException.
        return this.tabTitles.get(position);
    }
}
