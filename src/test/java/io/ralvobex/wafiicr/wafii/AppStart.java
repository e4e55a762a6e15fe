package io.ralvobex.wafiicr.wafii;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.jalrador.sdk2.TestVerification;

/**
 * The app's start on this machine, where Robolectric stands in for the device: starts the replacement backend and
 * verification server, launches the manifest's launcher activity as Android would, runs its handlers and delayed
 * posts, follows the activities it starts, then prints the screen the user lands on and saves a picture of it to
 * target/start-screen.png. Run: mvn -B test -Dtest=AppStart (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // ensureStarted returns the address each server listens on.
        System.out.println("Backend stand-in at " + TestBackend.ensureStarted());
        System.out.println("Verification stand-in at " + TestVerification.ensureStarted());
        Activity screen = launch();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        View root = screen.getWindow().getDecorView();
        // The native graphics mode draws real pixels into the picture.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // Writes into Maven's target directory, which must exist when run from another tool.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }

    /** Launches the launcher activity and follows the activities started from it; returns the last one. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = null;
        // Ends only when a screen starts nothing. Screens that start each other in a cycle keep
        // this running without end.
        while (intent != null) {
            if (intent.getComponent() == null) {
                // a request that the system answers itself, such as a permission request
                intent = shadowOf(app).getNextStartedActivity();
                continue;
            }
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(screen, intent).setup().get();
            // Each screen gets 3000 ms to run its handlers and delayed posts before the next
            // intent is read.
            settle(3000);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return current;
    }

    /** The next started intent for the screen, passing over those that other tabs start meanwhile (permission requests). */
    public static Intent started(Class<? extends Activity> screen) {
        // Intents for other screens are consumed and dropped. Returns null if the screen was never
        // started.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Runs the main looper, its delayed posts and the replies that arrive from other threads, for the given time. */
    public static void settle(long millis) throws InterruptedException {
        // Uses wall-clock time so that replies from other threads can arrive during the sleeps.
        // Each round advances the looper by 100 ms, but waits at least 20 ms of real time. So
        // settle(1500) runs at most 75 rounds, which is up to 7.5 s of looper time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // Returns texts in depth-first order, skipping empty text and views that are not shown.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
