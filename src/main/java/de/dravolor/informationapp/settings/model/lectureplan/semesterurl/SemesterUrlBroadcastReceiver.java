package de.dravolor.informationapp.settings.model.lectureplan.semesterurl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.util.Config;

/**
 * The SemesterUrlBroadcastReceiver receives broadcasts when the alarm goes off.
 * The receiver propagates the event to a SemesterUrlAsyncTask (which fetches and persist new
 * semester information) that invokes the given listener when it finishes.
 */
public class SemesterUrlBroadcastReceiver extends BroadcastReceiver {

    /**
     * setAlarm and cancelAlarm must build the same intent with this request code so that cancel
     * matches the alarm that was set. The app version receiver uses 0.
     */
    private static final int REQUEST_CODE = 1;

    /** The SemesterUrlAsyncTaskListener. Starts with null and will be overridden only when
     * setListener or setAlarm is called. */
    private static SemesterUrlAsyncTask.SemesterUrlAsyncTaskListener listener;

    /**
     * Set the SemesterUrlAsyncTaskListener for this broadcast receiver.
     *
     * @param listener the listener
     */
    public static void setListener(SemesterUrlAsyncTask.SemesterUrlAsyncTaskListener listener) {
        // The listener is static because the system creates a new receiver instance for each
        // alarm. It is null again after a process restart, and the task then runs without
        // callbacks.
        SemesterUrlBroadcastReceiver.listener = listener;
    }

    /**
     * When the alarm goes off, the event propagates to the SemesterUrlAsyncTask with the role as
     * its parameter.
     *
     * @param context the current context
     * @param intent the intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("SemesterUrlBroadcastReceiver.onReceive()");
        // Expects a stored user. Its role becomes the task's only parameter.
        User user = StorageManager.fetchUser(context, Config.VPIS_FILE_USER.toString());
        SemesterUrlAsyncTask task = new SemesterUrlAsyncTask(context, listener);
        task.execute(user.getRole());
    }

    /**
     * Set a repeating alarm that runs once a day. Note that this uses inexact time which means
     * that the broadcast receiver does not execute exactly once a day.
     *
     * @param context the current context
     * @param listener the listener which is notified, when the background work of the
     *                 SemesterUrlAsyncTask finishes
     */
    public void setAlarm(Context context, SemesterUrlAsyncTask.SemesterUrlAsyncTaskListener listener) {
        // Unlike the app version receiver, every call replaces both the listener and the alarm.
        SemesterUrlBroadcastReceiver.listener = listener;

        // create pending intent which starts the broadcast receiver
        Intent intent = new Intent(context, SemesterUrlBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // cancel the previous repeating alarm (if there is one) ...
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first leaves at most one repeating alarm for this PendingIntent.
        alarmManager.cancel(pendingIntent);

        // ... and set a new one that triggers once a day
        long firstTime = System.currentTimeMillis() + 1000L;
        // The first trigger comes about one second after the call, then roughly daily. RTC does
        // not wake the device, so a trigger while asleep is delivered on wake-up.
        long regularity = AlarmManager.INTERVAL_DAY;
        alarmManager.setInexactRepeating(AlarmManager.RTC, firstTime, regularity, pendingIntent);
    }

    /**
     * Cancel the repeating alarm on demand.
     *
     * @param context the current context
     * @param listener the listener (unused)
     */
    public void cancelAlarm(Context context, SemesterUrlAsyncTask.SemesterUrlAsyncTaskListener listener) {
        // create pending intent which starts the broadcast receiver
        Intent intent = new Intent(context, SemesterUrlBroadcastReceiver.class);
        // Must match the intent and request code of setAlarm, or nothing is cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // cancel the repeating alarm (if there is one)
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
