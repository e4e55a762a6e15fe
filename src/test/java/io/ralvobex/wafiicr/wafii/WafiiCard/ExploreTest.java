/*
 * Robolectric tests of the explore screen and of the feed and updates fragments it hosts in its
 * container. They cover the nearby shop list reloading once a location fix arrives, its category
 * and search filters, and a navigate button that starts a maps route. They also cover a location
 * request made only once when denied, a feed offer opening its details, a logout that starts the
 * intro screen once after the feed's view is rebuilt, and a loved update's heart not staying on a
 * recycled row. Every test first signs a user in with its own phone number, registers Picasso's
 * provider and builds ExploreNewActivity.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import io.ralvobex.wafiicr.wafii.Activities.IntroActivity;
import io.ralvobex.wafiicr.wafii.AppStart;
import io.ralvobex.wafiicr.wafii.NewMainViews.MainViewActivity;
import io.ralvobex.wafiicr.wafii.NewMainViews.OfferDetailsActivity;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.TestBackend;
import io.ralvobex.wafiicr.wafii.Updates;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    @Test
    public void exploreListsNearbyShopsByCategoryAndSearchAndNavigatesToOne() throws Exception {
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "0790000341", "Lina");
        // Robolectric does not start the manifest's content providers on its own, and
        // PicassoProvider is what gives Picasso its application context; without it, loading
        // images into the list rows would fail.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Both permissions are granted before the activity is built, so this screen can go
        // straight to a fix instead of asking, unlike the denial test below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.96);
        here.setLongitude(35.93);
        // A current time matters because the fused location stub's getLastLocation compares fixes
        // by their time.
        here.setTime(System.currentTimeMillis());

        // as on a device, the location fix arrives after the first load (sent at 0,0) and loads again
        Activity explore = Robolectric.buildActivity(ExploreNewActivity.class).setup().get();
        AppStart.settle(2000);
        // simulateLocation stores the fix as the GPS provider's last known location and hands it
        // to any listener registered for updates.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        AppStart.settle(2000);
        ListView shops = explore.findViewById(R.id.businessesListview);
        // After the reload with 31.96, 35.93, the first row is expected to be Petra Bakery.
        assertEquals("Petra Bakery", ((TextView) shops.getChildAt(0).findViewById(R.id.business_name_txt)).getText().toString());

        RecyclerView categories = explore.findViewById(R.id.categoriesRecyclerView);
        // The second category chip must narrow the list to a single shop; only the adapter count
        // and the visible row texts are checked, not which category was picked.
        CardTabTest.tap(categories.getChildAt(1));
        AppStart.settle(300);
        assertEquals(1, shops.getAdapter().getCount());
        assertTrue(AppStart.visibleTexts(shops).contains("Rainbow Street Books"));

        ((EditText) explore.findViewById(R.id.search_txt)).setText("burger");
        // With the category still selected, typing "burger" must leave exactly one row, Amman
        // Burger Co.
        AppStart.settle(1000);
        assertEquals(1, shops.getAdapter().getCount());
        assertTrue(AppStart.visibleTexts(shops).contains("Amman Burger Co."));

        // no maps app here: the web route runs to the shop from where the maps site finds the user, not from 0,0
        shops.getChildAt(0).findViewById(R.id.navigate_btn).performClick();
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The data string is also the failure message, so a wrong route prints the whole URI; only
        // the end is matched, and it holds the shop's coordinates rather than the user's.
        assertTrue(route.getDataString(), route.getDataString().endsWith("maps?daddr=31.977,35.843"));
    }

    @Test
    public void exploreAsksForLocationOnceWhenTheUserDeniesIt() throws Exception {
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "0790000343", "Lina");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The controller is kept, not just the activity, so the test can pause and resume it to
        // stand in for the dialog coming and going.
        ActivityController<ExploreNewActivity> explore = Robolectric.buildActivity(ExploreNewActivity.class).setup();
        AppStart.settle(2000);
        // No permission was granted in this test, so by now the screen must have requested one.
        ShadowActivity.PermissionsRequest asked = shadowOf(explore.get()).getLastRequestedPermission();
        assertNotNull(asked);

        // the permission dialog covers the screen until the user denies it
        explore.pause().resume();
        AppStart.settle(2000);
        // assertSame compares identity: each permission request is recorded as a new object, so
        // finding the same one after the resume means no second request was made.
        assertSame(asked, shadowOf(explore.get()).getLastRequestedPermission());
        // Even without a location, the shop list still fills.
        assertTrue(((ListView) explore.get().findViewById(R.id.businessesListview)).getAdapter().getCount() > 0);
    }

    @Test
    public void anOfferOfTheHomeFeedOpensItsDetails() throws Exception {
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "0790000342", "Lina");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // the home feed has no screen of its own in the app: it is shown here in the explore screen's container
        AppCompatActivity host = Robolectric.buildActivity(ExploreNewActivity.class).setup().get();
        // commitNow runs the replacement at once, so the feed's views exist before the settle and
        // the lookups below.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.explore_container, new MainViewActivity()).commitNow();
        AppStart.settle(2000);

        RecyclerView offers = host.findViewById(R.id.offerView);
        // The offer image in the first feed row is the tap target; CardTabTest.next then gives the
        // OfferDetailsActivity that was started.
        offers.getChildAt(0).findViewById(R.id.business_img).performClick();
        Activity details = CardTabTest.next(OfferDetailsActivity.class);
        assertEquals("Blue Fig Cafe", ((TextView) details.findViewById(R.id.business_name_txt)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.details_txt)).getText().toString().contains("free cookie"));
    }

    @Test
    public void aLogoutAfterComingBackToTheHomeFeedOpensTheIntroScreenOnce() throws Exception {
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "0790000344", "Lina");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        AppCompatActivity host = Robolectric.buildActivity(ExploreNewActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.explore_container, new MainViewActivity()).commitNow();
        AppStart.settle(2000);
        // Replacing the feed with an empty fragment on the back stack and then popping it creates
        // the feed's view a second time, which is the "coming back" of the test name.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.explore_container, new Fragment()).addToBackStack(null).commit();
        AppStart.settle(300);
        host.getSupportFragmentManager().popBackStackImmediate();
        AppStart.settle(2000);
        // The loop has no body: the call in its condition both reads and removes each started
        // activity, so the count below sees only starts made after the broadcast.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }

        // The logout is signalled by this broadcast action, sent from the host activity's context.
        host.sendBroadcast(new Intent("io.ralvobex.wafii.logout"));
        AppStart.settle(300);
        int intros = 0;
        // Each started intent is taken off the queue and counted only if it targets IntroActivity;
        // other screens started alongside it are ignored, and exactly one intro start is required.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (started.getComponent().getClassName().equals(IntroActivity.class.getName())) {
                intros++;
            }
        }
        assertEquals(1, intros);
    }

    @Test
    public void aLovedUpdateKeepsItsHeartToItselfAsTheUpdatesScroll() throws Exception {
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "0790000345", "Lina");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // nor have the updates: they too are shown in the explore screen's container, scrolled by a finger
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        AppCompatActivity host = Robolectric.buildActivity(ExploreNewActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.explore_container, new Updates()).commitNow();
        AppStart.settle(2000);

        ListView updates = host.findViewById(R.id.updates_list_view);
        // The row's view object is kept so the same object can be inspected after the list reuses
        // it for another position.
        View first = updates.getChildAt(0);
        first.findViewById(R.id.love_linlayout).performClick();
        // Scrolling one pixel past the row's height takes the whole row off the top, which lets
        // the list reuse it for an update further down.
        updates.scrollListBy(first.getHeight() + 1);
        AppStart.settle(300);

        // the loved update's row has gone off the top and come back for an update further down
        assertTrue(updates.getPositionForView(first) > 0);
        ImageView heart = first.findViewById(R.id.love_imgview);
        // Robolectric's shadow records which resource a drawable was made from; the rebound row
        // must show R.drawable.circle, so the loved state of position 0 has not stayed on the
        // view.
        assertEquals(R.drawable.circle, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }
}
