/*
 * Drives the selfie step through the SDK's host activity. Each test stores a template, launches
 * the host the way Inquiry.Contract would, and changes what the front camera sees by writing a new
 * scene file that sorts first in the camera folder. until and settle wait in real time while
 * running due work, and advance moves the looper's clock. shown, countDown and flash wait for the
 * screens the step passes through. At the end a test reads the inquiry's single selfie submission
 * back from the server and checks its parts.
 */
package com.jalrador.sdk2.inquiry.selfie;

import static com.jalrador.sdk2.inquiry.InquiryTest.find;
import static com.jalrador.sdk2.inquiry.InquiryTest.findText;
import static com.jalrador.sdk2.inquiry.InquiryTest.result;
import static com.jalrador.sdk2.inquiry.InquiryTest.template;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import com.jalrador.sdk2.TestVerification;
import com.jalrador.sdk2.inquiry.Inquiry;
import com.jalrador.sdk2.inquiry.InquiryResponse;
import com.jalrador.sdk2.inquiry.InquiryTest;

import io.ralvobex.wafiicr.wafii.R;

/**
 * The selfie step inside an inquiry, as a user takes it. The front camera sees the picture that the
 * test puts in its folder: a face drawn in skin tone with dark eyes and mouth, turned by where they
 * sit. The main looper's clock stands still while the test waits for frames, and moves only where the
 * test moves it, so the countdown and the time-outs run when the test says.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfieTest {

    /**
     * Face codes for scene: NONE draws no face, CENTER a frontal one, LEFT and RIGHT shift the
     * features 50 pixels right or left.
     */
    private static final int NONE = 0;
    public static final int CENTER = 1;
    private static final int LEFT = 2;
    private static final int RIGHT = 3;

    /**
     * Scenes written in this test: each new name is 99999999 minus this count, so the first is
     * 99999999.png, the next 99999998.png, and the newest sorts first.
     */
    private int scenes;
    /**
     * This test's temporary camera folder, also published through the sdk2.camera.folder property.
     */
    private File cameraFolder;
    private final List<ActivityController<? extends Activity>> hosts = new ArrayList<>();

    @Before
    public void startMlKitAndGrantTheCamera() throws Exception {
        // The property is set before startMlKit and before any launch, giving each test an empty
        // folder. The camera is granted for every test, and the refusal test denies it itself.
        cameraFolder = Files.createTempDirectory("selfie-camera").toFile();
        System.setProperty("sdk2.camera.folder", cameraFolder.getPath());
        InquiryTest.startMlKit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The finished hosts go as Android would end them, and the camera with them. */
    @After
    public void endTheHosts() {
        for (ActivityController<? extends Activity> host : hosts) {
            // pause, stop and destroy run in Android's order for each host, including hosts that
            // already finished.
            host.pause().stop().destroy();
        }
        System.clearProperty("sdk2.camera.folder");
    }

    /**
     * selfieType chooses the poses: profile_and_center takes center, left and right, while
     * only_center takes the center alone.
     */
    private static JSONObject selfieStep(String selfieType) throws Exception {
        return new JSONObject().put("type", "selfie").put("name", "selfie")
                .put("config", new JSONObject().put("selfieType", selfieType).put("backStepEnabled", true));
    }

    /** What the front camera sees from now on: no face, or one looking at it or turned to the person's left or right. */
    private void scene(int face) throws Exception {
        File folder = new File(cameraFolder, "front");
        // Listed before writing, so the loop below deletes only earlier scenes; listFiles gives
        // null while the front folder doesn't exist yet.
        File[] old = folder.listFiles();
        // The camera sees the first file by name: the new one comes first, then the old ones go.
        scene(folder, String.format("%08d.png", 99999999 - scenes++), face);
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
    }

    public static void scene(File folder, String name, int face) throws Exception {
        // A 640 by 480 picture on a blue ground. The face is an oval at (210, 90) spanning 220 by
        // 300, with eyes at x 280 and 340 and a mouth at x 295, each moved by shift.
        BufferedImage picture = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(60, 90, 160));
        g.fillRect(0, 0, 640, 480);
        if (face != NONE) {
            // Turned to the person's left, the face's features move to the right of the camera's picture.
            int shift = face == LEFT ? 50 : face == RIGHT ? -50 : 0;
            // For LEFT, shift 50 puts the eyes at x 330 and 390 and the mouth at 345; RIGHT puts
            // them at 230, 290 and 245.
            g.setColor(new Color(224, 172, 140));
            g.fillOval(210, 90, 220, 300);
            g.setColor(Color.BLACK);
            g.fillOval(280 + shift, 200, 20, 20);
            g.fillOval(340 + shift, 200, 20, 20);
            g.fillRect(295 + shift, 290, 50, 10);
        }
        g.dispose();
        folder.mkdirs();
        // Written beside the folder and then renamed into it, so no partly written file ever
        // carries a scene name; the assertion fails if the rename does not happen.
        File written = new File(folder.getParentFile(), "scene.png");
        ImageIO.write(picture, "png", written);
        assertTrue(written.renameTo(new File(folder, name)));
    }

    /** Starts the SDK's screens for the inquiry as Inquiry.Contract launches them, until the step's instructions show. */
    private Activity launch(Inquiry inquiry) throws Exception {
        TestVerification.ensureStarted();
        // Builds the intent as the Contract would and loads the activity class it names, so the
        // test runs the same host the SDK launches.
        Intent intent = new Inquiry.Contract().createIntent(RuntimeEnvironment.getApplication(), inquiry);
        Class<? extends Activity> host = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume; the controller is kept so
        // @After can end it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(host, intent).setup();
        hosts.add(controller);
        Activity activity = controller.get();
        // Returns once the host is finishing, a continue button from a ui step is visible, or the
        // selfie title shows.
        until(() -> activity.isFinishing() || visible(find(activity, "continue"))
                || visible(findText(activity.getWindow().getDecorView(), activity.getString(R.string.pi2_selfie_title))));
        return activity;
    }

    /** Runs what is due on the main looper, its clock standing still, until the condition holds; at most ten seconds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // Ten seconds of real time. idle runs only tasks due at the paused clock, and the sleep
        // gives work on other threads time to post to the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition still false at the deadline fails with
        // timed out.
        assertTrue("timed out", condition.call());
    }

    /** Runs what is due on the main looper for a second of real time: some ten frames reach the analysis. */
    private static void settle() throws Exception {
        // Unlike until it waits for nothing in particular, so a test can then check that something
        // did not happen in that window.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void advance(long millis) {
        // Moves the paused clock by millis and runs every task that comes due by then; only this
        // moves the countdown and the time-outs on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits up to ten seconds for the resource's text to be visible, then returns that view.
     */
    private static TextView shown(Activity host, int text) throws Exception {
        String s = host.getString(text);
        until(() -> visible(findText(host.getWindow().getDecorView(), s)));
        return findText(host.getWindow().getDecorView(), s);
    }

    private static boolean visible(View view) {
        // isShown is false if the view or any ancestor is not visible, or if the view isn't
        // attached to a window.
        return view != null && view.isShown();
    }

    private static TextView countdown(Activity host) {
        return host.findViewById(R.id.countdown);
    }

    /** From the face found to the end of the countdown: 3, 2, 1, each 600 ms on the clock. */
    public static void countDown(Activity host) throws Exception {
        // After hold still shows, 500 ms on the clock starts the countdown. Each digit is awaited
        // before 600 ms moves to the next, 2300 ms in all.
        shown(host, R.string.pi2_selfie_hint_hold_still);
        advance(500);
        for (String n : new String[] {"3", "2", "1"}) {
            until(() -> visible(countdown(host)) && n.contentEquals(countdown(host).getText()));
            advance(600);
        }
    }

    /** A picture taken: the screen flashes, then the next one is asked for. */
    public static void flash(Activity host) throws Exception {
        // Waits for the flash view, then moves the clock 300 ms so the step goes on to the next
        // pose or submits.
        until(() -> visible(host.findViewById(R.id.flash)));
        advance(300);
    }

    /** The server's record of the inquiry's selfie submission: each part's name and byte size. */
    private static Map<String, Object> submitted(String inquiryId) throws Exception {
        JSONArray submissions = TestVerification.call("GET", "operator/inquiries/" + inquiryId, null).getJSONArray("submissions");
        // Exactly one submission, of the selfie type.
        assertEquals(1, submissions.length());
        assertEquals("verification/selfie", submissions.getJSONObject(0).getString("type"));
        JSONArray parts = submissions.getJSONObject(0).getJSONArray("parts");
        Map<String, Object> byName = new HashMap<>();
        for (int i = 0; i < parts.length(); i++) {
            JSONObject part = parts.getJSONObject(i);
            // Parts with a value map to it, such as stepName to selfie; image parts map to their
            // byteSize as an Integer.
            byName.put(part.getString("name"), part.has("value") ? part.get("value") : part.getInt("byteSize"));
        }
        return byName;
    }

    @Test
    public void aThreePhotoSelfieTakesTheCenterThenTheLeftThenTheRightAndSubmitsThem() throws Exception {
        template("tmpl_selfie_three", selfieStep("profile_and_center"));
        Activity host = launch(Inquiry.fromTemplate("tmpl_selfie_three").build());
        // The frontal face is in view before start, so the step finds it at once.
        scene(CENTER);
        host.findViewById(R.id.start_button).performClick();

        countDown(host);
        flash(host);
        // Only the center pose counts down; left and right are taken once the turned face shows,
        // each followed by a flash.
        shown(host, R.string.pi2_selfie_hint_left);
        scene(LEFT);
        flash(host);
        shown(host, R.string.pi2_selfie_hint_right);
        scene(RIGHT);
        flash(host);

        InquiryResponse.Complete complete = (InquiryResponse.Complete) result(host);
        Map<String, Object> parts = submitted(complete.getInquiryId());
        assertEquals("selfie", parts.get("stepName"));
        assertEquals("auto", parts.get("captureMethod"));
        for (String side : new String[] {"center", "left", "right"}) {
            // Each pose must have uploaded a non-empty image.
            assertTrue(side, (Integer) parts.get(side) > 0);
        }
    }

    @Test
    public void aCenterOnlySelfieTakesJustTheCenter() throws Exception {
        template("tmpl_selfie_center", selfieStep("only_center"));
        Activity host = launch(Inquiry.fromTemplate("tmpl_selfie_center").build());
        scene(CENTER);
        host.findViewById(R.id.start_button).performClick();

        countDown(host);
        flash(host);

        InquiryResponse.Complete complete = (InquiryResponse.Complete) result(host);
        Map<String, Object> parts = submitted(complete.getInquiryId());
        assertEquals("auto", parts.get("captureMethod"));
        assertTrue((Integer) parts.get("center") > 0);
        // No left or right part: the key set is exactly these three.
        assertEquals(Set.of("stepName", "captureMethod", "center"), parts.keySet());
    }

    @Test
    public void aFaceLostBeforeTheCountdownStartsOverAndDuringTheCaptureOffersToTakeThePictureByHand() throws Exception {
        template("tmpl_selfie_lost", selfieStep("only_center"));
        Activity host = launch(Inquiry.fromTemplate("tmpl_selfie_lost").build());
        scene(CENTER);
        host.findViewById(R.id.start_button).performClick();

        // Losing the face before the countdown brings the no-face hint, and a face in view again
        // restarts from hold still.
        shown(host, R.string.pi2_selfie_hint_hold_still);
        scene(NONE);
        shown(host, R.string.pi2_selfie_hint_no_face);
        scene(CENTER);
        shown(host, R.string.pi2_selfie_hint_hold_still);
        advance(500);
        until(() -> "3".contentEquals(countdown(host).getText()));
        // The face turns once 3 shows. 1800 ms covers the three 600 ms steps, yet the step asks to
        // face center instead of taking the picture.
        scene(LEFT);
        advance(1800);
        shown(host, R.string.pi2_selfie_hint_center);
        View button = host.findViewById(R.id.button);
        // A second of frames with the turned face leaves the manual button hidden; with no face at
        // all it appears, labelled take photo.
        settle();
        assertFalse(button.isShown());
        scene(NONE);
        until(button::isShown);
        assertEquals(host.getString(R.string.pi2_selfie_take_photo), ((TextView) button).getText().toString());

        // A picture taken with this button is recorded with the manual capture method.
        button.performClick();
        flash(host);
        InquiryResponse.Complete complete = (InquiryResponse.Complete) result(host);
        Map<String, Object> parts = submitted(complete.getInquiryId());
        assertEquals("manual", parts.get("captureMethod"));
        assertNotNull(parts.get("center"));
    }

    @Test
    public void aRefusedCameraReturnsToTheInstructionsBackGoesToTheStepBeforeAndCancelEndsTheInquiry() throws Exception {
        JSONObject intro = new JSONObject().put("type", "ui").put("name", "intro").put("config", new JSONObject()
                .put("components", new JSONArray().put(new JSONObject().put("type", "button").put("name", "continue")
                        .put("attributes", new JSONObject().put("text", "Continue")))));
        template("tmpl_selfie_leave", intro, selfieStep("profile_and_center"));
        Activity host = launch(Inquiry.fromTemplate("tmpl_selfie_leave").build());
        find(host, "continue").performClick();
        shown(host, R.string.pi2_selfie_title);

        // The camera is denied only now, after the intro step, so the first start asks and is
        // refused. The idle lets the refusal be handled before the camera is granted, and start is
        // tried again, which reaches the find-face hint.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        host.findViewById(R.id.start_button).performClick();
        until(() -> shadowOf(host).getLastRequestedPermission() != null);
        host.onRequestPermissionsResult(shadowOf(host).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.findViewById(R.id.start_button).performClick();
        shown(host, R.string.pi2_selfie_hint_find_face);

        // Cancel ends the inquiry while the server still records the selfie step.
        host.findViewById(R.id.cancel_button).performClick();
        InquiryResponse.Cancel cancel = (InquiryResponse.Cancel) result(host);
        assertEquals("selfie", TestVerification.call("GET", "operator/inquiries/" + cancel.getInquiryId(), null).getString("step"));

        // Resuming the same inquiry by its id shows the selfie step again. Its back arrow returns
        // to intro, which the server then records as the step.
        Activity resumed = launch(Inquiry.fromInquiry(cancel.getInquiryId()).build());
        shown(resumed, R.string.pi2_selfie_title);
        resumed.findViewById(R.id.back_arrow).performClick();
        until(() -> visible(find(resumed, "continue")));
        assertEquals("intro", TestVerification.call("GET", "operator/inquiries/" + cancel.getInquiryId(), null).getString("step"));
    }
}
