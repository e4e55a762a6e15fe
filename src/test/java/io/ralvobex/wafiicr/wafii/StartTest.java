/*
 * Checks that launching with no stored session lands on IntroActivity, and that the intro shows a
 * "Get started" text.
 */
package io.ralvobex.wafiicr.wafii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.ralvobex.wafiicr.wafii.Activities.IntroActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoStoredSessionTheAppLandsOnTheIntro() throws Exception {
        // Starts the stub backend and points the server setting at it before the app reads the
        // setting.
        TestBackend.ensureStarted();
        Activity screen = AppStart.launch();
        assertEquals(IntroActivity.class, screen.getClass());
        assertTrue(AppStart.visibleTexts(screen.getWindow().getDecorView()).contains("Get started"));
    }
}
