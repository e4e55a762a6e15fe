/*
 * Drives the sign-up and log-in screens end to end under Robolectric against the test backend,
 * reading one-time codes and stored user records through its operator endpoints. Each test types
 * into views and taps buttons, then runs the main looper with AppStart.settle so that network
 * replies and posted work land before the next check. next() turns the most recently started
 * intent into a set-up activity, so screens are followed one hop at a time in the order the app
 * starts them. The intro test checks instead that the brand strip stops scheduling work once its
 * screen is destroyed.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.ralvobex.wafiicr.wafii.AppStart;
import io.ralvobex.wafiicr.wafii.NewMainViews.OnboardingIntroActivity;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.TestBackend;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Registers Picasso's content provider before each test, since Picasso.get() takes its context
     * from that provider and screens that load images would fail without it.
     */
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /**
     * Builds and sets up the activity named by the next started intent, passing that intent so its
     * extras reach the screen; with no started intent the getComponent call fails, and an unknown
     * class name becomes an AssertionError.
     */
    private static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Asks the backend's operator endpoint for the one-time code it issued to this phone, so the
     * test can type the real code.
     */
    private static String otp(String phone) throws Exception {
        return TestBackend.call("GET", "operator/otp?phone_number=" + phone, null, null).getString("otp");
    }

    @Test
    public void aNewPhoneRegistersAndIsLoggedInWithTheRightCodeOnly() throws Exception {
        // Each test in the document uses its own number, so this phone is unknown to the backend
        // and the login leads to registration.
        String phone = "0790001001";
        TestBackend.ensureStarted();
        Activity intro = AppStart.launch();
        intro.findViewById(R.id.get_started_btn).performClick();

        Activity login = next();
        ((EditText) login.findViewById(R.id.phone_etxt)).setText(phone);
        login.findViewById(R.id.login_btn).performClick();
        // Gives the login request time to come back; only then has the app started the next
        // screen.
        AppStart.settle(1500);

        Activity registration = next();
        assertEquals(RegistrationActivity.class, registration.getClass());
        ((EditText) registration.findViewById(R.id.amount_etxt)).setText("Lina");
        ((EditText) registration.findViewById(R.id.last_name_etxt)).setText("Haddad");
        ((EditText) registration.findViewById(R.id.phone_etxt)).setText(phone);
        registration.findViewById(R.id.gender_etxt).performClick();
        // Picks the option at index 1, which the backend later holds as "female".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        registration.findViewById(R.id.birthday_etxt).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1995, 2, 5) is 5 March 1995, which reaches the
        // backend as "5/3/1995".
        picker.updateDate(1995, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's result reach the birthday field before register is tapped.
        AppStart.settle(200);
        registration.findViewById(R.id.register_btn).performClick();
        AppStart.settle(1500);

        Activity otpScreen = next();
        assertEquals(OTPValidation.class, otpScreen.getClass());
        String code = otp(phone);
        // Chooses a code that cannot match: "11111", or "22222" when the real code happens to be
        // "11111".
        String wrong = code.equals("11111") ? "22222" : "11111";
        ((EditText) otpScreen.findViewById(R.id.otp_txt)).setText(wrong);
        // No button is tapped; setting the code's text is what submits it, and the settle lets the
        // check's reply arrive.
        AppStart.settle(1500);
        assertEquals(otpScreen.getString(R.string.wrong_otp), ShadowToast.getTextOfLatestToast());
        // A wrong code must start no screen at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) otpScreen.findViewById(R.id.otp_txt)).setText(code);
        AppStart.settle(1500);
        Activity methods = next();
        assertEquals(AddPaymentMethodActivity.class, methods.getClass());
        // Reads the session the app stored on this device.
        SessionManager session = new SessionManager(methods);
        assertTrue(session.isUserLogged());
        assertNotEquals("", session.getSessionToken());
        // Cross-checks what the backend stored: the account is verified, first and last names are
        // joined with a space, and the birthday and gender match the choices made above.
        JSONObject held = TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null);
        assertTrue(held.getBoolean("verified"));
        assertEquals("Lina Haddad", held.getString("name"));
        assertEquals("5/3/1995", held.getString("date_of_birth"));
        assertEquals("female", held.getString("gender"));

        // Runs pending posts and replies on the payment-method screen before skip is tapped.
        AppStart.settle(1500);
        methods.findViewById(R.id.skip_btn).performClick();
        assertEquals(MainActivityTabs.class, next().getClass());
    }

    @Test
    public void theIntroScrollsItsBrandStripUntilItIsLeft() throws Exception {
        // setup() runs create, start and resume, so the brand strip's adapter and its scrolling
        // begin before the settle.
        ActivityController<OnboardingIntroActivity> intro = Robolectric.buildActivity(OnboardingIntroActivity.class).setup();
        AppStart.settle(500);
        assertTrue(((RecyclerView) intro.get().findViewById(R.id.brandsListView)).getChildCount() > 0);

        // Leaving the screen must stop the strip's scrolling; after two more seconds of looper
        // time, a main looper with nothing queued reports Duration.ZERO as its next task time.
        intro.pause().stop().destroy();
        AppStart.settle(2000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aRegisteredPhoneLogsInWithItsCode() throws Exception {
        String phone = "0790001002";
        // Registers and verifies the phone directly through the backend, so when the app logs in
        // the number is already known and login goes straight to the code screen.
        TestBackend.call("POST", "register", new JSONObject().put("phone_number", phone).put("name", "Omar Saleh"), null);
        TestBackend.call("POST", "validateOTP", new JSONObject().put("phone_number", phone).put("otp_code", otp(phone)), null);

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_etxt)).setText(phone);
        login.findViewById(R.id.login_btn).performClick();
        AppStart.settle(1500);

        Activity otpScreen = next();
        assertEquals(OTPValidation.class, otpScreen.getClass());
        ((EditText) otpScreen.findViewById(R.id.otp_txt)).setText(otp(phone));
        AppStart.settle(1500);
        assertEquals(AddPaymentMethodActivity.class, next().getClass());
        // The name was only ever given to the backend, so the session must have taken it from the
        // login reply.
        assertEquals("Omar Saleh", new SessionManager(otpScreen).getUserName());
    }
}
