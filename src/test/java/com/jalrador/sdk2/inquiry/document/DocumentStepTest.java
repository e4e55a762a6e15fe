/*
 * Drives the document step of an inquiry as a user would, under Robolectric and against the test
 * verification server. Each test stores a template built from the JSON here and launches the
 * inquiry. It then answers the camera, the file picker and permission requests by handing results
 * back to the host activity through its shadow, and reads the review list's tiles by their labels.
 * Afterwards it checks the InquiryResponse the host returned, or reads the inquiry back from the
 * server's operator endpoint to see what was stored.
 */
package com.jalrador.sdk2.inquiry.document;

import static com.jalrador.sdk2.inquiry.InquiryTest.find;
import static com.jalrador.sdk2.inquiry.InquiryTest.findText;
import static com.jalrador.sdk2.inquiry.InquiryTest.launch;
import static com.jalrador.sdk2.inquiry.InquiryTest.result;
import static com.jalrador.sdk2.inquiry.InquiryTest.template;
import static com.jalrador.sdk2.inquiry.InquiryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.jalrador.sdk2.TestVerification;
import com.jalrador.sdk2.inquiry.Inquiry;
import com.jalrador.sdk2.inquiry.InquiryResponse;

import io.ralvobex.wafiicr.wafii.R;
import stubs.verification.VerificationServer;

@RunWith(RobolectricTestRunner.class)
public class DocumentStepTest {

    /**
     * The refusal message the third test waits for on screen; it has to match the text the step
     * displays.
     */
    private static final String DENIED = "Camera access was refused. Allow it in the app's settings, or upload a file instead.";

    /**
     * Step JSON for a template: limit caps the pages the review list takes, as the first test
     * shows with 3. backStepEnabled is true only where the test expects the back arrow to lead to
     * the step before.
     */
    private static JSONObject documentStep(int limit, boolean backStepEnabled) throws Exception {
        return new JSONObject().put("type", "document").put("name", "document")
                .put("config", new JSONObject().put("documentFileLimit", limit).put("backStepEnabled", backStepEnabled));
    }

    /** Starts the inquiry through Inquiry.Contract and waits for the document step's instructions. */
    private static Activity start(String templateId) throws Exception {
        return launch(Inquiry.fromTemplate(templateId).build(), host -> host.findViewById(R.id.camera_button) != null);
    }

    /** A file as a user's files app holds it. */
    private static Uri file(String name, int bytes) throws Exception {
        // The file goes into the app's files folder, so a name used twice overwrites the earlier
        // file. Its content is that many zero bytes, which lets the server's byteSize be checked
        // against the number passed here, e.g. 2300 for page-2.jpg.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        // A file: Uri, unlike the content Uri the camera app is handed.
        return Uri.fromFile(file);
    }

    /** Taps the add tile, then "Upload a file" in the sheet, and answers the picker with the files. */
    private static void pick(Activity host, Uri... uris) throws Exception {
        // Once the review list exists, the upload button is reached through the add tile's sheet;
        // before any page is added it is tapped directly.
        if (host.findViewById(R.id.review_item_list) != null) {
            tile(host, "Add a page").performClick();
        }
        host.findViewById(R.id.upload_button).performClick();
        // The picker may be started after the click returns, so the test waits until the shadow
        // has recorded it before taking its intent.
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Picked files come back as ClipData, the first Uri from newRawUri and the rest appended
        // in order, which is the order their tiles then show. At least one Uri is needed, since
        // uris[0] is read unconditionally.
        ClipData clip = ClipData.newRawUri(null, uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivering RESULT_OK for the recorded picker intent is what runs the host's result
        // handling.
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, picked);
    }

    private static List<String> tiles(Activity host) {
        RecyclerView list = host.findViewById(R.id.review_item_list);
        List<String> labels = new ArrayList<>();
        // The null check in the loop condition gives an empty list while the review list isn't on
        // screen; only children the RecyclerView currently holds are read.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.tile_label)).getText().toString());
        }
        return labels;
    }

    private static View tile(Activity host, String label) {
        RecyclerView list = host.findViewById(R.id.review_item_list);
        // Needs the review list on screen; a missing label fails with the labels that are present,
        // so the message shows what the step held instead.
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            if (label.contentEquals(((TextView) tile.findViewById(R.id.tile_label)).getText())) {
                return tile;
            }
        }
        throw new AssertionError("No tile " + label + " in " + tiles(host));
    }

    /**
     * Native graphics make Bitmap.compress below write real JPEG data for the photo.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoAndPickedFilesAreReviewedUpToTheLimitAndUploadedAsTheStepsDocument() throws Exception {
        TestVerification.ensureStarted();
        template("tmpl_document", documentStep(3, false));
        // With the permission granted up front, the camera button goes straight to the camera app
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity host = start("tmpl_document");

        // The camera app gets a content Uri of the app's file provider, writes the photo there and reports it saved.
        host.findViewById(R.id.camera_button).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("image/jpeg", host.getContentResolver().getType(output));
        try (OutputStream out = host.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The capture reply carries no data, so the step has to take the photo from the Uri it
        // handed out.
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
        // With a limit of 3 and one page in, the list shows the photo and an add tile. The photo's
        // label is chosen by the step, so it is read from the list rather than assumed.
        waitFor(() -> tiles(host).size() == 2);
        String photo = tiles(host).get(0);
        assertEquals("Add a page", tiles(host).get(1));

        // Two picked files bring the pages to 3, the limit, so the add tile goes and the three
        // page tiles stay in the order added.
        pick(host, file("page-1.pdf", 1200), file("page-2.jpg", 2300));
        waitFor(() -> tiles(host).size() == 3);
        assertEquals(List.of(photo, "page-1.pdf", "page-2.jpg"), tiles(host));

        // Removing a page leaves 2 of 3, which brings the add tile back; the wait checks both.
        tile(host, "page-1.pdf").findViewById(R.id.tile_remove).performClick();
        waitFor(() -> tiles(host).size() == 3 && tiles(host).contains("Add a page"));
        // Two more files with one slot left: only page-3.pdf, first in pick order, is kept and
        // page-4.pdf is dropped.
        pick(host, file("page-3.pdf", 3400), file("page-4.pdf", 4500));
        waitFor(() -> tiles(host).contains("page-3.pdf"));
        assertEquals(List.of(photo, "page-2.jpg", "page-3.pdf"), tiles(host));

        host.findViewById(R.id.submit_button).performClick();
        // The cast fails the test unless the host ended with a Complete response.
        InquiryResponse.Complete complete = (InquiryResponse.Complete) result(host);
        JSONObject held = TestVerification.call("GET", "operator/inquiries/" + complete.getInquiryId(), null);
        assertEquals("completed", held.getString("status"));
        // All three files sit under the first document, in list order, with the names and byte
        // sizes the tiles had.
        JSONArray files = held.getJSONArray("documents").getJSONObject(0).getJSONArray("files");
        assertEquals(3, files.length());
        assertEquals(photo, files.getJSONObject(0).getString("filename"));
        // The photo's stored size matches the file kept by its label under documents in the cache
        // folder, and that file must not be empty.
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "documents/" + photo).length(),
                files.getJSONObject(0).getInt("byteSize"));
        assertTrue(files.getJSONObject(0).getInt("byteSize") > 0);
        assertEquals("page-2.jpg", files.getJSONObject(1).getString("filename"));
        assertEquals(2300, files.getJSONObject(1).getInt("byteSize"));
        assertEquals("page-3.pdf", files.getJSONObject(2).getString("filename"));
        assertEquals(3400, files.getJSONObject(2).getInt("byteSize"));
    }

    @Test
    public void anUploadThatCannotReachTheServerEndsTheInquiryWithAnError() throws Exception {
        TestVerification.ensureStarted();
        // The shared server's address is kept so it can be put back; port 0 lets the second server
        // take any free port.
        String shared = System.getProperty(VerificationServer.SETTING);
        VerificationServer unreachable = VerificationServer.start(0);
        Activity host;
        try {
            // Only the template and the launch run against the second server. finally restores the
            // shared address even if either throws, so later tests reach the shared server.
            System.setProperty(VerificationServer.SETTING, "http://127.0.0.1:" + unreachable.getPort() + "/");
            template("tmpl_document_lost", documentStep(2, false));
            host = start("tmpl_document_lost");
        } finally {
            System.setProperty(VerificationServer.SETTING, shared);
        }
        pick(host, file("contract.pdf", 800));
        waitFor(() -> tiles(host).contains("contract.pdf"));

        // With the file reviewed, stopping the second server leaves the submit with no server to
        // reach, and the host must end with an Error response.
        unreachable.stop();
        host.findViewById(R.id.submit_button).performClick();
        assertTrue(result(host) instanceof InquiryResponse.Error);
    }

    @Test
    public void aRefusedCameraIsToldOnTheStepBackLeavesForTheStepBeforeAndCancelEndsTheInquiry() throws Exception {
        TestVerification.ensureStarted();
        // A ui step with one Continue button comes before the document step, giving the back arrow
        // a step to return to.
        JSONObject start = new JSONObject().put("type", "ui").put("name", "start").put("config", new JSONObject()
                .put("components", new JSONArray().put(new JSONObject().put("type", "button").put("name", "continue")
                        .put("attributes", new JSONObject().put("text", "Continue")))));
        template("tmpl_start_document", start, documentStep(2, true));
        Activity host = launch(Inquiry.fromTemplate("tmpl_start_document").build());
        find(host, "continue").performClick();
        waitFor(() -> host.findViewById(R.id.camera_button) != null);

        // Camera permission isn't granted in this test, so the click asks for it, and the recorded
        // request is answered as denied.
        host.findViewById(R.id.camera_button).performClick();
        waitFor(() -> shadowOf(host).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        waitFor(() -> findText(host.getWindow().getDecorView(), DENIED) != null);
        assertNotNull(findText(host.getWindow().getDecorView(), DENIED));

        // With backStepEnabled true the back arrow returns to the start step, and system back
        // there cancels; the server's record still names start as the step.
        host.findViewById(R.id.back_arrow).performClick();
        waitFor(() -> find(host, "continue") != null);
        host.onBackPressed();
        InquiryResponse.Cancel cancel = (InquiryResponse.Cancel) result(host);
        assertEquals("start", TestVerification.call("GET", "operator/inquiries/" + cancel.getInquiryId(), null).getString("step"));

        // When the document step is the only step and back steps are off, system back on it ends
        // the inquiry with Cancel.
        template("tmpl_document_only", documentStep(2, false));
        Activity only = start("tmpl_document_only");
        only.onBackPressed();
        assertTrue(result(only) instanceof InquiryResponse.Cancel);
    }
}
