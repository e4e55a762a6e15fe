/*
 * Robolectric tests of the card holder's offers tab in the main tabs screen. They cover claiming a
 * limited offer and seeing it active beside the nearby shops, the cashback screen switching from
 * pending to earned, and a location permission and settings flow that ends with nearby shops
 * showing distances. Every test sets up a card holder through CardTabTest by phone number,
 * registers Picasso's provider and types the passcode 1234 before acting. locationSettingsOpened
 * counts location settings intents while emptying Robolectric's queue of started activities, so
 * each call sees only the starts since the previous one.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard.Offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.AppStart;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.TestBackend;
import io.ralvobex.wafiicr.wafii.WafiiCard.CardApplicationTest;
import io.ralvobex.wafiicr.wafii.WafiiCard.CardTabTest;
import io.ralvobex.wafiicr.wafii.WafiiCard.PendingCashbackActivity;

@RunWith(RobolectricTestRunner.class)
public class OffersTabTest {

    @Test
    public void cardHolderClaimsALimitedOfferAndSeesItActiveAndTheNearbyShops() throws Exception {
        // The number is kept in a variable because the backend record for it is read back after
        // the claim.
        String phone = "0790000321";
        CardTabTest.cardHolder(phone);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.95);
        here.setLongitude(35.92);
        here.setTime(System.currentTimeMillis());
        // The fix is simulated before the home screen opens, so the GPS provider already holds it
        // as its last known location when the offers tab looks for one.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        Activity home = CardTabTest.openHome();
        CardTabTest.typePasscode(home, "1234");
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppStart.settle(2000);

        RecyclerView nearby = home.findViewById(R.id.moreOffersRecylerView);
        assertTrue(AppStart.visibleTexts(nearby).contains("Blue Fig Cafe"));
        RecyclerView limited = home.findViewById(R.id.limitedOffersRecyclerView);
        // Tapping the first limited offer must open the bottom drawer with a claim title that ends
        // in that offer's shop name.
        CardTabTest.tap(limited.getChildAt(0));
        AppStart.settle(500);
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomDrawer).getVisibility());
        assertTrue(((TextView) home.findViewById(R.id.claim_offer_title)).getText().toString().endsWith("Dead Sea Spa"));
        home.findViewById(R.id.claim_offer_btn).performClick();
        AppStart.settle(2500);

        // The card holder's backend record must now name offer l1 as its active offer, and the
        // card must show that offer in place of the limited list.
        assertEquals("l1", CardTabTest.held(phone).getString("active_offer"));
        assertEquals("Dead Sea Spa", ((TextView) home.findViewById(R.id.activeoffer_business_name)).getText().toString());
        assertTrue(home.findViewById(R.id.activeOfferRL).isShown());
        // The swap button goes back from the active offer to the limited offers list; isShown is
        // true only if every parent is visible too.
        home.findViewById(R.id.swap_button).performClick();
        assertTrue(home.findViewById(R.id.limitedOffersRL).isShown());
    }

    @Test
    public void cashbackInfoShowsPendingThenEarnedCashback() throws Exception {
        CardTabTest.cardHolder("0790000322");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Activity home = CardTabTest.openHome();
        CardTabTest.typePasscode(home, "1234");
        home.findViewById(R.id.cashback_info_btn).performClick();

        Activity cashback = CardTabTest.next(PendingCashbackActivity.class);
        assertTrue(AppStart.visibleTexts(cashback.findViewById(R.id.listView)).contains("Almond"));
        ((android.view.ViewGroup) cashback.findViewById(R.id.toggleSwitch)).getChildAt(0).performClick();
        AppStart.settle(300);
        assertTrue(AppStart.visibleTexts(cashback.findViewById(R.id.listView)).contains("Majnoon Qahwa"));
    }

    /** How many times the location settings were opened since the last look. */
    static int locationSettingsOpened() {
        int opened = 0;
        // Each getNextStartedActivity call removes one intent from the queue, so this both counts
        // and clears: one settings intent among two other starts gives 1, and a second call right
        // after gives 0.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened += Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(intent.getAction()) ? 1 : 0;
        }
        return opened;
    }

    @Test
    public void theOffersTabAsksForLocationOnceAndFindsNearbyShopsWithTheApproximateLocation() throws Exception {
        CardTabTest.cardHolder("0790000323");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // With both providers off the location is switched off, so granting the permission alone
        // cannot yield a fix.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        // the user denies the location: coming back to the app doesn't ask again
        ActivityController<MainActivityTabs> tabs = Robolectric.buildActivity(MainActivityTabs.class).setup();
        AppStart.settle(1500);
        CardTabTest.typePasscode(tabs.get(), "1234");
        ShadowActivity home = shadowOf(tabs.get());
        ShadowActivity.PermissionsRequest asked = home.getLastRequestedPermission();
        // With no permission granted, the first request must be for a location permission.
        assertTrue(asked.requestedPermissions[0].contains("LOCATION"));
        tabs.pause().resume();
        AppStart.settle(1000);
        // This compares identity: an unchanged request object after the resume means no new
        // request was made.
        assertTrue(asked == home.getLastRequestedPermission());

        // then grants the approximate location in the app's settings, with the location off: its settings open once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        tabs.pause().resume();
        AppStart.settle(1000);
        // Across two resumes with the location still off, the location settings must open only
        // once in total.
        assertEquals(1, locationSettingsOpened());
        tabs.pause().resume();
        AppStart.settle(1000);
        assertEquals(0, locationSettingsOpened());

        // and turns the location on: as on a device, the fix arrives after the first load (sent at 0,0), and the
        // nearby shops come with their distances
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        tabs.pause().resume();
        ((ViewPager) tabs.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        AppStart.settle(2000);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.95);
        here.setLongitude(35.92);
        here.setTime(System.currentTimeMillis());
        locations.simulateLocation(here);
        AppStart.settle(2000);
        // " KM" in the visible row texts shows that distances were computed from the network fix.
        assertTrue(AppStart.visibleTexts(tabs.get().findViewById(R.id.moreOffersRecylerView)).toString().contains(" KM"));
    }
}
