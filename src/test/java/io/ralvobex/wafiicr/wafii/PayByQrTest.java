/*
 * Drives QR payment flows end to end under Robolectric against TestBackend. Payment methods are
 * linked and a merchant QR token is created through backend calls. The scanner's result is handed
 * back to the activity that asked for it, and the test goes through confirmation, code or CVV
 * entry and the success screen. The operator view of the user is read at the end to check the
 * stored transaction, its status and the methods it used. Each test uses its own phone number, so
 * transaction indexes count only that test's payments.
 */
package io.ralvobex.wafiicr.wafii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.client.android.Intents;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.Activities.WafiiPAYSuccessActivity;
import io.ralvobex.wafiicr.wafii.Models.PaymentMethod;
import io.ralvobex.wafiicr.wafii.NewMainViews.PaymentConfirmationActivity;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class PayByQrTest {

    @Test
    public void scanningAMerchantQrAndEnteringTheCodePaysFromTheDefaultEwalletAfterAWrongCodeIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "0791100101";
        TestBackend.signIn(app, phone, "Qr Payer");
        // A wallet provider is linked with a secret key the operator issues for this phone, with
        // no points given.
        String key = TestBackend.call("POST", "operator/provider-code", new JSONObject().put("phone_number", phone)
                .put("bank_name", "Zain Cash"), null).getString("secret_key");
        TestBackend.call("POST", "methods/bank/link", new JSONObject().put("bank_name", "Zain Cash").put("secret_key", key),
                new SessionManager(app).getSessionToken());
        // The operator creates a QR token for a payment of 20 to business 1.
        String qr = TestBackend.call("POST", "operator/qr", new JSONObject().put("business_id", "1").put("amount", "20"), null)
                .getString("token");

        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The success sound needs registered MediaInfo, or ShadowMediaPlayer rejects it when the
        // success screen plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.paymentsuccess), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity tabs = Robolectric.buildActivity(MainActivityTabs.class).setup().get();
        AppStart.settle(2000);
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppStart.settle(2000);
        // On page 2, pay_btn starts the scanner for a result. Instead of scanning, the test
        // returns the QR token under the ZXing result key, as a successful scan would.
        tabs.findViewById(R.id.pay_btn).performClick();
        Intent scan = shadowOf(tabs).getNextStartedActivityForResult().intent;
        shadowOf(tabs).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qr));
        AppStart.settle(2000);

        Activity confirm = Robolectric.buildActivity(PaymentConfirmationActivity.class, AppStart.started(PaymentConfirmationActivity.class)).setup().get();
        assertTrue(AppStart.visibleTexts(confirm.getWindow().getDecorView()).contains("Blue Fig Cafe"));
        confirm.findViewById(R.id.button5).performClick();
        AppStart.settle(2000);

        Dialog otpDialog = ShadowDialog.getLatestDialog();
        String otp = TestBackend.call("GET", "operator/payment-otp?phone_number=" + phone, null, null).getString("otp");
        ((EditText) otpDialog.findViewById(R.id.otp_txt)).setText(otp.equals("0000") ? "1111" : "0000");
        AppStart.settle(2000);
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
        assertTrue(otpDialog.isShowing());
        ((EditText) otpDialog.findViewById(R.id.otp_txt)).setText(otp);
        AppStart.settle(2000);

        Activity success = Robolectric.buildActivity(WafiiPAYSuccessActivity.class, AppStart.started(WafiiPAYSuccessActivity.class)).setup().get();
        // For this payment of 20, the success screen shows 1.00 JD and the backend records
        // cashback of 1.0.
        assertTrue(AppStart.visibleTexts(success.getWindow().getDecorView()).contains("1.00 JD"));
        JSONObject user = TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null);
        JSONObject paid = user.getJSONArray("transactions").getJSONObject(0);
        assertEquals("paid", paid.getString("status"));
        assertEquals(1.0, user.getDouble("cashback"), 0.001);
        // The transaction's first method must be the one at index 1 of the user's record.
        assertEquals(user.getJSONArray("methods").getJSONObject(1).getString("id"), paid.getJSONArray("methods").getString(0));
    }

    @Test
    public void aCardPaymentAsksTheCvvEachTimeWithoutKeepingItAndAWrongOneIsDeclined() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "0791100102";
        TestBackend.signIn(app, phone, "Card Payer");
        String session = new SessionManager(app).getSessionToken();
        String gatewaySession = TestBackend.call("POST", "methods/card/session", new JSONObject(), session).getString("sessionId");
        TestBackend.call("POST", "gateway/session/" + gatewaySession, new JSONObject().put("sourceOfFunds", new JSONObject()
                .put("provided", new JSONObject().put("card", new JSONObject().put("nameOnCard", "Card Payer")
                        .put("number", "5123450000000008").put("securityCode", "123")
                        .put("expiry", new JSONObject().put("month", "12").put("year", "30"))))), null);
        // The saved card's id is kept so the test can check that nothing is stored under it in
        // SecurePreferences.
        String cardId = TestBackend.call("POST", "v2/methods/card/token", new JSONObject().put("cvv", "123"), session).getString("id");
        String qr = TestBackend.call("POST", "operator/qr", new JSONObject().put("business_id", "3").put("amount", "8"), null)
                .getString("token");

        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Activity tabs = Robolectric.buildActivity(MainActivityTabs.class).setup().get();
        AppStart.settle(2000);
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppStart.settle(2000);
        // For a card, pay_btn first asks for the three CVV digits and starts the scanner only
        // after they are confirmed.
        tabs.findViewById(R.id.pay_btn).performClick();
        Dialog cvvDialog = ShadowDialog.getLatestDialog();
        ((EditText) cvvDialog.findViewById(R.id.otp_txt)).setText("9");
        ((EditText) cvvDialog.findViewById(R.id.otp_txt2)).setText("9");
        ((EditText) cvvDialog.findViewById(R.id.otp_txt3)).setText("9");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(500);
        // Once the dialog closes, nothing is stored in SecurePreferences under the card's id.
        assertFalse(SecurePreferences.contains(app, cardId));
        Intent scan = shadowOf(tabs).getNextStartedActivityForResult().intent;
        shadowOf(tabs).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qr));
        AppStart.settle(2000);

        Activity confirm = Robolectric.buildActivity(PaymentConfirmationActivity.class, AppStart.started(PaymentConfirmationActivity.class)).setup().get();
        confirm.findViewById(R.id.button5).performClick();
        AppStart.settle(2000);
        // The wrong CVV only shows up at payment. The toast gives the decline reason, no success
        // screen is started, and the recorded transaction is not paid.
        assertEquals("The card was declined: wrong CVV", ShadowToast.getTextOfLatestToast());
        assertNull(AppStart.started(WafiiPAYSuccessActivity.class));
        JSONObject txn = TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null)
                .getJSONArray("transactions").getJSONObject(0);
        assertNotEquals("paid", txn.getString("status"));

        // paying again asks for the CVV again, and the right one pays and closes the loading dialog
        tabs.findViewById(R.id.pay_btn).performClick();
        cvvDialog = ShadowDialog.getLatestDialog();
        ((EditText) cvvDialog.findViewById(R.id.otp_txt)).setText("1");
        ((EditText) cvvDialog.findViewById(R.id.otp_txt2)).setText("2");
        ((EditText) cvvDialog.findViewById(R.id.otp_txt3)).setText("3");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(500);
        scan = shadowOf(tabs).getNextStartedActivityForResult().intent;
        shadowOf(tabs).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qr));
        AppStart.settle(2000);
        confirm = Robolectric.buildActivity(PaymentConfirmationActivity.class, AppStart.started(PaymentConfirmationActivity.class)).setup().get();
        confirm.findViewById(R.id.button5).performClick();
        AppStart.settle(2000);
        assertNotNull(AppStart.started(WafiiPAYSuccessActivity.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The retry is recorded as a second transaction at index 1, since the declined one stays
        // at index 0.
        txn = TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null)
                .getJSONArray("transactions").getJSONObject(1);
        assertEquals("paid", txn.getString("status"));
    }

    @Test
    public void theChangeMethodScreenPaysFromTheDefaultEwalletWithItsCodeAndThenFromANewDefaultAlone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "0791100103";
        TestBackend.signIn(app, phone, "Method Changer");
        // Both providers are linked in this order, each with 5000 points.
        for (String provider : new String[]{"Zain Cash", "Arab Bank"}) {
            String key = TestBackend.call("POST", "operator/provider-code", new JSONObject().put("phone_number", phone)
                    .put("bank_name", provider).put("points", "5000"), null).getString("secret_key");
            TestBackend.call("POST", "methods/bank/link", new JSONObject().put("bank_name", provider).put("secret_key", key),
                    new SessionManager(app).getSessionToken());
        }

        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.paymentsuccess), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // ChangePaymentMethod is opened on its own, without the tabs, and its button5 starts the
        // scan.
        Activity screen = Robolectric.buildActivity(ChangePaymentMethod.class).setup().get();
        AppStart.settle(2000);
        scanAndPay(screen);
        Activity confirm = Robolectric.buildActivity(PaymentConfirmationActivity.class, AppStart.started(PaymentConfirmationActivity.class)).setup().get();
        // The first payment goes through the confirmation screen and needs the one-time code typed
        // into the dialog.
        confirm.findViewById(R.id.button5).performClick();
        AppStart.settle(2000);
        String otp = TestBackend.call("GET", "operator/payment-otp?phone_number=" + phone, null, null).getString("otp");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.otp_txt)).setText(otp);
        AppStart.settle(2000);
        assertNotNull(AppStart.started(WafiiPAYSuccessActivity.class));
        JSONObject user = TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null);
        assertEquals("paid", user.getJSONArray("transactions").getJSONObject(0).getString("status"));

        ListView list = screen.findViewById(R.id.paymentMethodsRecyclerView);
        // The adapter's items are searched for the points method by title, and its row is clicked
        // with no view. alert_button1 in the dialog that opens confirms the choice.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((PaymentMethod) list.getAdapter().getItem(i)).getTitle().equals("Arabi Points")) {
                list.performItemClick(null, i, i);
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_button1).performClick();
        AppStart.settle(2000);
        // The second payment goes through scanAndPay alone, with no confirmation screen or code.
        // It must use a single method: the one now first in the list, which is the row chosen
        // above.
        scanAndPay(screen);
        JSONArray paysWith = TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null)
                .getJSONArray("transactions").getJSONObject(1).getJSONArray("methods");
        assertEquals(1, paysWith.length());
        assertEquals(((PaymentMethod) list.getAdapter().getItem(0)).getId(), paysWith.getString(0));
        assertEquals("Arabi Points", ((PaymentMethod) list.getAdapter().getItem(0)).getTitle());
    }

    /** Taps the screen's pay button and scans a merchant's QR code. */
    private static void scanAndPay(Activity screen) throws Exception {
        // Each call creates a new QR token for 20 at business 1.
        String qr = TestBackend.call("POST", "operator/qr", new JSONObject().put("business_id", "1").put("amount", "20"), null)
                .getString("token");
        screen.findViewById(R.id.button5).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Started-for-result intents without a component are skipped. The first one that names a
        // component is answered with the token.
        while (scan.getComponent() == null) {
            scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        }
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qr));
        AppStart.settle(2000);
    }
}
