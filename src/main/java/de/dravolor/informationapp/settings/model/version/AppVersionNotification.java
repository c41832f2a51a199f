/*
 * Builds and posts a high-priority notification announcing a given app version, which opens a
 * fixed web page when tapped. createNotification first calls createNotificationChannel because, on
 * API 26 and later, a notification posted to a channel that does not exist is not shown. Both
 * methods use the same CHANNEL_ID, so they stay linked through that one constant.
 */
package de.dravolor.informationapp.settings.model.version;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import de.dravolor.informationapp.R;

public class AppVersionNotification {

    private static final String CHANNEL_ID = "de.dravolor.informationapp.android";
    /**
     * One fixed ID, so each new call replaces the earlier version notification instead of adding a
     * second one.
     */
    private static final int NOTIFICATION_ID = 1337;
    private static final int REQUEST_CODE = 3;
    private static final String URL = "http://www-in.university.example/projekte/prj2013b";

    public static void createNotification(Context context, CharSequence version) {
        createNotificationChannel(context);

        CharSequence title = context.getString(R.string.message_version_notificationTitle, version);
        CharSequence content = context.getString(R.string.message_version_notificationContent);
        int color = context.getResources().getColor(R.color.primary);

        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        // The activity is launched from outside an activity through the pending intent, which
        // needs a new task.
        openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Restricts the view intent to that single package rather than letting the system pick any
        // handler for the URL.
        openUrlIntent.setPackage("com.android.chrome");
        // FLAG_UPDATE_CURRENT keeps one pending intent for request code 3 and replaces its intent
        // data on every call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE, openUrlIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Priority and this vibration pattern take effect only below API 26; from API 26 on, the
        // channel's importance and vibration pattern set in createNotificationChannel govern
        // instead.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.vector_update)
                .setContentTitle(title)
                .setContentText(content)
                .setShowWhen(true)
                .setAutoCancel(false)
                .setVibrate(new long[]{100, 100, 100, 300, 300, 300, 100, 100, 100})
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setNumber(1)
                .setColorized(true)
                .setColor(color)
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.message_version_notificationChannelName);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            int color = context.getResources().getColor(R.color.primary);

            // Creating a channel whose ID already exists does not add a duplicate, so this can run
            // before every notification.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[] { 100, 100, 100, 300, 300, 300, 100, 100, 100 });
            channel.setLightColor(color);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            channel.setShowBadge(true);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
