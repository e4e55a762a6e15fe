/*
 * Tests how the app handles a session the backend no longer accepts. An expired token is renewed
 * both by the splash screen at start and by a screen whose request meets expiry, after which the
 * user's repeated tap succeeds. A session closed by a later login logs the user out at start,
 * sends the user to the intro from an ordinary screen, and makes the home screen show why. Tokens
 * are planted and read through SessionManager directly, and logInElsewhere runs a full login
 * through the backend to close the app's session.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.ralvobex.wafiicr.wafii.AppStart;
import io.ralvobex.wafiicr.wafii.NewMainViews.LinkBankAccountActivity;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.TestBackend;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void picasso() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /**
     * Calls the KYC status endpoint with the given token and returns its errFlag; a renewed token
     * must give 0.
     */
    private static int status(String token) throws Exception {
        return TestBackend.call("GET", "kyc/status", null, token).getInt("errFlag");
    }

    @Test
    public void anExpiredSessionIsRenewedAtStartAndWhenAScreenMeetsIt() throws Exception {
        String phone = "0790002001";
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.signIn(app, phone, "Rana Khalil");
        SessionManager session = new SessionManager(app);
        // Plants a token the backend will not accept, so the splash screen has to renew it.
        session.setSessionToken("expired");

        Robolectric.buildActivity(SplashScreen.class).setup();
        AppStart.settle(2000);
        // With the token renewed, start-up continues to the main tabs rather than the intro.
        assertEquals(MainActivityTabs.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals("expired", session.getSessionToken());
        assertEquals(0, status(session.getSessionToken()));

        // a screen whose request meets 1010 renews the token; the user taps again
        String code = TestBackend.call("POST", "operator/provider-code", new JSONObject()
                .put("phone_number", phone).put("bank_name", "Arab Bank").put("points", "500"), null).getString("secret_key");
        // Expires the token again, this time while a screen is in use.
        session.setSessionToken("expired");
        Activity link = Robolectric.buildActivity(LinkBankAccountActivity.class,
                new android.content.Intent(app, LinkBankAccountActivity.class).putExtra("bankName", "Arab Bank")).setup().get();
        ((EditText) link.findViewById(R.id.activation_code_txt)).setText(code);
        link.findViewById(R.id.link_btn).performClick();
        AppStart.settle(1500);
        // The first tap's request met expiry and got the token renewed; the second tap is what
        // links the bank.
        assertNotEquals("expired", session.getSessionToken());
        link.findViewById(R.id.link_btn).performClick();
        AppStart.settle(1500);
        JSONObject held = TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null);
        // Index 1 is the method added by the second tap.
        assertEquals("bank", held.getJSONArray("methods").getJSONObject(1).getString("kind"));
    }

    private static void logInElsewhere(String phone) throws Exception {
        // Logs the same phone in and validates its code directly with the backend, which closes
        // the session the app holds.
        TestBackend.call("POST", "login", new JSONObject().put("phone_number", phone), null);
        String otp = TestBackend.call("GET", "operator/otp?phone_number=" + phone, null, null).getString("otp");
        TestBackend.call("POST", "validateOTP", new JSONObject().put("phone_number", phone).put("otp_code", otp), null);
    }

    @Test
    public void aSessionClosedByALaterLoginLogsTheUserOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.signIn(app, "0790002002", "Sami Nasser");
        logInElsewhere("0790002002");
        // At start the app lands on the intro and clears its logged-in state.
        assertEquals(IntroActivity.class, AppStart.launch().getClass());
        assertFalse(new SessionManager(app).isUserLogged());

        // closed while the app is in use: the screen that meets 1009 sends the user to the intro
        TestBackend.signIn(app, "0790002003", "Hala Odeh");
        logInElsewhere("0790002003");
        Robolectric.buildActivity(AddPaymentMethodActivity.class).setup();
        AppStart.settle(1500);
        assertEquals(IntroActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new SessionManager(app).isUserLogged());

        // the home screen that meets it says why instead of staying blank
        TestBackend.signIn(app, "0790002004", "Ziad Haddad");
        logInElsewhere("0790002004");
        Robolectric.buildActivity(MainActivityTabs.class).setup();
        AppStart.settle(1500);
        // Instead of staying blank, the home screen explains the logout in a toast.
        assertEquals("You logged in on another device", ShadowToast.getTextOfLatestToast());
    }
}
