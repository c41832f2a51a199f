package de.dravolor.informationapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import de.dravolor.informationapp.util.Text;

/**
 * Class to handle the Android notifications
 */
public class CustomNotification {

    private static final String CHANNEL_NAME = "Aktualisierung verf\u00fcgbar";
    private static final String CHANNEL_ID = "de.dravolor.informationapp.android";
    /**
     * Every notification is posted under this one id, so a newer version notice replaces an
     * earlier one instead of stacking up.
     */
    private static final int NOTIFICATION_ID = 1337;
    private static final String URL = "http://www-in.university.example/projekte/prj2013b";


    public CustomNotification() {

    }

    /**
     * Build and deliver a native Android Notification
     * This notification will be {@link NotificationChannel#IMPORTANCE_HIGH}
     *
     * @param context Context of the triggered app
     * @param version New version
     */
    public static void createNewVersionNotification(Context context,
                                                    CharSequence version) {

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the channel decides importance, lights and vibration. The builder's
            // setPriority and setVibrate below only take effect on older versions.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 100, 100, 300, 300, 300, 100, 100, 100});
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists leaves its earlier settings in place.
            // Changes to the values above therefore only reach existing installs under a different
            // CHANNEL_ID.
            notificationManager.createNotificationChannel(channel);
        }

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.vector_update)
                .setContentTitle(Text.APP_NAME + " " + version + " " + Text.NOTIFICATION_AVAILABLE)
                .setContentText(Text.NOTIFICATION_DOWNLOAD_AT + ": " + URL)
                .setShowWhen(true)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{100, 100, 100, 300, 300, 300, 100, 100, 100});
        // Create the intent to open the download page in Chrome
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        // Required because the activity is started from a notification, not from an activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the Chrome package may handle this view intent, so no other browser or chooser is
        // offered.
        intent.setPackage("com.android.chrome");
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent, which each call reuses
        // and refreshes.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Deliver the notification with a fixed id
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
