/*
 * Drives the services tab end to end under Robolectric against TestBackend. A test user is signed
 * in and a payment method is linked through backend calls. The test then clicks from
 * MainActivityTabs through the service screens, confirmation and payment to the result screen, and
 * reads the user's record back from the backend to compare with what the app shows. Robolectric
 * does not launch activities itself, so next() builds each new screen from the intent the previous
 * one started. Each test signs in its own phone number, so the first voucher or transaction in the
 * record is the one that test made.
 */
package io.ralvobex.wafiicr.wafii.MyVouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.Activities.WafiiPAYConfirmationActivity;
import io.ralvobex.wafiicr.wafii.Activities.WafiiPAYSuccessActivity;
import io.ralvobex.wafiicr.wafii.AppStart;
import io.ralvobex.wafiicr.wafii.BarCodeDialog;
import io.ralvobex.wafiicr.wafii.Donations.DonationActivity;
import io.ralvobex.wafiicr.wafii.PrepaidCards.CardCategoriesActivity;
import io.ralvobex.wafiicr.wafii.PrepaidCards.CardDenominationsActivity;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.TalabatVouchers.VoucherDisplayActivity;
import io.ralvobex.wafiicr.wafii.TalabatVouchers.VouchersDenominationsActivity;
import io.ralvobex.wafiicr.wafii.TestBackend;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void aPrepaidCardBoughtWithTheLinkedCardShowsItsCodeAndIsListedInVouchers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "0791100301";
        TestBackend.signIn(app, phone, "Card Buyer");
        String session = new SessionManager(app).getSessionToken();
        // The card is linked in three backend calls. A gateway session is opened, the card details
        // are put on it with no session token, and the card is saved with CVV 123. The CVV typed
        // in the app later must match that value.
        String gatewaySession = TestBackend.call("POST", "methods/card/session", new JSONObject(), session).getString("sessionId");
        TestBackend.call("POST", "gateway/session/" + gatewaySession, new JSONObject().put("sourceOfFunds", new JSONObject()
                .put("provided", new JSONObject().put("card", new JSONObject().put("nameOnCard", "Card Buyer")
                        .put("number", "4111111111111111").put("securityCode", "123")
                        .put("expiry", new JSONObject().put("month", "12").put("year", "30"))))), null);
        TestBackend.call("POST", "v2/methods/card/token", new JSONObject().put("cvv", "123"), session);

        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Activity tabs = Robolectric.buildActivity(MainActivityTabs.class).setup().get();
        // After the first settle the pager moves to page 4, whose servicesRecylerView lists the
        // services. Row 0 of that list leads to the prepaid card categories.
        AppStart.settle(2000);
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(4);
        AppStart.settle(2000);
        ((RecyclerView) tabs.findViewById(R.id.servicesRecylerView)).getChildAt(0).performClick();
        Activity categories = next(CardCategoriesActivity.class);
        ((RecyclerView) categories.findViewById(R.id.listView)).getChildAt(0).performClick();
        Activity denominations = next(CardDenominationsActivity.class);
        // The click after this check picks row 1, the 3 JD item. The confirmation title and the
        // stored denomination of "3" both confirm it.
        assertTrue(AppStart.visibleTexts(denominations.getWindow().getDecorView()).contains("Zain Mobile Recharge"));
        ((RecyclerView) denominations.findViewById(R.id.listView)).getChildAt(1).performClick();
        AppStart.settle(2000);

        Activity confirm = next(WafiiPAYConfirmationActivity.class);
        assertTrue(AppStart.visibleTexts(confirm.getWindow().getDecorView()).contains("Zain Mobile Recharge 3 JD"));
        RecyclerView methods = confirm.findViewById(R.id.paymentMethodsRecyclerView);
        // The first payment method row is chosen by tap(), which sends touch events instead of
        // calling performClick.
        tap(methods, methods.getChildAt(0));
        confirm.findViewById(R.id.button5).performClick();
        // Paying by card opens a dialog with three one-digit fields. The loop types 1, 2 and 3,
        // the CVV the card was saved with, and the dialog's negative button then submits them.
        EditText[] cvv = {ShadowDialog.getLatestDialog().findViewById(R.id.otp_txt),
                ShadowDialog.getLatestDialog().findViewById(R.id.otp_txt2), ShadowDialog.getLatestDialog().findViewById(R.id.otp_txt3)};
        for (int i = 0; i < 3; i++) {
            cvv[i].setText(String.valueOf(i + 1));
        }
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.settle(2000);

        Activity display = next(VoucherDisplayActivity.class);
        // The backend's operator view of the user lists the vouchers bought; index 0 is this
        // test's purchase.
        JSONObject bought = TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null)
                .getJSONArray("vouchers").getJSONObject(0);
        assertEquals("3", bought.getString("denomination"));
        assertTrue(AppStart.visibleTexts(display.getWindow().getDecorView()).contains(bought.getString("voucher_code")));
        // Done leads back to MainActivityTabs, which next() builds fresh. Its page 4 must then
        // list the voucher with its amount and code.
        display.findViewById(R.id.done_btn).performClick();
        Activity home = next(MainActivityTabs.class);
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(4);
        AppStart.settle(2000);
        assertTrue(AppStart.visibleTexts(home.findViewById(R.id.listViewVouchers)).contains("3 JD"));
        assertTrue(AppStart.visibleTexts(home.findViewById(R.id.listViewVouchers)).contains(bought.getString("voucher_code")));
    }

    @Test
    public void aTalabatVoucherPaidFromTheBankWithTheCodeIsListedInVouchers() throws Exception {
        String phone = "0791100302";
        // The helper returns the tabs already on page 4, for a user with a linked bank method
        // holding 5000 points.
        Activity tabs = signedInWithBankOnVouchersTab(phone);
        ((RecyclerView) tabs.findViewById(R.id.servicesRecylerView)).getChildAt(1).performClick();
        // Row 1 of the services list opened this screen. Its row 0 is the 10 JD item named on the
        // confirmation.
        Activity denominations = next(VouchersDenominationsActivity.class);
        ((RecyclerView) denominations.findViewById(R.id.listView)).getChildAt(0).performClick();
        AppStart.settle(2000);
        Activity confirm = next(WafiiPAYConfirmationActivity.class);
        assertTrue(AppStart.visibleTexts(confirm.getWindow().getDecorView()).contains("Talabat 10 JD"));
        payWithTheBank(confirm, phone);

        // A bank purchase ends on the success screen, not the voucher display, and OK leads back
        // to the tabs.
        Activity success = next(WafiiPAYSuccessActivity.class);
        success.findViewById(R.id.ok_btn).performClick();
        Activity home = next(MainActivityTabs.class);
        AppStart.settle(2000);
        JSONObject bought = TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null)
                .getJSONArray("vouchers").getJSONObject(0);
        ListView owned = home.findViewById(R.id.listViewVouchers);
        assertTrue(AppStart.visibleTexts(owned).contains("10 JD"));
        assertTrue(AppStart.visibleTexts(owned).contains(bought.getString("voucher_code")));
        // Clicking an owned voucher row copies its code to the clipboard. The test reads the
        // clipboard back and compares it with the backend's code.
        owned.performItemClick(owned.getChildAt(0), 0, 0);
        assertEquals(bought.getString("voucher_code"), ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aMarketVoucherIsShownAsABarcodeForTheTill() throws Exception {
        String phone = "0791100304";
        RecyclerView services = signedInWithBankOnVouchersTab(phone).findViewById(R.id.servicesRecylerView);
        // The target row sits at adapter position 4 and may not be laid out yet, so the list is
        // scrolled and settled first. findViewHolderForAdapterPosition returns null for a position
        // with no bound view, and getChildAt counts only the children that are laid out.
        services.scrollToPosition(4);
        AppStart.settle(300);
        services.findViewHolderForAdapterPosition(4).itemView.performClick();
        Activity denominations = next(VouchersDenominationsActivity.class);
        ((RecyclerView) denominations.findViewById(R.id.listView)).getChildAt(0).performClick();
        AppStart.settle(2000);
        payWithTheBank(next(WafiiPAYConfirmationActivity.class), phone);

        next(WafiiPAYSuccessActivity.class).findViewById(R.id.ok_btn).performClick();
        ListView owned = next(MainActivityTabs.class).findViewById(R.id.listViewVouchers);
        // Clicking this owned voucher opens a BarCodeDialog. The dialog must show the backend's
        // code as text and have a drawable set on barcode_img.
        owned.performItemClick(owned.getChildAt(0), 0, 0);
        String code = TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null)
                .getJSONArray("vouchers").getJSONObject(0).getString("voucher_code");
        Dialog barcode = ShadowDialog.getLatestDialog();
        assertTrue(barcode instanceof BarCodeDialog);
        assertTrue(AppStart.visibleTexts(barcode.getWindow().getDecorView()).contains(code));
        assertNotNull(((ImageView) barcode.findViewById(R.id.barcode_img)).getDrawable());
    }

    @Test
    public void aDonationOfAPresetAmountIsPaidFromTheBank() throws Exception {
        String phone = "0791100303";
        Activity tabs = signedInWithBankOnVouchersTab(phone);
        ((RecyclerView) tabs.findViewById(R.id.servicesRecylerView)).getChildAt(2).performClick();
        Activity donation = next(DonationActivity.class);
        assertTrue(AppStart.visibleTexts(donation.getWindow().getDecorView()).contains("Hope Food Bank"));
        // button2 picks the preset amount, which the backend later records as 10.0. donate_btn
        // then opens the shared confirmation screen.
        donation.findViewById(R.id.button2).performClick();
        donation.findViewById(R.id.donate_btn).performClick();
        AppStart.settle(2000);
        Activity confirm = next(WafiiPAYConfirmationActivity.class);
        payWithTheBank(confirm, phone);

        next(WafiiPAYSuccessActivity.class);
        JSONObject user = TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null);
        // The donation is stored as a transaction of kind "donation" for business "7", with status
        // paid.
        JSONObject donated = user.getJSONArray("transactions").getJSONObject(0);
        assertEquals("donation", donated.getString("kind"));
        assertEquals("7", donated.getString("business_id"));
        assertEquals(10.0, donated.getDouble("amount"), 0.001);
        assertEquals("paid", donated.getString("status"));
        // The method at index 1 of the record reports 4000 points. That is 1000 fewer than the
        // 5000 granted when the helper linked the bank, for a donation of 10.
        assertEquals("4000", user.getJSONArray("methods").getJSONObject(1).getString("points"));
    }

    /**
     * Signs the user in, links a bank method with 5000 points and returns MainActivityTabs settled
     * on page 4. The provider-code call returns the secret key that the link call must present, so
     * the two calls run in this order.
     */
    private static Activity signedInWithBankOnVouchersTab(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.signIn(app, phone, "Voucher Buyer");
        String key = TestBackend.call("POST", "operator/provider-code", new JSONObject().put("phone_number", phone)
                .put("bank_name", "Arab Bank").put("points", "5000"), null).getString("secret_key");
        TestBackend.call("POST", "methods/bank/link", new JSONObject().put("bank_name", "Arab Bank").put("secret_key", key),
                new SessionManager(app).getSessionToken());
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // ShadowMediaPlayer rejects a data source that has no MediaInfo registered. The payment
        // success sound is therefore registered with a 1000 ms duration and no preparation delay
        // before any screen can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.paymentsuccess), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity tabs = Robolectric.buildActivity(MainActivityTabs.class).setup().get();
        AppStart.settle(2000);
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(4);
        AppStart.settle(2000);
        return tabs;
    }

    /**
     * Selects the first payment method, presses pay and types the one-time code the backend issued
     * for this phone. No button is pressed after the code is typed, because setting the text is
     * what submits it. The last settle lets the payment finish before the caller looks for the
     * next screen.
     */
    private static void payWithTheBank(Activity confirm, String phone) throws Exception {
        RecyclerView methods = confirm.findViewById(R.id.paymentMethodsRecyclerView);
        tap(methods, methods.getChildAt(0));
        confirm.findViewById(R.id.button5).performClick();
        AppStart.settle(2000);
        // The code is read only after pay has been pressed and settled, so the backend has had
        // time to issue it.
        String otp = TestBackend.call("GET", "operator/payment-otp?phone_number=" + phone, null, null).getString("otp");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.otp_txt)).setText(otp);
        AppStart.settle(2000);
    }

    /**
     * Builds the given screen from the intent AppStart.started reports for it, so the extras the
     * app put in reach the new activity. If no start of that class was recorded, the test fails
     * with a message naming the class.
     */
    private static Activity next(Class<? extends Activity> screen) throws Exception {
        Intent intent = AppStart.started(screen);
        assertNotNull(screen.getName() + " was not started", intent);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppStart.settle(2000);
        return activity;
    }

    /**
     * Sends a touch down and up to the list at the centre of a row. getLeft and getTop are
     * relative to the list, so the point is in the list's own coordinates. For example, a row at
     * left 0 and top 120 that is 300 wide and 100 high is touched at (150, 170). The up event
     * keeps the down time and is stamped 50 ms later.
     */
    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
