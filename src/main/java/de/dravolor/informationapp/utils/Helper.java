package de.dravolor.informationapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.model.platform.Platform;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

/**
 * Klasse für allgemeine Hilfestellungen.
 */
public final class Helper {

    /** Kanal der Benachrichtigungen, ab Android 8 erforderlich. */
    private static final String NOTIFICATION_CHANNEL_ID = "de.dravolor.informationapp.android";

    /** Klassenzugriff wird verweigert. Nur statischer Zugriff. */
    private Helper() {}

    /**
     * Wandelt einen String in eine URL um.
     *
     * @param   pUrlString  URL
     * @return  URL-Objekt oder null bei {@link MalformedURLException}
     */
    public static URL convertStringToUrl(String pUrlString) {
        // Callers must handle null, because a MalformedURLException is swallowed.
        URL url = null;
        try {
            url = new URL(pUrlString);
        } catch (MalformedURLException e) {
        }

        return url;
    }

    /**
     * Prüft, ob ein Netzwerk zur Verfügung steht
     * @return true, wenn eine Netzwerkverbindung besteht, sonst false
     */
    public static boolean isOnline() {
        Context context = App.getInstance();

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network. Connected means a
        // link exists, not that a given server is reachable.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Speichert den Zeitpunkt des nächsten erlaubten Loginversuches, nachdem ein Login fehlgeschlagen ist.
     *
     * @param pName                    {@link Platform.Name}, für die dieser Zeitpunkt
     *                                 gespeichert werden soll
     */
    public static void saveNextAvailableLoginTime(Platform.Name pName) {
        // The counter is incremented before use, so the first failure uses exponent 1.
        int additionalLoginAttempts = StorageManager.loadLoginAttempts(pName) + 1;
        // The wait is 2^n seconds: 2 s after the 1st failure, 8 s after the 3rd, 1024 s after the
        // 10th. The power is cast to long before the multiplication by 1000.
        long nextAvailableTimeInMS = new Date().getTime() + (long)Math.pow(2, additionalLoginAttempts) * 1000;

        // Both values are stored per platform. The counter only returns to 0 through
        // resetNextAvailableLoginTime.
        StorageManager.saveLoginAttempts(additionalLoginAttempts, pName);
        StorageManager.saveNextAvailableLoginTimeInMs(nextAvailableTimeInMS, pName);
    }

    /**
     * Löscht die im Speicher abgelegten Informationen zu den bereits gescheiterten Loginversuchen und
     * zum nächstmöglichen Loginversuch nach einem Login.
     *
     * @param pName                    {@link Platform.Name}, für die die Informationen gelöscht
     *                                 werden sollen
     */
    public static void resetNextAvailableLoginTime(Platform.Name pName) {
        StorageManager.saveLoginAttempts(0, pName);
        // A time of 0 lies before any current timestamp.
        StorageManager.saveNextAvailableLoginTimeInMs(0, pName);
    }

    /**
     * Methode, die eine Benachrichtigung erzeugen und senden kann.
     *
     * @param pTitle         {@link String}, der als Titel für die Benachrichtigung dienen soll
     * @param pText          {@link String}, der als Text für die Benachrichtigung dienen soll
     * @param pIconId        Icon-ID des Icons, das in der Statusleiste angezeigt werden soll
     * @param pCls           Klasse, zu der bei Klicken auf die Notification navigiert werden soll
     */
    public static void createNotification(CharSequence pTitle, CharSequence pText, int pIconId, @NonNull Class<?> pCls) {
        Context context = App.getInstance().getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 on, a notification needs a channel, or the system discards it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

        builder.setSmallIcon(pIconId);
        builder.setContentTitle(pTitle);
        builder.setContentText(pText);
        builder.setShowWhen(true);
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        // Wait 1 s, then vibrate 1 s.
        builder.setVibrate(new long[] {1000, 1000});

        Intent intent = new Intent(context, pCls);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parent activities declared for pCls in the manifest, so Back from the opened
        // screen leads to them.
        stackBuilder.addParentStack(pCls);
        stackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses an existing PendingIntent for an equal
        // intent and updates its extras.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        // With the fixed ID 1, each call replaces the previous notification from this method. It
        // differs from the update notification's 1337, so both can be shown at once.
        final int id = 1;
        Notification notification = builder.build();
        manager.notify(id, notification);
    }
}
