/*
 * Posts a notification announcing a newer app version; AsyncVersionCheck calls it when the fetched
 * version differs from the installed one. createNewVersionNotification first ensures the channel
 * exists, then builds the notification with the version in the title, vibration, and a tap action
 * that opens the download page in one browser package, and posts it under a fixed id.
 * createNotificationChannel acts only on Android 8 and later, where the builder's channel id must
 * already be registered.
 */
package de.dravolor.informationapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import de.dravolor.informationapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Verfügt über Methoden für alle App-eigenen Notifications.
 */
public class CustomNotification {

    private static List<Long> downloadList = new ArrayList<>();

    /**
     * Erstellt eine Notification, der auf ein Update der App hinweist.
     */
    public static void createNewVersionNotification(CharSequence pVersion) {
        // On Android 8+ a notification posted to an unregistered channel is dropped; recreating an
        // existing channel does not reset its settings, so calling this every time is harmless.
        createNotificationChannel();

        // This channel id must match the one registered in createNotificationChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), "de.dravolor.informationapp.android");

        // Icon setzen
        builder.setSmallIcon(R.drawable.vector_update_black);

        // Titel hinzufügen
        builder.setContentTitle("Informationsapp " + pVersion + " verfügbar");

        // Content text hinzufügen
        builder.setContentText("Erhältlich unter: http://download.example/projekte/prj2013b");

        // Zeitstempel anzeigen
        builder.setShowWhen(true);

        // Beim Antippen automatisch schließen
        builder.setAutoCancel(true);

        // Setzen von der Priorität
        builder.setPriority(Notification.PRIORITY_HIGH);

        // Vibrate, .Requires VIBRATE permission
        builder.setVibrate(new long[] {100, 100, 100, 300, 300, 300, 100, 100, 100});

        // Öffnet im Chrome Link
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://download.example/projekte/prj2013b"));
        // Required because the activity is started from outside an activity context.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Restricts intent resolution to this one package.
        myIntent.setPackage("com.android.chrome");
        // FLAG_UPDATE_CURRENT with request code 0 means repeated calls reuse one PendingIntent and
        // refresh its contents.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getContext(), 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Eine Notification-ID
        final int notificationId = 1337;
        // With the fixed id, a newer notification replaces an earlier one instead of stacking.
        final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(App.getContext());

        // Notification aufbauen.
        notificationManagerCompat.notify(notificationId, builder.build());
    }

    /**
     * Erforderlich für Android 8+.
     */
    private static void createNotificationChannel() {
        // NotificationChannel exists only from API 26; on older versions the builder's priority
        // and vibration settings take effect instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8+ the channel importance, not the builder priority, decides how
            // prominently the notification appears.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            CharSequence channelName = "Aktualisierung verfügbar";

            NotificationChannel channel = new NotificationChannel("de.dravolor.informationapp.android", channelName, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);

            channel.enableVibration(true);
            // Values alternate wait and vibrate in ms, starting with a wait: 100 wait, 100 on, 100
            // wait, 300 on, 300 wait, 300 on, 100 wait, 100 on, 100 wait.
            channel.setVibrationPattern(new long[] {100, 100, 100, 300, 300, 300, 100, 100, 100});
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // getSystemService(Class) needs API 23, which the version check above already
            // guarantees.
            NotificationManager notificationManager = App.getInstance().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
