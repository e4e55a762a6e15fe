/*
 * Checks two push paths with Robolectric. Opening the main tabs for a signed-in user must leave
 * the backend holding the device's Firebase token. A messaging event handed to
 * MyFirebaseMessagingService must be posted as one notification carrying the event's title and
 * text on a channel that exists.
 */
package io.ralvobex.wafiicr.wafii.PushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.AppStart;
import io.ralvobex.wafiicr.wafii.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void theHomeScreenGivesTheServerThePushToken() throws Exception {
        String phone = "0790004001";
        Application app = RuntimeEnvironment.getApplication();
        // Signing in stores a session, so MainActivityTabs opens as a logged-in user. The call
        // also starts the stub backend the first time it is used.
        TestBackend.signIn(app, phone, "Dina Rashed");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Robolectric.buildActivity(MainActivityTabs.class).setup();
        AppStart.settle(1500);
        // The expected value is whatever token the Firebase instance reports in this run. It is
        // compared with the fcm_token that the operator view holds for the same phone.
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                TestBackend.call("GET", "operator/user?phone_number=" + phone, null, null).getString("fcm_token"));
    }

    @Test
    public void aPushMessageBecomesANotification() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Cashback earned")
                .putExtra("message", "You got 0.50 JD back at Blue Fig Cafe");
        // create() then startCommand() hands the intent to the service the way the platform
        // delivers a message. The title and message extras carry the content.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected. A second would mean the message was shown twice,
        // and zero would mean it was dropped.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Cashback earned", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You got 0.50 JD back at Blue Fig Cafe", shown.extras.getString(Notification.EXTRA_TEXT));
        // The channel named on the notification must be registered. From Android 8 on, a
        // notification on an unregistered channel is not shown.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
    }
}
