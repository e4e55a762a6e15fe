/*
 * Drives the card application from the home screen's card tab through to an activated card, using
 * Robolectric, the backend stub's operator calls and the identity SDK's test helpers. One test
 * walks an invited applicant through the invitation code, the identity check, the personal details
 * and the map address. Another covers the initial top-up and the passcode activation. The rest
 * cover wrong input, a cancelled check and a check that fails or is refused. Each step reads the
 * user's kyc_status from the backend through CardTabTest.held and checks which card-tab fragment
 * MainActivityTabs then shows. The identityCheck and returnResult helpers must be used as a pair,
 * because the first only peeks at the intent that the second consumes.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard;

import static io.ralvobex.wafiicr.wafii.WafiiCard.CardTabTest.held;
import static io.ralvobex.wafiicr.wafii.WafiiCard.CardTabTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BarcodeFormat;
import com.jalrador.sdk2.inquiry.governmentid.GovernmentIdTest;
import com.jalrador.sdk2.inquiry.selfie.SelfieTest;

import com.jalrador.sdk2.TestVerification;
import com.jalrador.sdk2.inquiry.InquiryTest;
import com.jalrador.sdk2.inquiry.internal.InquiryActivity;

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.Activities.WafiiPAYConfirmationActivity;
import io.ralvobex.wafiicr.wafii.AppStart;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.TestBackend;
import io.ralvobex.wafiicr.wafii.WafiiCardOnboarding.AdditionalInfoActivity;
import io.ralvobex.wafiicr.wafii.WafiiCardOnboarding.KYCTopUpCard;
import io.ralvobex.wafiicr.wafii.WafiiCardOnboarding.PersonaActivity;
import io.ralvobex.wafiicr.wafii.WafiiCardOnboarding.SetAddressMapsActivity;
import stubs.verification.VerificationServer;

@RunWith(RobolectricTestRunner.class)
public class CardApplicationTest {

    /** The card tab's fragment: the pager's page 0 (FragmentStatePagerAdapter adds its pages in order). */
    public static Fragment cardTab(Activity home) {
        // Walks the activity's fragments in the manager's order and returns the first one that has
        // a view attached to a parent. Pages with no view, or with a view not yet placed in the
        // layout, are skipped.
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && fragment.getView() != null && fragment.getView().getParent() != null) {
                return fragment;
            }
        }
        // Returns null when no fragment has an attached view.
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void invitedApplicantPassesTheIdentityCheckSendsDetailsAndAddressThenTheCardTabAsksForTheInitialTopUp() throws Exception {
        // Each test uses its own phone numbers, because the backend keeps every user for the whole
        // JVM.
        String inviter = "0790000311", phone = "0790000312";
        TestBackend.signIn(RuntimeEnvironment.getApplication(), inviter, "Sami");
        // The inviter's record supplies a referral code that the applicant then enters as an
        // invitation code.
        String code = held(inviter).getString("referral_code");
        TestBackend.signIn(RuntimeEnvironment.getApplication(), phone, "Lina");
        // This operator call sets the applicant's status to 19. At that status the test finds the
        // invitation-code field on the home screen.
        TestBackend.call("POST", "operator/kyc", new JSONObject().put("phone_number", phone).put("status", "19"), null);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);

        Activity home = Robolectric.buildActivity(MainActivityTabs.class).setup().get();
        AppStart.settle(1500);
        ((EditText) home.findViewById(R.id.invitation_code_etxt)).setText(code);
        home.findViewById(R.id.submit_code_btn).performClick();
        AppStart.settle(1500);
        // Once the code is accepted, the backend status drops to 0.
        assertEquals(0, held(phone).getInt("kyc_status"));
        // next() builds the MainActivityTabs instance that accepting the code started. Its card
        // tab should now be the card intro.
        Fragment intro = cardTab(next(MainActivityTabs.class));
        assertEquals(CardIntroActivity.class, intro.getClass());

        // the identity check runs the template's steps: the country, the ID's two sides, a selfie
        InquiryTest.startMlKit();
        // A fresh temporary folder for the SDK's camera scenes. SelfieTest later places the front
        // camera's scene in its "front" subfolder.
        System.setProperty("sdk2.camera.folder", Files.createTempDirectory("kyc-camera").toString());
        // The camera permission is granted up front, so the check can open the camera without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        intro.getView().findViewById(R.id.get_card_btn).performClick();
        // The applicant screen is built from the intent that the get-card button started.
        Activity applicant = Robolectric.buildActivity(PersonaActivity.class, AppStart.started(PersonaActivity.class)).setup().get();
        Activity inquiry = identityCheck(applicant);
        InquiryTest.find(inquiry, "continue").performClick();
        // The ID's front is shown to the camera as a QR code carrying printed text, and the SDK
        // then asks which kind of document it is.
        GovernmentIdTest.show("HASHEMITE KINGDOM OF JORDAN\nNATIONAL ID CARD\nLINA HADDAD", BarcodeFormat.QR_CODE, 240, 240);
        InquiryTest.waitFor(() -> InquiryTest.shown(inquiry, "National ID"));
        InquiryTest.tap(inquiry.getWindow().getDecorView(), "National ID");
        InquiryTest.waitFor(() -> InquiryTest.shown(inquiry, "Use this photo"));
        InquiryTest.tap(inquiry.getWindow().getDecorView(), "Use this photo");
        // The back of the ID is shown as a PDF417 barcode with its own payload. It is confirmed
        // with a second "Use this photo".
        GovernmentIdTest.show("ANSI 636000090002DL00410267ZJ02900024DLDCAHADDAD\nDCSLINA", BarcodeFormat.PDF_417, 480, 160);
        InquiryTest.waitFor(() -> InquiryTest.shown(inquiry, "Use this photo"));
        InquiryTest.tap(inquiry.getWindow().getDecorView(), "Use this photo");
        // Places a centred face in the front camera's scene for the selfie step.
        SelfieTest.scene(new File(System.getProperty("sdk2.camera.folder"), "front"), "face.png", SelfieTest.CENTER);
        // The selfie step is ready once its start button exists and is shown.
        InquiryTest.waitFor(() -> inquiry.findViewById(R.id.start_button) != null && inquiry.findViewById(R.id.start_button).isShown());
        inquiry.findViewById(R.id.start_button).performClick();
        // The countdown and the flash complete the selfie capture, after which the SDK finishes
        // with a result.
        SelfieTest.countDown(inquiry);
        SelfieTest.flash(inquiry);
        // The check's result is handed back to the applicant screen. That screen sends the inquiry
        // to the backend, and the backend stores an id that begins with "inq_".
        returnResult(applicant, inquiry);
        assertTrue(held(phone).getString("inquiry_id").startsWith("inq_"));

        // Any digits are accepted for the national ID, as long as the backend later echoes them
        // back.
        Activity info = next(AdditionalInfoActivity.class);
        ((EditText) info.findViewById(R.id.national_id_etxt)).setText("9901234567");
        ((EditText) info.findViewById(R.id.address_etxt)).setText("Amman, Jabal Amman");
        // Submitting the details starts the map address screen, which next() picks up further
        // down.
        info.findViewById(R.id.next_btn).performClick();
        AppStart.settle(1500);

        // The location permissions and a simulated GPS fix are set before the map screen is built,
        // so it has a position to read on creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.95);
        here.setLongitude(35.91);
        here.setTime(System.currentTimeMillis());
        // The fix at latitude 31.95 and longitude 35.91 is the value that the save call sends as
        // the user's latitude.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Activity address = next(SetAddressMapsActivity.class);
        ((EditText) address.findViewById(R.id.home_address_etxt)).setText("Rainbow Street 12");
        address.findViewById(R.id.save_address_btn).performClick();
        AppStart.settle(1500);

        // The fields asserted below were all sent by the app's own screens during this test.
        JSONObject user = held(phone);
        assertEquals("9901234567", user.getString("national_id_no"));
        assertEquals("Rainbow Street 12", user.getString("home_address"));
        // The latitude comes back as the string "31.95", the same number the simulated fix
        // carried.
        assertEquals("31.95", user.getString("latitude"));
        // After the details and the address, the status is 6, and the card tab switches to the
        // initial top-up screen.
        assertEquals(6, user.getInt("kyc_status"));
        assertEquals(KYCTopUpCard.class, cardTab(next(MainActivityTabs.class)).getClass());
    }

    @Test
    public void initialTopUpSendsTheCardWhichIsActivatedWithAPasscode() throws Exception {
        String phone = "0790000313";
        TestBackend.signIn(RuntimeEnvironment.getApplication(), phone, "Lina");
        // Starts the user at status 6, so the card tab opens directly on the initial top-up
        // screen.
        TestBackend.call("POST", "operator/kyc", new JSONObject().put("phone_number", phone).put("status", "6"), null);
        // A card linked with CVV 123 fills the confirmation's list of payment methods, which
        // payWithCard picks from.
        CardTabTest.linkCard("123");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);

        Activity home = Robolectric.buildActivity(MainActivityTabs.class).setup().get();
        AppStart.settle(1500);
        // next_btn on the top-up screen starts the payment confirmation.
        home.findViewById(R.id.next_btn).performClick();
        AppStart.settle(1500);
        // payWithCard taps the first linked card, pays and types CVV 123.
        CardTabTest.payWithCard(next(WafiiPAYConfirmationActivity.class));
        JSONObject user = held(phone);
        // After the top-up the status is 2 and the card holds 50.00. The test types no amount, so
        // 50 is the amount the app sent itself.
        assertEquals(2, user.getInt("kyc_status"));
        assertEquals(50.0, user.getDouble("card_balance"), 0.001);

        // At status 2, the card tab shows the image screen.
        assertEquals(ImageDisplayActivity.class, cardTab(CardTabTest.openHome()).getClass());
        // The operator call moves the user to status 4. At that status, a newly opened home screen
        // asks for a new passcode.
        TestBackend.call("POST", "operator/kyc", new JSONObject().put("phone_number", phone).put("status", "4"), null);
        home = CardTabTest.openHome();
        ((EditText) home.findViewById(R.id.new_passcode_etxt)).setText("2580");
        ((EditText) home.findViewById(R.id.confirm_passcode_etxt)).setText("2580");
        // Both passcode fields hold the same four digits, so the activation reaches the backend.
        home.findViewById(R.id.activate_card_btn).performClick();
        AppStart.settle(1500);

        // Activation moves the status to 5, and the next home screen shows the passcode entry tab
        // together with the referral row.
        assertEquals(5, held(phone).getInt("kyc_status"));
        home = next(MainActivityTabs.class);
        assertEquals(PassCodeActivity.class, cardTab(home).getClass());
        assertTrue(home.findViewById(R.id.referralRL).isShown());
        // The passcode typed here is the one just set. Once it is accepted, the balance shows with
        // two decimals and the JD suffix.
        CardTabTest.typePasscode(home, "2580");
        assertNotNull(home.findViewById(R.id.card_balance_txt));
        assertEquals("50.00 JD", ((android.widget.TextView) home.findViewById(R.id.card_balance_txt)).getText().toString());
    }

    @Test
    public void aWrongInvitationCodeOrUnmatchedPasscodesAreRefusedWithTheReason() throws Exception {
        String phone = "0790000314";
        TestBackend.signIn(RuntimeEnvironment.getApplication(), phone, "Lina");
        // Status 19 puts the invitation-code field on the home screen.
        TestBackend.call("POST", "operator/kyc", new JSONObject().put("phone_number", phone).put("status", "19"), null);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Activity home = CardTabTest.openHome();
        ((EditText) home.findViewById(R.id.invitation_code_etxt)).setText("WAFIINOPE");
        home.findViewById(R.id.submit_code_btn).performClick();
        AppStart.settle(1500);
        // The backend refuses the code, and its reason appears as a toast.
        assertEquals("This invitation code is not valid", ShadowToast.getTextOfLatestToast());
        // The status stays at 19, because a refused code changes nothing on the server.
        assertEquals(19, held(phone).getInt("kyc_status"));

        // Moving to status 4 switches the reopened home screen to the passcode-setting fields.
        TestBackend.call("POST", "operator/kyc", new JSONObject().put("phone_number", phone).put("status", "4"), null);
        home = CardTabTest.openHome();
        ((EditText) home.findViewById(R.id.new_passcode_etxt)).setText("2580");
        ((EditText) home.findViewById(R.id.confirm_passcode_etxt)).setText("2581");
        home.findViewById(R.id.activate_card_btn).performClick();
        // A shorter wait suffices here, because the mismatch toast is expected before anything is
        // sent.
        AppStart.settle(500);
        // The two entries differ only in their last digit, which is enough to be refused.
        assertEquals(home.getString(R.string.passcodes_do_not_match), ShadowToast.getTextOfLatestToast());
        // The unchanged status 4 shows the mismatched entries never activated the card.
        assertEquals(4, held(phone).getInt("kyc_status"));
    }

    /** The identity check that the inquiry activity launches: the SDK's host, started for its result. */
    static Activity identityCheck(Activity applicant) throws Exception {
        // Starts the verification stub, so the SDK's host has a service to talk to.
        TestVerification.ensureStarted();
        // Only peeks at the started-for-result intent, leaving it queued so that returnResult can
        // later take it as the request the result answers.
        Intent check = shadowOf(applicant).peekNextStartedActivityForResult().intent;
        // The host activity is built from the class named in the intent's component, so its class
        // is never referred to directly.
        Activity inquiry = Robolectric.buildActivity(Class.forName(check.getComponent().getClassName()).asSubclass(Activity.class), check).setup().get();
        // The check is ready once its first "continue" button appears.
        InquiryTest.waitFor(() -> InquiryTest.find(inquiry, "continue") != null);
        return inquiry;
    }

    /** Hands the finished identity check's result back to the inquiry activity, as Android does. */
    static void returnResult(Activity applicant, Activity inquiry) throws Exception {
        // The activity finishing is the signal that the SDK has set its result code and data.
        InquiryTest.waitFor(inquiry::isFinishing);
        // Consumes the queued request intent and delivers the check's result code and data to the
        // applicant screen, as the platform's onActivityResult would.
        shadowOf(applicant).receiveResult(shadowOf(applicant).getNextStartedActivityForResult().intent,
                shadowOf(inquiry).getResultCode(), shadowOf(inquiry).getResultIntent());
        // Lets the applicant screen react to the result before the caller asserts.
        AppStart.settle(1500);
    }

    @Test
    public void aCancelledIdentityCheckReturnsToTheMainTabs() throws Exception {
        String phone = "0790000315";
        TestBackend.signIn(RuntimeEnvironment.getApplication(), phone, "Lina");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Activity home = CardTabTest.openHome();
        cardTab(home).getView().findViewById(R.id.get_card_btn).performClick();
        Activity applicant = Robolectric.buildActivity(PersonaActivity.class, AppStart.started(PersonaActivity.class)).setup().get();

        Activity inquiry = identityCheck(applicant);
        // Pressing back on the first step cancels the check.
        inquiry.onBackPressed();
        returnResult(applicant, inquiry);

        // A cancelled check leads back to the main tabs.
        assertNotNull(AppStart.started(MainActivityTabs.class));
        // The status stays 0, and nothing is reported to the backend.
        assertEquals(0, held(phone).getInt("kyc_status"));
    }

    @Test
    public void aCheckThatFailsOrWhoseResultTheServerRefusesSaysSoAndReturnsToTheMainTabsAndTurningTheScreenStartsNoSecondCheck() throws Exception {
        String phone = "0790000316";
        TestBackend.signIn(RuntimeEnvironment.getApplication(), phone, "Lina");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Activity home = CardTabTest.openHome();
        cardTab(home).getView().findViewById(R.id.get_card_btn).performClick();
        // The controller is kept, so the applicant screen can be recreated as on a screen
        // rotation.
        ActivityController<PersonaActivity> applicant = Robolectric.buildActivity(PersonaActivity.class, AppStart.started(PersonaActivity.class)).setup();
        // Recreating the screen exercises the guard against starting the identity check a second
        // time.
        applicant.recreate();
        // Takes the one InquiryActivity intent that was started.
        Intent check = AppStart.started(InquiryActivity.class);
        // A second read finds none, which shows the recreated screen did not start another check.
        assertNull(AppStart.started(InquiryActivity.class));

        // the verification service can't be reached
        String server = TestVerification.ensureStarted();
        // A port is bound and then released at once, so nothing listens there and every connection
        // to it is refused.
        try (ServerSocket gone = new ServerSocket(0)) {
            System.setProperty(VerificationServer.SETTING, "http://127.0.0.1:" + gone.getLocalPort() + "/");
        }
        try {
            Activity inquiry = Robolectric.buildActivity(InquiryActivity.class, check).setup().get();
            InquiryTest.waitFor(inquiry::isFinishing);
            // The intent taken above serves as the request that this result answers.
            shadowOf(applicant.get()).receiveResult(check, shadowOf(inquiry).getResultCode(), shadowOf(inquiry).getResultIntent());
        } finally {
            // Restored in finally, so later checks and tests reach the service again.
            System.setProperty(VerificationServer.SETTING, server);
        }
        AppStart.settle(500);
        // An unreachable service shows the error_try_later toast.
        assertEquals(applicant.get().getString(R.string.error_try_later), ShadowToast.getTextOfLatestToast());
        assertNotNull(AppStart.started(MainActivityTabs.class));

        // the check ends while the user has logged in on another device (the template asks the country alone)
        JSONObject persona = new JSONObject(new String(VerificationServer.class.getResourceAsStream("verification-data.json").readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("templates").getJSONObject("YOUR_PERSONA_TEMPLATE_ID").put("id", "YOUR_PERSONA_TEMPLATE_ID");
        // The template is cut down to its first step, so the check finishes after a single
        // "continue". The full template is posted back in the finally block.
        InquiryTest.template("YOUR_PERSONA_TEMPLATE_ID", persona.getJSONArray("steps").getJSONObject(0));
        try {
            cardTab(CardTabTest.openHome()).getView().findViewById(R.id.get_card_btn).performClick();
            Activity again = Robolectric.buildActivity(PersonaActivity.class, AppStart.started(PersonaActivity.class)).setup().get();
            Activity inquiry = identityCheck(again);
            // A fresh login and OTP for the same phone replace its session on the backend. The
            // token the app stored earlier is therefore stale when the app reports the result.
            TestBackend.call("POST", "login", new JSONObject().put("phone_number", phone), null);
            String otp = TestBackend.call("GET", "operator/otp?phone_number=" + phone, null, null).getString("otp");
            TestBackend.call("POST", "validateOTP", new JSONObject().put("phone_number", phone).put("otp_code", otp), null);
            InquiryTest.find(inquiry, "continue").performClick();
            returnResult(again, inquiry);
        } finally {
            // Posts the full template back, so later checks run every step again.
            TestVerification.call("POST", "operator/templates", persona);
        }
        assertEquals("You logged in on another device", ShadowToast.getTextOfLatestToast());
        assertNotNull(AppStart.started(MainActivityTabs.class));
        // The server refused the report, so no inquiry id was stored and the field stays empty.
        assertEquals("", held(phone).getString("inquiry_id"));
    }
}
