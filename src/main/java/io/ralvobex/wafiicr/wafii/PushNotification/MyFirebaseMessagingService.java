/*
 * Turns each incoming Firebase data message into a system notification that shows its title and
 * message fields and plays the default notification sound. On Android 8 and later the notification
 * channel is created just before posting, and each notification gets a random ID.
 */
package io.ralvobex.wafiicr.wafii.PushNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.ralvobex.wafiicr.wafii.R;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        System.out.println("RECEIVED PUSH : " + remoteMessage);

        int random_int;
        Random rand = new Random();
        // IDs fall in 0 to 59999, so separate pushes usually appear as separate notifications; two
        // pushes that draw the same ID replace one another.
        random_int = rand.nextInt(60000);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Channel id "1" is created below on Android 8 and above, where a notification needs one.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "1")
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setContentTitle(remoteMessage.getData().get("title"))
                .setContentText(remoteMessage.getData().get("message"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so calling
            // this on every message still leaves a single channel.
            notificationManager.createNotificationChannel(new NotificationChannel("1", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        notificationManager.notify(random_int /* ID of notification */, notificationBuilder.build());
    }
}
