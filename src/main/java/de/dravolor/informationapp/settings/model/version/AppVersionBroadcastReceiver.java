package de.dravolor.informationapp.settings.model.version;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The AppVersionBroadcastReceiver listens to a broadcast that triggers the app version
 * fetching.
 */
public class AppVersionBroadcastReceiver extends BroadcastReceiver {

    /**
     * Kept distinct from the semester receiver's request code 1.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Static, so it lasts only as long as the process. After a restart the next setAlarm cancels
     * and replaces any alarm still registered.
     */
    private static boolean alarmSet = false;

    /** The AppVersionListener. Starts with null and will be overridden when setListener or the
     * first setAlarm is called. */
    private static AppVersionAsyncTask.AppVersionListener listener;

    /**
     * Set the AppVersionListener for this broadcast receiver.
     *
     * @param listener the listener
     */
    public static void setListener(AppVersionAsyncTask.AppVersionListener listener) {
        AppVersionBroadcastReceiver.listener = listener;
    }

    /**
     * When the alarm goes off, the event propagates to the AppVersionAsyncTask.
     *
     * @param context the current context
     * @param intent the intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("AppVersionBroadcastReceiver.onReceive()");
        // The listener may be null; the task then only posts the notification on a version change.
        AppVersionAsyncTask task = new AppVersionAsyncTask(context, listener);
        task.execute();
    }

    /**
     * Set a new repeating alarm that runs once a day. Note that this uses inexact time which means
     * that the broadcast receiver does not execute exactly once a day.
     *
     * @param context  the current context
     * @param listener the app version listener which is notified, when the background work finishes
     */
    public void setAlarm(Context context, AppVersionAsyncTask.AppVersionListener listener) {
        // Only the first call per process stores the listener and sets the alarm. Later calls
        // ignore their listener, so use setListener to change it.
        if (!alarmSet) {
            AppVersionBroadcastReceiver.listener = listener;
            alarmSet = true;
            // create pending intent which starts the broadcast receiver
            Intent intent = new Intent(context, AppVersionBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // only cancel (if there is one) and overwrite this receiver's alarm (see documentation of
            // AlarmManager#cancel) and set a new alarm that triggers once a day
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            // The first trigger comes about one second after the call, then roughly daily; RTC
            // does not wake the device.
            long firstTime = System.currentTimeMillis() + 1000L;
            long regularity = AlarmManager.INTERVAL_DAY;
            alarmManager.setInexactRepeating(AlarmManager.RTC, firstTime, regularity, pendingIntent);
        } //else we already have an alarm set
    }
}
