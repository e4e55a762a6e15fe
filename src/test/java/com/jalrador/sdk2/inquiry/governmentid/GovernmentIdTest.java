/*
 * Runs the government ID step under Robolectric with native graphics and the test verification
 * server. The back camera is fed pictures written to a per-test folder. show draws a card bearing
 * a QR or PDF417 code into that folder, and a test swaps it mid-flow to present the ID's second
 * side. Each test drives the screens by their visible text through tap and shown, then reads the
 * submission back from the server by the id in the returned InquiryResponse.
 */
package com.jalrador.sdk2.inquiry.governmentid;

import static com.jalrador.sdk2.inquiry.InquiryTest.shown;
import static com.jalrador.sdk2.inquiry.InquiryTest.result;
import static com.jalrador.sdk2.inquiry.InquiryTest.template;
import static com.jalrador.sdk2.inquiry.InquiryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.jalrador.sdk2.TestVerification;
import com.jalrador.sdk2.inquiry.Inquiry;
import com.jalrador.sdk2.inquiry.InquiryResponse;
import com.jalrador.sdk2.inquiry.InquiryTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GovernmentIdTest {

    /**
     * Runs before each test; show writes its scenes under the folder named by the property set
     * here.
     */
    @Before
    public void startMlKit() throws Exception {
        InquiryTest.startMlKit();
        TestVerification.ensureStarted();
        // CameraX and its cameras outlive a test's application, so the scenes go to a folder of their own.
        System.setProperty("sdk2.camera.folder", Files.createTempDirectory("id-camera").toString());
    }

    /** A government ID step taking a national ID (front and back) or a passport (front). */
    private static JSONObject governmentIdStep() throws Exception {
        // The two classes' type values come back as the idClass part of the submission: id with
        // front and back, pp with the front alone.
        JSONArray idClasses = new JSONArray()
                .put(new JSONObject().put("type", "id").put("sides", new JSONArray().put("front").put("back")))
                .put(new JSONObject().put("type", "pp").put("sides", new JSONArray().put("front")));
        return new JSONObject().put("type", "government_id").put("name", "government_id")
                .put("config", new JSONObject().put("idclasses", idClasses).put("backStepEnabled", true));
    }

    private static Activity launch(Inquiry inquiry) throws Exception {
        // Returns once the list of ID classes is on screen, recognised by its National ID entry.
        return InquiryTest.launch(inquiry, activity -> shown(activity, "National ID"));
    }

    private static void tap(Activity activity, String text) {
        // Searches the whole window's view tree for the text.
        InquiryTest.tap(activity.getWindow().getDecorView(), text);
    }

    /** What the back camera sees: a white card bearing a code of the given format, on a dark table. */
    public static void show(String text, BarcodeFormat format, int width, int height) throws Exception {
        // The code is centred by its own size: a 240 by 240 QR gives left = (640 - 240) / 2 = 200
        // and top = (480 - 240) / 2 = 120.
        BitMatrix code = new MultiFormatWriter().encode(text, format, width, height);
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        int left = (640 - code.getWidth()) / 2;
        int top = (480 - code.getHeight()) / 2;
        // The loops run 10 pixels past the code on every side and paint that margin white. The
        // code plus margin must fit the 640 by 480 picture, since setPixel outside it throws.
        for (int y = -10; y < code.getHeight() + 10; y++) {
            for (int x = -10; x < code.getWidth() + 10; x++) {
                boolean dark = x >= 0 && y >= 0 && x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                picture.setPixel(left + x, top + y, dark ? Color.BLACK : Color.WHITE);
            }
        }
        // The back camera's scene. The picture is written to next.tmp first and renamed onto it,
        // so the scene file is never read half written; the assertion fails if the rename does not
        // happen.
        File scene = new File(System.getProperty("sdk2.camera.folder"), "back/scene.png");
        scene.getParentFile().mkdirs();
        File next = new File(scene.getParentFile(), "next.tmp");
        try (OutputStream out = new FileOutputStream(next)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(next.renameTo(scene));
    }

    private static JSONObject held(String inquiryId) throws Exception {
        // The server's stored record of the inquiry, through its operator endpoint.
        return TestVerification.call("GET", "operator/inquiries/" + inquiryId, null);
    }

    @Test
    public void theCameraCapturesBothSidesOfTheIdWhenItFindsThemAndTheServerHoldsThem() throws Exception {
        // The front scene is in place before launch, so choosing National ID leads to a photo to
        // confirm without any Capture tap.
        template("tmpl_government_id", governmentIdStep());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        show("HASHEMITE KINGDOM OF JORDAN\nNATIONAL ID CARD\nLINA HADDAD", BarcodeFormat.QR_CODE, 240, 240);
        Activity host = launch(Inquiry.fromTemplate("tmpl_government_id").build());

        tap(host, "National ID");
        waitFor(() -> shown(host, "Use this photo"));
        tap(host, "Use this photo");
        waitFor(() -> shown(host, "Turn your ID over and fit its back in the frame"));
        // The scene is swapped only once the back is asked for, and the step again offers the
        // photo by itself.
        show("ANSI 636000090002DL00410267ZJ02900024DLDCAHADDAD\nDCSLINA\nDBB19900101", BarcodeFormat.PDF_417, 480, 160);
        waitFor(() -> shown(host, "Use this photo"));
        tap(host, "Use this photo");

        InquiryResponse.Complete complete = (InquiryResponse.Complete) result(host);
        JSONObject inquiry = held(complete.getInquiryId());
        assertEquals("completed", inquiry.getString("status"));
        JSONObject submission = inquiry.getJSONArray("submissions").getJSONObject(0);
        // Parts arrive as a list; keying them by name lets each be checked in any order, and a
        // repeated name would replace the earlier part.
        JSONObject parts = new JSONObject();
        JSONArray list = submission.getJSONArray("parts");
        for (int i = 0; i < list.length(); i++) {
            parts.put(list.getJSONObject(i).getString("name"), list.getJSONObject(i));
        }
        assertEquals("id", parts.getJSONObject("idClass").getString("value"));
        assertEquals("auto", parts.getJSONObject("captureMethod").getString("value"));
        // Over 1000 bytes per side means real image data was uploaded.
        assertTrue(parts.getJSONObject("front").getInt("byteSize") > 1000);
        assertTrue(parts.getJSONObject("back").getInt("byteSize") > 1000);
        assertEquals("id", inquiry.getJSONObject("fields").getJSONObject("identificationClass").getString("value"));
    }

    @Test
    public void theCaptureButtonIsOfferedAfterAWhileItsPictureCanBeRetakenAndBackOnTheCameraReturnsToTheList() throws Exception {
        template("tmpl_government_id_manual", governmentIdStep());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        show("PASSPORT", BarcodeFormat.QR_CODE, 200, 200);
        Activity host = launch(Inquiry.fromTemplate("tmpl_government_id_manual").build());

        tap(host, "Passport");
        waitFor(() -> shown(host, "Fit the photo page of your passport in the frame"));
        // Right after the framing prompt, the Capture button is not yet offered.
        assertTrue(!shown(host, "Capture"));
        // Back from the camera returns to the class list rather than leaving the step.
        host.onBackPressed();
        waitFor(() -> shown(host, "National ID"));
        tap(host, "Passport");
        waitFor(() -> shown(host, "Capture"));
        tap(host, "Capture");
        // Retake returns to the framing prompt, and Capture has to be waited for again.
        waitFor(() -> shown(host, "Retake"));
        tap(host, "Retake");
        waitFor(() -> shown(host, "Fit the photo page of your passport in the frame"));
        waitFor(() -> shown(host, "Capture"));
        tap(host, "Capture");
        waitFor(() -> shown(host, "Use this photo"));
        tap(host, "Use this photo");

        InquiryResponse.Complete complete = (InquiryResponse.Complete) result(host);
        JSONArray parts = held(complete.getInquiryId()).getJSONArray("submissions").getJSONObject(0).getJSONArray("parts");
        JSONObject byName = new JSONObject();
        for (int i = 0; i < parts.length(); i++) {
            byName.put(parts.getJSONObject(i).getString("name"), parts.getJSONObject(i));
        }
        assertEquals("pp", byName.getJSONObject("idClass").getString("value"));
        assertEquals("manual", byName.getJSONObject("captureMethod").getString("value"));
        // The passport submission holds exactly five parts.
        assertEquals(1, parts.length() - 4);
        assertTrue(byName.getJSONObject("front").getInt("byteSize") > 1000);
    }

    @Test
    public void aRefusedCameraIsToldOnTheListWhichStaysAndCancelLeavesTheStep() throws Exception {
        template("tmpl_government_id_refused", governmentIdStep());
        // With the camera denied, choosing Passport asks for it, and the request is answered as
        // denied using the code the shadow recorded.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity host = launch(Inquiry.fromTemplate("tmpl_government_id_refused").build());

        tap(host, "Passport");
        waitFor(() -> shadowOf(host).getLastRequestedPermission() != null);
        int requestCode = shadowOf(host).getLastRequestedPermission().requestCode;
        host.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        // The refusal is shown over the class list, which stays on screen.
        waitFor(() -> shown(host, "The camera is needed to take pictures of your ID. Allow it to go on."));
        assertTrue(shown(host, "Passport"));

        // Cancel ends the inquiry while the server still records the government_id step.
        tap(host, "Cancel");
        InquiryResponse.Cancel cancel = (InquiryResponse.Cancel) result(host);
        assertEquals("government_id", held(cancel.getInquiryId()).getString("step"));
    }
}
