/*
 * Drives the verification SDK's inquiry screens under Robolectric against the local verification
 * server. Each test first defines a template through the server's operator endpoint. launch then
 * builds the host activity from the intent that Inquiry.Contract creates, the helpers find views
 * by tag or by visible text and tap them, and waitFor advances the main looper while replies come
 * in. result waits for the host to finish and parses its result, and the tests then ask the server
 * for its own record of the inquiry.
 */
package com.jalrador.sdk2.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import com.google.mlkit.common.internal.MlKitInitProvider;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.jalrador.sdk2.TestVerification;

import io.ralvobex.wafiicr.wafii.R;

@RunWith(RobolectricTestRunner.class)
public class InquiryTest {

    /** A UI step asking a first name and a country, with a styled title (the step's name) and a Continue button. */
    static JSONObject detailsStep(String name, boolean backStepEnabled) throws Exception {
        // The tests find these components by tags equal to their names ("nameFirst",
        // "selectedCountryCode", "continue"), and waitForStep finds a step by its title, whose
        // text is the step name.
        JSONArray components = new JSONArray()
                .put(new JSONObject().put("type", "title").put("name", "title")
                        .put("attributes", new JSONObject().put("text", name))
                        .put("styles", new JSONObject().put("textColor", new JSONObject().put("base", new JSONObject().put("value", "#AA2200")))))
                .put(new JSONObject().put("type", "input_text").put("name", "nameFirst")
                        .put("attributes", new JSONObject().put("label", "First name")))
                .put(new JSONObject().put("type", "input_select").put("name", "selectedCountryCode")
                        .put("attributes", new JSONObject().put("label", "Country").put("prefill", "JO").put("options", new JSONArray()
                                .put(new JSONObject().put("text", "Jordan").put("value", "JO"))
                                .put(new JSONObject().put("text", "Iraq").put("value", "IQ")))))
                .put(new JSONObject().put("type", "button").put("name", "continue")
                        .put("attributes", new JSONObject().put("text", "Continue")));
        // backStepEnabled decides the Back behaviour tested below: on a step where it is true,
        // Back returns to the previous step, and on a first step where it is false, Back cancels.
        return new JSONObject().put("type", "ui").put("name", name)
                .put("config", new JSONObject().put("components", components).put("backStepEnabled", backStepEnabled));
    }

    /** Defines a template on the verification server, as a person at its dashboard would. */
    public static void template(String id, JSONObject... steps) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject step : steps) {
            list.put(step);
        }
        TestVerification.call("POST", "operator/templates", new JSONObject().put("id", id).put("steps", list));
    }

    /** Starts the SDK's screens for the inquiry as Inquiry.Contract launches them, and lets the first UI step arrive. */
    public static Activity launch(Inquiry inquiry) throws Exception {
        // The default first screen is the one with a Continue button, which every step built by
        // detailsStep has.
        return launch(inquiry, activity -> find(activity, "continue") != null);
    }

    /** Starts the SDK's screens for the inquiry as Inquiry.Contract launches them, until its first screen shows. */
    public static Activity launch(Inquiry inquiry, Predicate<Activity> firstScreen) throws Exception {
        TestVerification.ensureStarted();
        Intent intent = new Inquiry.Contract().createIntent(RuntimeEnvironment.getApplication(), inquiry);
        // The host class is taken from the intent's component, so the test builds whatever
        // activity the contract targets; asSubclass throws ClassCastException if that class is not
        // an Activity.
        Class<? extends Activity> host = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(host, intent).setup().get();
        // A finishing activity also ends the wait, so a launch the SDK rejects returns at once
        // instead of after the ten-second limit, as the refused-template test needs.
        waitFor(() -> activity.isFinishing() || firstScreen.test(activity));
        return activity;
    }

    /** The response the host hands back through Inquiry.Contract once it has finished. */
    public static InquiryResponse result(Activity host) throws Exception {
        waitFor(host::isFinishing);
        return new Inquiry.Contract().parseResult(shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
    }

    /** ML Kit's start-up provider: Android creates the manifest's providers with the process, Robolectric leaves them to the test. */
    public static void startMlKit() {
        try {
            // getInstance throws IllegalStateException until ML Kit is initialised, so the
            // provider is set up only on the first call and later calls do nothing.
            MlKitContext.getInstance();
        } catch (IllegalStateException notStarted) {
            Robolectric.setupContentProvider(MlKitInitProvider.class, "io.ralvobex.wafiicr.wafii.mlkitinitprovider");
        }
    }

    /** Runs the main looper and the replies that arrive from the server until the condition holds, at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Each pass runs 50 ms of looper time and then sleeps 10 ms of real time, so work on other
        // threads, such as server replies, can post back; the limit is wall-clock time, 10000 ms
        // from the start.
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // A final idle runs whatever the last pass queued. waitFor does not fail on timeout; the
        // caller's next cast or assertion does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    public static boolean shown(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        return view != null && view.isShown();
    }

    /** Taps the text under root, or the row or button holding it. */
    public static void tap(View root, String text) {
        View view = findText(root, text);
        // Climbs from the text to its first clickable ancestor, for example from an option's label
        // up to its row; the text must be present, since a null from findText fails here.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void fillDetails(Activity host, String name, String country) throws Exception {
        ((EditText) find(host, "nameFirst")).setText(name);
        // Clicking the selector opens its option list, whose R.id.selector_options view holds the
        // rows tapped next; the visible option "Iraq" ends up as the value "IQ".
        find(host, "selectedCountryCode").performClick();
        tap(host.findViewById(R.id.selector_options), country);
        find(host, "continue").performClick();
    }

    private static void waitForStep(Activity host, String name) throws Exception {
        waitFor(() -> findText(host.getWindow().getDecorView(), name) != null);
    }

    public static TextView findText(View view, String text) {
        // The search is depth-first and the first match in child order wins; contentEquals
        // compares characters only, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void inquiryFromATemplateShowsItsUiStepAndCompletesWithWhatTheUserEntered() throws Exception {
        TestVerification.ensureStarted();
        template("tmpl_details", detailsStep("details", false));
        Activity host = launch(Inquiry.fromTemplate("tmpl_details").environment(Environment.SANDBOX).build());

        TextView title = findText(host.getWindow().getDecorView(), "details");
        assertEquals(Color.parseColor("#AA2200"), title.getCurrentTextColor());
        fillDetails(host, "Lina", "Iraq");

        InquiryResponse.Complete complete = (InquiryResponse.Complete) result(host);
        assertEquals("Lina", ((InquiryField.StringField) complete.getFields().get("nameFirst")).getValue());
        assertEquals("IQ", ((InquiryField.StringField) complete.getFields().get("selectedCountryCode")).getValue());
        // The server's record is checked separately from the SDK's response: its status, the
        // environment set by the builder and the selected country value.
        JSONObject held = TestVerification.call("GET", "operator/inquiries/" + complete.getInquiryId(), null);
        assertEquals("completed", held.getString("status"));
        assertEquals("sandbox", held.getString("environment"));
        assertEquals("IQ", held.getString("selectedCountryCode"));
    }

    @Test
    public void backReturnsToTheStepBeforeBackOnTheFirstCancelsAndTheInquiryResumesByIdWhereItStopped() throws Exception {
        TestVerification.ensureStarted();
        template("tmpl_two_steps", detailsStep("details", false), detailsStep("contact", true));
        Activity host = launch(Inquiry.fromTemplate("tmpl_two_steps").build());
        fillDetails(host, "Omar", "Jordan");
        waitForStep(host, "contact");

        // The contact step has backStepEnabled set to true, so Back goes to details. Details has
        // it set to false, so the second Back cancels, and the server keeps the inquiry at step
        // "details".
        host.onBackPressed();
        waitForStep(host, "details");
        host.onBackPressed();
        InquiryResponse.Cancel cancel = (InquiryResponse.Cancel) result(host);
        assertEquals("details", TestVerification.call("GET", "operator/inquiries/" + cancel.getInquiryId(), null).getString("step"));

        // Resuming by the cancelled id starts again at details, and completing it keeps the same
        // inquiry id.
        Activity resumed = launch(Inquiry.fromInquiry(cancel.getInquiryId()).build());
        waitForStep(resumed, "details");
        fillDetails(resumed, "Omar", "Jordan");
        waitForStep(resumed, "contact");
        fillDetails(resumed, "Omar", "Iraq");
        InquiryResponse.Complete complete = (InquiryResponse.Complete) result(resumed);
        assertEquals(cancel.getInquiryId(), complete.getInquiryId());
    }

    @Test
    public void aTemplateTheServerRefusesEndsWithAnError() throws Exception {
        // tmpl_nobody_made is never posted, so the server refuses it and the host finishes with an
        // Error.
        Activity host = launch(Inquiry.fromTemplate("tmpl_nobody_made").environment(Environment.PRODUCTION).build());
        assertTrue(result(host) instanceof InquiryResponse.Error);
    }
}
