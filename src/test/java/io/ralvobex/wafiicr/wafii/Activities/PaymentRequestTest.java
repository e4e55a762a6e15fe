/*
 * Tests payment requests that a merchant raises for a user: one is paid from the home screen with
 * a code, one is declined, and the requests list shows only the user's own. Each test seeds the
 * backend through its operator endpoints, then starts the main tabs, which start the confirmation
 * screen for the pending request; the test opens that screen from the intent AppStart.started
 * picks out. Replies and posts are run with AppStart.settle between steps, and results are read
 * back from the user's stored transactions.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import io.ralvobex.wafiicr.wafii.AppStart;
import io.ralvobex.wafiicr.wafii.Models.Request;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.TestBackend;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class PaymentRequestTest {

    @Test
    public void aMerchantsRequestOpensOnTheHomeScreenAndIsPaidWithTheCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "0791100201";
        TestBackend.signIn(app, phone, "Request Payer");
        // Links Arab Bank with 5000 points so the user has a method to pay the request with.
        String key = TestBackend.call("POST", "operator/provider-code", new JSONObject().put("phone_number", phone)
                .put("bank_name", "Arab Bank").put("points", "5000"), null).getString("secret_key");
        TestBackend.call("POST", "methods/bank/link", new JSONObject().put("bank_name", "Arab Bank").put("secret_key", key),
                new SessionManager(app).getSessionToken());
        // The request is for business 2 and 12.5; its transactionId is later used to fetch the
        // payment code and to find the paid transaction.
        String requestId = TestBackend.call("POST", "operator/payment-request", new JSONObject().put("phone_number", phone)
                .put("business_id", "2").put("amount", "12.5"), null).getString("transactionId");

        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Gives ShadowMediaPlayer a 1000 ms length for the success sound, since the shadow rejects
        // data sources it holds no info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.paymentsuccess), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Starting the tabs is what opens the request; the tabs activity is not used further.
        Robolectric.buildActivity(MainActivityTabs.class).setup();
        AppStart.settle(3000);

        Activity confirm = Robolectric.buildActivity(WafiiPAYConfirmationActivity.class, AppStart.started(WafiiPAYConfirmationActivity.class)).setup().get();
        AppStart.settle(2000);
        assertTrue(AppStart.visibleTexts(confirm.getWindow().getDecorView()).contains("Payment Request"));
        // Business 2 is shown under the name Petra Bakery.
        assertTrue(AppStart.visibleTexts(confirm.getWindow().getDecorView()).contains("Petra Bakery"));
        RecyclerView methods = confirm.findViewById(R.id.paymentMethodsRecyclerView);
        // Selects the first method row with a real tap before button5 sends the payment.
        tap(methods, methods.getChildAt(0));
        confirm.findViewById(R.id.button5).performClick();
        AppStart.settle(2000);

        // The payment's code is fetched by transaction id; typing it into the dialog's field
        // submits it without a button.
        String otp = TestBackend.call("GET", "operator/payment-otp?transaction_id=" + requestId, null, null).getString("otp");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.otp_txt)).setText(otp);
        AppStart.settle(2000);

        Intent toSuccess = AppStart.started(WafiiPAYSuccessActivity.class);
        // The success screen is started with the cashback text computed for the 12.5 payment.
        assertEquals("0.38 JD", toSuccess.getStringExtra("cashback"));
        JSONObject paid = TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null)
                .getJSONArray("transactions").getJSONObject(0);
        // The request's own id is the user's first transaction, now marked paid.
        assertEquals(requestId, paid.getString("id"));
        assertEquals("paid", paid.getString("status"));
    }

    @Test
    public void aDeclinedRequestClosesAndIsNoLongerPending() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "0791100202";
        TestBackend.signIn(app, phone, "Request Decliner");
        String requestId = TestBackend.call("POST", "operator/payment-request", new JSONObject().put("phone_number", phone)
                .put("business_id", "5").put("amount", "4"), null).getString("transactionId");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Robolectric.buildActivity(MainActivityTabs.class).setup();
        AppStart.settle(3000);

        Activity confirm = Robolectric.buildActivity(WafiiPAYConfirmationActivity.class, AppStart.started(WafiiPAYConfirmationActivity.class)).setup().get();
        AppStart.settle(2000);
        // Closing asks for confirmation in a platform AlertDialog; its positive button declines
        // the request.
        confirm.findViewById(R.id.close_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(2000);
        assertTrue(confirm.isFinishing());
        JSONObject declined = TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null)
                .getJSONArray("transactions").getJSONObject(0);
        assertEquals(requestId, declined.getString("id"));
        assertEquals("declined", declined.getString("status"));
        // The pending-requests endpoint, called with the user's token, no longer returns a
        // transactionId.
        assertFalse(TestBackend.call("GET", "pay/requests/pending", null, new SessionManager(app).getSessionToken()).has("transactionId"));
    }

    @Test
    public void theRequestsScreenListsOnlyTheUsersOwnRequests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "0791100203";
        TestBackend.signIn(app, phone, "Request Lister");
        // Only one request exists for this phone; requests made for other phones must not appear.
        TestBackend.call("POST", "operator/payment-request", new JSONObject().put("phone_number", phone)
                .put("business_id", "2").put("amount", "6"), null);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);

        Activity requests = Robolectric.buildActivity(RequestsActivity.class).setup().get();
        AppStart.settle(2000);
        ListView list = requests.findViewById(R.id.requestsListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Petra Bakery", ((Request) list.getAdapter().getItem(0)).getStoreName());
        // The amount 6 is shown with two decimals and the currency, "6.00 JD".
        assertEquals("6.00 JD", ((Request) list.getAdapter().getItem(0)).getTransactionAmount());
    }

    /**
     * Taps a RecyclerView row through its touch handling: a down then an up at the row's centre,
     * 50 ms apart. The row's left and top are relative to its parent, the list, which is the frame
     * events dispatched to the list are read in.
     */
    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
