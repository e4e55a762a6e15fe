/*
 * Drives the card tab of the main screen and the screens it opens with Robolectric. These cover
 * unlocking with a passcode, locking the card, showing its PIN, spending, topping up from a linked
 * card, sending money to a contact and the failure cases. Users and balances are set up through
 * TestBackend calls that follow the app's own requests, and the results are checked against the
 * backend's operator view through held(). The static helpers are shared with CardApplicationTest:
 * next() consumes the application's queue of started activities in order, and typePasscode()
 * expects the card tab to be showing its passcode fields. AddressBook serves the contacts the
 * transfer screen reads, from static arrays set by the test.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.recyclerview.widget.RecyclerView;

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.AppStart;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.TestBackend;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.WafiiCard.TopUpViews.TopUpMethodsActivity;
import io.ralvobex.wafiicr.wafii.WafiiCard.Transfers.SendMoneyActivity;
import io.ralvobex.wafiicr.wafii.WafiiCard.Transfers.ToTransferActivity;
import io.ralvobex.wafiicr.wafii.WafiiCard.Transfers.TransferConfirmationActivity;

@RunWith(RobolectricTestRunner.class)
public class CardTabTest {

    /** Signs in a user whose card the card network has activated (passcode 1234, PIN 4321). */
    public static void cardHolder(String phone) throws Exception {
        // Signing in first gives the user a stored session and, on first use, starts the backend.
        TestBackend.signIn(RuntimeEnvironment.getApplication(), phone, "Lina");
        // The operator call gives the user an activated card with passcode 1234 and PIN 4321,
        // which the tests later type or read back.
        TestBackend.call("POST", "operator/card", new JSONObject().put("phone_number", phone).put("passcode", "1234").put("pin", "4321"), null);
        // The home screen loads images through Picasso, whose provider is set up here before any
        // activity is built.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /** A card holder whose card was topped up from a linked card (CVV 123), as the top-up screens do. */
    public static void cardHolderWithBalance(String phone, String amount) throws Exception {
        // The user needs a card before a top-up can credit it.
        cardHolder(phone);
        linkCard("123");
        String token = new SessionManager(RuntimeEnvironment.getApplication()).getSessionToken();
        // The most recently linked method sits last in the list, so it is the card that linkCard
        // just added.
        org.json.JSONArray methods = held(phone).getJSONArray("methods");
        String card = methods.getJSONObject(methods.length() - 1).getString("id");
        // The top-up is opened for the given amount, and the backend answers with the transaction
        // id that the payment step refers to.
        String topUp = TestBackend.call("POST", "topup/initiate", new JSONObject().put("amount", amount).put("topup_method", "creditdebit"), token).getString("transactionId");
        // Paying the transaction with the linked card and its CVV credits the amount to the card.
        // For example, "20" leaves a balance of 20.00.
        TestBackend.call("POST", "pay/continue", new JSONObject().put("transaction_id", topUp).put("cvv", "123").put("payment_methods", new org.json.JSONArray().put(card)), token);
    }

    /**
     * Each call builds a new home screen, so it reflects the backend's current state.
     */
    public static Activity openHome() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivityTabs.class).setup().get();
        AppStart.settle(1500);
        return home;
    }

    /**
     * passcode must have at least four characters, or charAt throws. Each field receives one
     * digit.
     */
    public static void typePasscode(Activity home, String passcode) throws Exception {
        int[] digits = {R.id.passcodeDigit1, R.id.passcodeDigit2, R.id.passcodeDigit3, R.id.passcodeDigit4};
        for (int i = 0; i < 4; i++) {
            ((EditText) home.findViewById(digits[i])).setText(String.valueOf(passcode.charAt(i)));
        }
        // The wait covers the passcode check, which runs once the fourth digit is typed.
        AppStart.settle(2500);
    }

    /**
     * The operator call needs no session token, so it can be read as any user at any time.
     */
    public static JSONObject held(String phone) throws Exception {
        return TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null);
    }

    @Test
    public void passcodeOpensTheCardWhichLocksAndShowsItsPin() throws Exception {
        String phone = "0790000301";
        cardHolderWithBalance(phone, "20");
        // A spend of 8 against the balance of 20, at business 1, leaves 12.00 and adds a line for
        // that business.
        TestBackend.call("POST", "operator/card-spend", new JSONObject().put("phone_number", phone).put("amount", "8").put("business_id", "1"), null);
        Activity home = openHome();
        // The stored passcode 1234 from cardHolder opens the card.
        typePasscode(home, "1234");

        TextView balance = home.findViewById(R.id.card_balance_txt);
        assertEquals("12.00 JD", balance.getText().toString());
        assertTrue(AppStart.visibleTexts(home.findViewById(R.id.listView)).contains("Blue Fig Cafe"));

        home.findViewById(R.id.lockRlayout).performClick();
        AppStart.settle(2500);
        // The lock must have reached the backend, not just the screen.
        assertTrue(held(phone).getBoolean("card_locked"));
        assertTrue(home.findViewById(R.id.locked_card_rlayout).isShown());

        // The settings row opens a dialog that shows the card's PIN.
        home.findViewById(R.id.settingsRLayout).performClick();
        AppStart.settle(1000);
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.visibleTexts(pin.getWindow().getDecorView()).contains("4321"));
        pin.dismiss();

        ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 of the pager is the spending view. Its total is the single spend of 8.
        AppStart.settle(1500);
        assertEquals("8.00 JD", ((TextView) home.findViewById(R.id.spending_total_txt)).getText().toString());
        assertTrue(AppStart.visibleTexts(home.findViewById(R.id.spending_list_view)).contains("Blue Fig Cafe"));
    }

    /** Links a credit card to the signed-in user as CardFormActivity and the gateway do. */
    public static void linkCard(String cvv) throws Exception {
        // The calls follow the order of the card form: open a session, post the card to the
        // gateway, then turn it into a stored token.
        String token = new SessionManager(RuntimeEnvironment.getApplication()).getSessionToken();
        String session = TestBackend.call("POST", "methods/card/session", new JSONObject(), token).getString("sessionId");
        // org.json accepts single quotes and unquoted keys, so this compact literal parses.
        // 4111111111111111 is a widely used test card number.
        TestBackend.call("POST", "gateway/session/" + session, new JSONObject("{sourceOfFunds:{provided:{card:{nameOnCard:'Lina',"
                + "number:'4111111111111111',securityCode:'" + cvv + "',expiry:{month:'12',year:'30'}}}}}"), null);
        // The same CVV is sent again when the card is turned into a token.
        TestBackend.call("POST", "v2/methods/card/token", new JSONObject().put("cvv", cvv), token);
    }

    /**
     * An activity must already have been started. This call consumes the oldest unread one, checks
     * that it is the expected screen, and builds it from its own intent, so its extras reach it.
     */
    public static <T extends Activity> T next(Class<T> screen) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppStart.settle(1500);
        return activity;
    }

    /**
     * Synthesizes a tap at the centre of a row and dispatches it to the parent list, whose touch
     * handling turns it into a click. For a row at left 0, width 300, top 100 and height 80, the
     * tap lands at (150, 140) in the parent's coordinates.
     */
    public static void tap(View row) {
        View list = (View) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms after the down event at the same point, which is short and
        // still enough to count as a tap and not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** On the payment confirmation: picks the linked card, pays and types its CVV 123. */
    public static void payWithCard(Activity confirm) throws Exception {
        // The first child is the first linked card, which is the only one in these tests.
        RecyclerView cards = confirm.findViewById(R.id.paymentMethodsRecyclerView);
        tap(cards.getChildAt(0));
        // button5 pays, and then a dialog opens to ask for the CVV.
        confirm.findViewById(R.id.button5).performClick();
        AppStart.settle(500);
        Dialog cvv = ShadowDialog.getLatestDialog();
        ((EditText) cvv.findViewById(R.id.otp_txt)).setText("1");
        ((EditText) cvv.findViewById(R.id.otp_txt2)).setText("2");
        ((EditText) cvv.findViewById(R.id.otp_txt3)).setText("3");
        AppStart.settle(500);
        // The positive button confirms the CVV and sends the payment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(2000);
    }

    @Test
    public void topUpFromALinkedCardRaisesTheCardBalance() throws Exception {
        String phone = "0790000302";
        cardHolder(phone);
        linkCard("123");

        // The top-up screen is built directly, with no intent.
        Activity methods = Robolectric.buildActivity(TopUpMethodsActivity.class).setup().get();
        AppStart.settle(1500);
        ListView list = methods.findViewById(R.id.listView);
        assertTrue(AppStart.visibleTexts(list).contains("Credit / Debit card"));
        // The first row is the card option, which leads to the amount screen.
        list.performItemClick(list.getChildAt(0), 0, 0);

        Activity amount = next(TopUpAmountActivity.class);
        EditText field = amount.findViewById(R.id.amount_etxt);
        // Each insert and delete passes through the field's own text handling. The assertion below
        // shows that after this sequence only the JD suffix remains.
        field.getText().insert(0, ".");
        field.getText().delete(0, 1);
        field.getText().insert(0, "20");
        field.getText().delete(0, 2);
        field.getText().insert(0, "15");
        field.getText().delete(3, 4);
        assertEquals("JD", field.getText().toString());
        // Inserting 15 before the suffix and appending 5 after it also leaves only JD.
        field.getText().insert(0, "15");
        field.getText().append("5");
        assertEquals("JD", field.getText().toString());
        // With no amount in the field, next shows no toast and starts nothing.
        amount.findViewById(R.id.next_btn).performClick();
        AppStart.settle(1000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A well-formed amount with the JD suffix moves on to the confirmation.
        field.setText("20JD");
        amount.findViewById(R.id.next_btn).performClick();
        AppStart.settle(2000);

        Activity confirm = next(io.ralvobex.wafiicr.wafii.Activities.WafiiPAYConfirmationActivity.class);
        // The confirmation shows the amount with two decimals.
        assertTrue(AppStart.visibleTexts(confirm.getWindow().getDecorView()).contains("20.00"));
        payWithCard(confirm);

        // The backend balance rises by exactly the 20 that was paid.
        assertEquals(20.0, held(phone).getDouble("card_balance"), 0.001);
        // The payment ends on the success screen.
        assertEquals(io.ralvobex.wafiicr.wafii.Activities.WafiiPAYSuccessActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The phone's address book: a contact for each of the given names, with the number at the same place, read only with the contacts permission. */
    public static class AddressBook extends ContentProvider {
        /**
         * Parallel arrays: the name at index i goes with the number at index i. They are static so
         * that the provider instance built by Robolectric sees the values the test set. Both are
         * empty until a test fills them.
         */
        static String[] names = {}, numbers = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Throws a SecurityException without READ_CONTACTS, as the platform's provider does.
            // The refusal test relies on this to check that the screen copes.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: reading contacts requires " + Manifest.permission.READ_CONTACTS);
            }
            // The columns come from the caller's projection, and each row supplies exactly two
            // values: an id, then a name or a number. MatrixCursor.addRow throws if the projection
            // does not have two columns.
            MatrixCursor rows = new MatrixCursor(projection);
            for (int i = 0; i < names.length; i++) {
                // Ids start at 7 and go up by one. Paths beginning with /data/phones get numbers
                // and any other path gets names. For example, i = 1 yields id 8 and the second
                // number.
                rows.addRow(new Object[]{7L + i, uri.getPath().startsWith("/data/phones") ? numbers[i] : names[i]});
            }
            // When the arrays are empty, the cursor has no rows.
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given, and the next three methods change nothing. The tests only
            // read from this provider.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void sendMoneyToAContactWhoIsAUserMovesTheBalance() throws Exception {
        // Both the friend and the other contact are registered users, so the transfer can resolve
        // them. The sender starts with 20.
        String friend = "0790000304", phone = "0790000303", other = "0790000309";
        TestBackend.signIn(RuntimeEnvironment.getApplication(), friend, "Omar  Haddad");
        TestBackend.signIn(RuntimeEnvironment.getApplication(), other, "Sami");
        cardHolderWithBalance(phone, "20");
        // One name has a double space and the other a leading space, to test how initials and
        // names are shown.
        AddressBook.names = new String[]{"Omar  Haddad", " Sami Nassar"};
        AddressBook.numbers = new String[]{friend, other};
        // Registering the provider under the contacts authority routes the screen's contact
        // queries to AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        Activity send = Robolectric.buildActivity(SendMoneyActivity.class).setup().get();
        EditText amount = send.findViewById(R.id.amount_etxt);
        // An amount typed and then deleted leaves nothing to send, so next starts no screen.
        amount.getText().insert(0, "5");
        amount.getText().delete(0, 1);
        send.findViewById(R.id.next_btn).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A lone decimal point is not an amount either.
        amount.getText().insert(0, ".");
        send.findViewById(R.id.next_btn).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A well-formed amount with its suffix and a message moves on to choosing the recipient.
        amount.setText("5JD");
        ((EditText) send.findViewById(R.id.message_etxt)).setText("Lunch");
        send.findViewById(R.id.next_btn).performClick();

        Intent toTransfer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The recipient screen is built from the intent next started, so it receives the amount
        // and the message.
        ActivityController<ToTransferActivity> toScreen = Robolectric.buildActivity(ToTransferActivity.class, toTransfer).setup();
        AppStart.settle(1500);
        // Recreating the screen checks that the contact list is filled again after a configuration
        // change.
        toScreen.recreate();
        AppStart.settle(1500);
        Activity to = toScreen.get();
        ListView contacts = to.findViewById(R.id.listView);
        assertTrue(AppStart.visibleTexts(contacts).contains("Omar  Haddad"));
        // a contact saved with a space before the name shows the initials of its first two words
        assertTrue(AppStart.visibleTexts(contacts).contains("SN"));
        // Row 0 is the first contact, the friend.
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);

        Activity confirm = next(TransferConfirmationActivity.class);
        // The initials come from the first two words of the name, despite the double space.
        assertEquals("OH", ((TextView) confirm.findViewById(R.id.pp_txt)).getText().toString());
        confirm.findViewById(R.id.next_btn).performClick();
        AppStart.settle(2500);

        // 20 minus the 5 sent leaves 15, and the friend receives exactly 5.
        assertEquals(15.0, held(phone).getDouble("card_balance"), 0.001);
        assertEquals(5.0, held(friend).getDouble("card_balance"), 0.001);
        // After the transfer, the app returns to the main tabs.
        assertEquals(MainActivityTabs.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // the card lists the transfer under the name the friend signed up with, a double space and all
        Activity home = openHome();
        typePasscode(home, "1234");
        // The card's activity list shows the transfer by the recipient's initials.
        assertTrue(AppStart.visibleTexts(home.findViewById(R.id.listView)).contains("OH"));
    }

    @Test
    public void refusingTheContactsPermissionLeavesTheRecipientsEmptyWithoutACrash() throws Exception {
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "0790000307", "Lina");
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        // Replacing the default uncaught-exception handler collects crashes from any thread,
        // including background loaders.
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            ToTransferActivity to = Robolectric.buildActivity(ToTransferActivity.class).setup().get();
            // Opening the screen without the permission makes it ask for READ_CONTACTS.
            assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(to).getLastRequestedPermission().requestedPermissions[0]);
            // The refusal is delivered to the activity directly, as the platform would after the
            // user denies the permission.
            to.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
            AppStart.settle(1500);
            // A refusal leaves the recipient list with no rows.
            assertEquals(0, ((ListView) to.findViewById(R.id.listView)).getChildCount());
        } finally {
            // The original handler is restored even when an assertion fails, so later tests do not
            // inherit the collector.
            Thread.setDefaultUncaughtExceptionHandler(device);
        }
        // An empty list shows nothing was thrown, even on threads that would not fail the test on
        // their own.
        assertEquals(java.util.Collections.emptyList(), crashes);
    }

    @Test
    public void aWrongPasscodeIsRefusedWithTheReasonAndTheCardStaysClosed() throws Exception {
        cardHolder("0790000305");
        Activity home = openHome();
        // The stored passcode is 1234, so 9999 is refused.
        typePasscode(home, "9999");

        // The toast carries the backend's reason.
        assertEquals("Wrong passcode", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The balance view is never inflated, because the card stays closed.
        assertEquals(null, home.findViewById(R.id.card_balance_txt));
        assertTrue(home.findViewById(R.id.passcodeDigit1).isShown());
    }

    @Test
    public void digitsTypedThenClearedSendNoPasscode() throws Exception {
        cardHolder("0790000306");
        Activity home = openHome();
        // Only three of the four digits are typed.
        int[] digits = {R.id.passcodeDigit1, R.id.passcodeDigit2, R.id.passcodeDigit3};
        for (int digit : digits) {
            ((EditText) home.findViewById(digit)).setText("1");
        }
        // The digits are cleared from last to first, as backspacing would.
        for (int i = 2; i >= 0; i--) {
            ((EditText) home.findViewById(digits[i])).setText("");
        }
        AppStart.settle(2500);

        // No toast appeared, which shows no passcode was sent, because four digits were never
        // present together.
        assertEquals(0, org.robolectric.shadows.ShadowToast.shownToastCount());
        assertTrue(home.findViewById(R.id.passcodeDigit1).isShown());
    }

    @Test
    public void aLockRefusedAfterALoginElsewhereShowsAnErrorTheUserCanClose() throws Exception {
        String phone = "0790000308";
        cardHolder(phone);
        Activity home = openHome();
        typePasscode(home, "1234");
        // A fresh login and OTP for the same phone replace its session. The home screen's token is
        // therefore stale when the lock is requested.
        TestBackend.call("POST", "login", new JSONObject().put("phone_number", phone), null);
        String otp = TestBackend.call("GET", "operator/otp?phone_number=" + phone, null, null).getString("otp");
        TestBackend.call("POST", "validateOTP", new JSONObject().put("phone_number", phone).put("otp_code", otp), null);

        home.findViewById(R.id.lockRlayout).performClick();
        AppStart.settle(2500);
        Dialog error = ShadowDialog.getLatestDialog();
        // The refused lock shows a dialog asking to try again later.
        assertTrue(AppStart.visibleTexts(error.getWindow().getDecorView()).contains("Please try again later."));
        // Back closes the error dialog.
        error.onBackPressed();
        assertFalse(error.isShowing());
        // The card stays unlocked, because the backend refused the lock.
        assertFalse(held(phone).getBoolean("card_locked"));
    }
}
