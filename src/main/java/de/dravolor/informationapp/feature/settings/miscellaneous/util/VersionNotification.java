/*
 * Builds and posts one high-priority notification that announces a version and opens a fixed
 * download URL when tapped. createNotificationChannel runs first, so on Android O and later a
 * channel exists under the same CHANNEL_ID that the builder uses. The version is formatted into
 * the title, and the tap action is wrapped in a PendingIntent. The notification is posted under a
 * fixed ID, so a repeated call replaces the earlier notification instead of adding a second one.
 */
package de.dravolor.informationapp.feature.settings.miscellaneous.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import de.dravolor.informationapp.R;

/** Creates a notification containing the related version information */
public class VersionNotification {

    /**
     * Shared by the channel and the builder; if the two differed, Android O and later would post
     * to a channel that was never created, and the notification would not be shown.
     */
    private static final String CHANNEL_ID = "de.dravolor.informationapp.android";
    /**
     * Because notify() always uses this ID, a new call updates the notification already shown
     * rather than stacking another one.
     */
    private static final int NOTIFICATION_ID = 1337;
    /**
     * With FLAG_UPDATE_CURRENT, a later call with this request code and an equivalent intent
     * updates the existing PendingIntent instead of creating a new one.
     */
    private static final int REQUEST_CODE = 3;
    private static final String URL = "http://project.example/download";

    public static void createNotification(Context context, CharSequence version) {
        createNotificationChannel(context);

        String title = context.getString(R.string.message_version_notificationTitle, version);
        String content = context.getString(R.string.message_version_notificationContent);
        int color = context.getResources().getColor(R.color.primary);

        Intent downloadLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        downloadLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Once a package is set, only that app can resolve the view intent.
        downloadLinkIntent.setPackage("com.android.chrome");

        PendingIntent pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE, downloadLinkIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The vibration array alternates wait and vibrate durations in milliseconds, starting with
        // a wait. The priority and vibration set here apply below Android O; from O on, the
        // channel's settings govern. setAutoCancel(false) keeps the notification visible after it
        // is tapped.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.vector_update)
                .setContentTitle(title)
                .setContentText(content)
                .setShowWhen(true)
                .setAutoCancel(false)
                .setVibrate(new long[] { 100, 100, 100, 300, 300,300, 100, 100, 100 })
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setNumber(1)
                .setColorized(true)
                .setColor(color)
                .build();

        NotificationManagerCompat
                .from(context)
                .notify(NOTIFICATION_ID, notification);
    }

    private static void createNotificationChannel(Context context) {

        // NotificationChannel exists only from API 26. Below that, no channel is created and the
        // channel ID passed to the builder has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String title = context.getString(R.string.message_version_notificationChannelName);
            int color = context.getResources().getColor(R.color.primary);

            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    title,
                    NotificationManagerCompat.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            // Repeats the builder's pattern, because on O and later the channel's pattern is the
            // one that is used.
            notificationChannel.setVibrationPattern(new long[] { 100, 100, 100, 300, 300,300, 100, 100, 100 });
            notificationChannel.setLightColor(color);
            // Public visibility shows the full notification content on the lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setShowBadge(true);

            NotificationManagerCompat.from(context).createNotificationChannel(notificationChannel);
        }
    }
}
