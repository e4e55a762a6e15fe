/*
 * Checks that card payments at a merchant enrol the user in that merchant's loyalty program, and
 * that the loyalty tab and its detail screen show points, tier and offers. payAt makes the
 * payments through backend calls alone, so only the display goes through the UI.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.AppStart;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.TestBackend;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.WafiiCard.CardTabTest;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyTabTest {

    /** The user pays a merchant's QR code with the linked card, as the Pay tab does. */
    static void payAt(String businessId, String amount, String token) throws Exception {
        // The operator creates a QR token for the business and amount, which stands in for the
        // code the user would scan.
        String qr = TestBackend.call("POST", "operator/qr", new JSONObject().put("business_id", businessId).put("amount", amount), null).getString("token");
        JSONArray methods = TestBackend.call("GET", "v2/methods", null, token).getJSONArray("data");
        // card stays empty if no method is titled "card". If several are, the last one's id is
        // used.
        String card = "";
        for (int i = 0; i < methods.length(); i++) {
            if (methods.getJSONObject(i).getString("title").equals("card")) {
                card = methods.getJSONObject(i).getString("id");
            }
        }
        // Paying takes two calls: initiate returns a transaction id, sent with the fixed CVV 123,
        // and continue completes it.
        String id = TestBackend.call("POST", "v3/pay/initiate", new JSONObject().put("token", qr).put("cvv", "123")
                .put("payment_methods", new JSONArray().put(card)), token).getString("transactionId");
        TestBackend.call("POST", "v3/pay/continue", new JSONObject().put("transaction_id", id), token);
    }

    @Test
    public void pointsEarnedAtAShopOpenItsProgramTiersAndOffers() throws Exception {
        String phone = "0790000331";
        TestBackend.signIn(RuntimeEnvironment.getApplication(), phone, "Lina");
        CardTabTest.linkCard("123");
        String token = new SessionManager(RuntimeEnvironment.getApplication()).getSessionToken();
        // Two payments at business 1 total 20, which the detail screen must show as 200 points.
        payAt("1", "12", token);
        payAt("1", "8", token);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);

        Activity home = Robolectric.buildActivity(MainActivityTabs.class).setup().get();
        AppStart.settle(1500);
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(3);
        AppStart.settle(1500);
        // Opening page 3 shows a dialog, which is dismissed before the subscription list is used.
        ShadowDialog.getLatestDialog().dismiss();
        ListView subscriptions = home.findViewById(R.id.listView998);
        assertTrue(AppStart.visibleTexts(subscriptions).contains("Blue Fig Cafe"));
        subscriptions.performItemClick(subscriptions.getChildAt(0), 0, 0);

        Activity detail = CardTabTest.next(SubscriptionDetailActivity.class);
        assertEquals("Blue Fig Cafe", ((TextView) detail.findViewById(R.id.business_name_txt)).getText().toString());
        assertEquals("200", ((TextView) detail.findViewById(R.id.points_txt)).getText().toString());
        assertEquals("Starter", ((TextView) detail.findViewById(R.id.customer_tier_txt)).getText().toString());
        // Pressing the silver tier must fill the program description with some text.
        detail.findViewById(R.id.silver).performClick();
        assertTrue(((TextView) detail.findViewById(R.id.program_description_txt)).getText().length() > 0);
        assertTrue(AppStart.visibleTexts(detail.findViewById(R.id.offerView)).contains("Free cookie"));
    }
}
