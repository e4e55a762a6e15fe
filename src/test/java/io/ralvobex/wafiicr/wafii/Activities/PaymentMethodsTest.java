/*
 * Tests adding payment methods: linking a bank with an activation code, linking a card through its
 * bank web page, and choosing the default method on the pay tab. A user is signed in with
 * TestBackend.signIn, screens are built directly, and each screen the app starts is opened from
 * its intent with open(), which checks the expected class. Activity results are handed back by
 * hand with receiveResult, because separately built Robolectric activities do not pass results to
 * each other. Outcomes are checked on the backend's stored user record via methods(), where a
 * newly linked method sits at index 1, after the one method the account already has.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.zxing.client.android.Intents;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import io.ralvobex.wafiicr.wafii.AlertDialog;
import io.ralvobex.wafiicr.wafii.AppStart;
import io.ralvobex.wafiicr.wafii.Models.EWalletProvider;
import io.ralvobex.wafiicr.wafii.NewMainViews.CardFormActivity;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.TestBackend;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsTest {

    /**
     * The Robolectric application shared by the helpers, used to read started intents and to reach
     * the stored session and secure preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Picasso.get() takes its context from this provider, so image-loading screens need it
     * registered.
     */
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /**
     * Returns the next started intent that names a component, passing over implicit ones such as
     * system requests; returns null when none is left.
     */
    private Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * Fails unless the next explicit intent targets the given screen, then builds that screen with
     * the intent so its extras arrive as they would on a device.
     */
    private <T extends Activity> T open(Class<T> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the row of AddPaymentMethodActivity's list whose provider has the given id. */
    private static void tapRow(Activity screen, String id) {
        // Rows are matched through the adapter; performItemClick with a null view still calls the
        // item click listener with the row's position, and the id passed is the position too.
        AdapterView<?> list = screen.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((EWalletProvider) list.getAdapter().getItem(i)).getId().equals(id)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no row has that id, so a missing provider fails here rather than by
        // tapping the wrong row.
        throw new AssertionError("no row " + id);
    }

    /**
     * The "methods" array of the backend's record for the phone, read through the operator
     * endpoint.
     */
    private static JSONArray methods(String phone) throws Exception {
        return TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null).getJSONArray("methods");
    }

    @Test
    public void aBankIsLinkedWithTheCodeItGives() throws Exception {
        String phone = "0790003001";
        TestBackend.signIn(app, phone, "Yara Aziz");
        Activity screen = Robolectric.buildActivity(AddPaymentMethodActivity.class).setup().get();
        AppStart.settle(1500);
        // The list offers three providers once its load request has returned.
        assertEquals(3, ((AdapterView<?>) screen.findViewById(R.id.listView)).getAdapter().getCount());
        tapRow(screen, "bankpoints");

        Activity choose = open(io.ralvobex.wafiicr.wafii.ChooseEwalletActivity.class);
        AppStart.settle(1500);
        AdapterView<?> grid = choose.findViewById(R.id.providers_grid_view);
        // The grid offers a single bank provider, shown as Arab Bank, which is then tapped.
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(AppStart.visibleTexts(choose.getWindow().getDecorView()).contains("Arab Bank"));
        grid.performItemClick(null, 0, 0);

        Activity link = open(io.ralvobex.wafiicr.wafii.NewMainViews.LinkBankAccountActivity.class);
        ((EditText) link.findViewById(R.id.activation_code_txt)).setText("00000000");
        link.findViewById(R.id.link_btn).performClick();
        AppStart.settle(1500);
        assertEquals("Wrong activation code", ShadowToast.getTextOfLatestToast());

        // Issues a real activation code for this phone and bank carrying 1200 points; the backend
        // returns it as secret_key.
        String code = TestBackend.call("POST", "operator/provider-code", new JSONObject()
                .put("phone_number", phone).put("bank_name", "Arab Bank").put("points", "1200"), null).getString("secret_key");
        ((EditText) link.findViewById(R.id.activation_code_txt)).setText(code);
        link.findViewById(R.id.link_btn).performClick();
        AppStart.settle(1500);
        // Confirming the success dialog leads on to a screen started with the "pay" extra.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(200);
        assertTrue(nextStarted().hasExtra("pay"));
        // Index 1 is the bank just linked, and its points are the 1200 given with the code.
        JSONObject bank = methods(phone).getJSONObject(1);
        assertEquals("Arabi Points", bank.getString("title"));
        assertEquals("1200", bank.getString("points"));
    }

    @Test
    public void aCardTypedIntoTheFormIsLinkedOnceItsBankPageCompletesWithoutKeepingItsCvv() throws Exception {
        String phone = "0790003002";
        TestBackend.signIn(app, phone, "Tariq Mansour");
        Activity screen = Robolectric.buildActivity(AddPaymentMethodActivity.class).setup().get();
        AppStart.settle(1500);
        tapRow(screen, "creditdebitcard");

        CardFormActivity form = open(CardFormActivity.class);
        AppStart.settle(1500);
        ((EditText) form.findViewById(R.id.name_on_card_txt)).setText("Tariq Mansour");
        ((EditText) form.findViewById(R.id.card_number_txt)).setText("4111111111111111");
        ((EditText) form.findViewById(R.id.exp_txt)).setText("12/29");
        ((EditText) form.findViewById(R.id.cvv_txt)).setText("123");
        // Tapping link starts the card's bank page instead of linking at once.
        form.findViewById(R.id.link_btn).performClick();
        AppStart.settle(1500);

        // backing out of the card's bank page links nothing
        Intent linking = nextStarted();
        // The CVV must not travel in the intent that opens the bank page.
        assertFalse(linking.hasExtra("cvv"));
        Activity page = Robolectric.buildActivity(io.ralvobex.wafiicr.wafii.NewMainViews.OnboardingCardLinkingActivity.class, linking).setup().get();
        page.onBackPressed();
        // Hands the page's result code and data to the form's onActivityResult, as the system
        // would when the page finishes.
        shadowOf(form).receiveResult(linking, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppStart.settle(1500);
        // Still only the method the account started with.
        assertEquals(1, methods(phone).length());

        // the bank page ends on the callback page, and the form links the card with the CVV typed
        form.findViewById(R.id.link_btn).performClick();
        AppStart.settle(1500);
        // A second tap starts a fresh bank page with a new intent.
        linking = nextStarted();
        page = Robolectric.buildActivity(io.ralvobex.wafiicr.wafii.NewMainViews.OnboardingCardLinkingActivity.class, linking).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        // Reports the callback address as starting to load; the page's web client must treat it as
        // the end of linking and finish with a result.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://callback.example/linking/mepsnew.html", null);
        assertTrue(page.isFinishing());
        shadowOf(form).receiveResult(linking, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppStart.settle(1500);

        // The card number is held only as its last four digits, 1111 from 4111111111111111.
        JSONObject card = methods(phone).getJSONObject(1);
        assertEquals("card", card.getString("kind"));
        assertEquals("1111", card.getString("number"));
        assertEquals("12/29", card.getString("expiry"));
        // No secure-preferences entry exists under the new card's c_id.
        assertFalse(SecurePreferences.contains(app, card.getString("c_id")));
        // The success message is shown in the app's own AlertDialog class, not the platform one;
        // its first button leads on with the "pay" extra.
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppStart.visibleTexts(done.getWindow().getDecorView()).contains("You have successfully linked your card with Wafii!"));
        done.findViewById(R.id.alert_button1).performClick();
        assertTrue(nextStarted().hasExtra("pay"));
    }

    /** Taps the pay tab's pay button and scans a merchant's QR code; returns the confirmation that opens. */
    private static Intent payByQr(Activity tabs) throws Exception {
        // Has the backend mint a QR token for business 1 and amount 5; this is the text a scanner
        // would read.
        String qr = TestBackend.call("POST", "operator/qr", new JSONObject().put("business_id", "1").put("amount", "5"), null)
                .getString("token");
        tabs.findViewById(R.id.pay_btn).performClick();
        // The pay button starts the scanner for a result; the test answers it with the token under
        // the zxing result key.
        Intent scan = shadowOf(tabs).getNextStartedActivityForResult().intent;
        shadowOf(tabs).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qr));
        AppStart.settle(1500);
        // Other tabs may start screens meanwhile, so started() skips ahead to the confirmation
        // intent.
        return AppStart.started(io.ralvobex.wafiicr.wafii.NewMainViews.PaymentConfirmationActivity.class);
    }

    @Test
    public void theDefaultMethodIsChosenOnThePayTabAndPaysAlone() throws Exception {
        String phone = "0790003003";
        TestBackend.signIn(app, phone, "Nour Hamdan");
        // Uses the token signIn stored to link two providers straight through the backend,
        // skipping the link screens.
        String token = new SessionManager(app).getSessionToken();
        for (String provider : new String[]{"Arab Bank", "Zain Cash"}) {
            String code = TestBackend.call("POST", "operator/provider-code", new JSONObject()
                    .put("phone_number", phone).put("bank_name", provider), null).getString("secret_key");
            TestBackend.call("POST", "methods/bank/link", new JSONObject().put("bank_name", provider).put("secret_key", code), token);
        }

        // The tabs are opened with the "pay" extra so the pay controls used below are on screen.
        Activity tabs = Robolectric.buildActivity(MainActivityTabs.class,
                new Intent(app, MainActivityTabs.class).putExtra("pay", "")).setup().get();
        AppStart.settle(2000);
        // Before any default is chosen, the first confirmation comes with a bank selected.
        assertTrue(payByQr(tabs).getBooleanExtra("is_bank_selected", false));

        AdapterView<?> list = tabs.findViewById(R.id.paymentMethodsRecyclerView);
        // Finds the Zain Cash row by its title; if several matched, the last one would be taken.
        int zainCash = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((io.ralvobex.wafiicr.wafii.Models.PaymentMethod) list.getAdapter().getItem(i)).getTitle().equals("zaincash")) {
                zainCash = i;
            }
        }
        // Tapping a row asks for confirmation in the app's dialog; its first button makes that row
        // the default.
        list.performItemClick(null, zainCash, zainCash);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.alert_button1).performClick();
        AppStart.settle(1500);

        // The new default moves to the top of the list.
        assertEquals("zaincash", ((io.ralvobex.wafiicr.wafii.Models.PaymentMethod) list.getAdapter().getItem(0)).getTitle());
        JSONArray held = methods(phone);
        for (int i = 0; i < held.length(); i++) {
            // Exactly the stored zaincash method has is_default 1; every other method has 0.
            assertEquals(held.getJSONObject(i).getString("title").equals("zaincash") ? 1 : 0, held.getJSONObject(i).getInt("is_default"));
        }

        payByQr(tabs);
        JSONArray txns = TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null).getJSONArray("transactions");
        // The latest transaction is the one just made; it must name a single method, the list's
        // first row, which is the default.
        JSONArray paysWith = txns.getJSONObject(txns.length() - 1).getJSONArray("methods");
        assertEquals(1, paysWith.length());
        assertEquals(((io.ralvobex.wafiicr.wafii.Models.PaymentMethod) list.getAdapter().getItem(0)).getId(), paysWith.getString(0));
    }
}
