package de.dravolor.informationapp.settings.model.vpis;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.dravolor.informationapp.settings.model.CalendarManager;
import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.Text;

/**
 * BroadcastReceiver to start an {@link CalendarAsyncTask AsyncTask}
 * Fetch calendar data in the background periodically
 */
public class CalendarBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static because the system creates a new receiver instance for each broadcast. The listener
     * set by setAlarm or cancelAlarm still reaches those instances, and it stays until it is
     * replaced, including by null.
     */
    private static CalendarAsyncTask.CalendarAsyncTaskListener listener;

    public static void setListener(@Nullable CalendarAsyncTask.CalendarAsyncTaskListener listener) {
        CalendarBroadcastReceiver.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("CalendarBroadcastReceiver.onReceive()");
        // Check permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {
            // Init Text for settings
            Text.initSettings(context);
            // Get existing user
            User user = StorageManager.fetchUser(context, Config.VPIS_FILE_USER.toString());
            // onReceive returns right away; the fetch and calendar update finish later on the
            // AsyncTask.
            new CalendarAsyncTask(context, listener).execute(user);
        }
    }

    /**
     * Use an {@link AlarmManager AlarmManager} to fetch the calendar data repeatedly
     * <ul>
     *   <li>{@code RTC} - fire the alarm at the wall clock time without waking up the device,
     * first in 15 minutes and then about every 15 minutes. Pending alarms are not kept over a reboot.</li>
     * </ul>
     */
    public void setAlarm(Context context, CalendarAsyncTask.CalendarAsyncTaskListener listener) {
        setListener(listener);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, CalendarBroadcastReceiver.class);
        // The alarm is identified by request code 2 and this intent. cancelAlarm must build an
        // identical PendingIntent to match it.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Replace any alarm set before
        alarmManager.cancel(alarmIntent);

        // 15 * 60 * 1000 = 900000 ms, i.e. 15 minutes.
        long interval = 15 * 60 * 1000;
        // Inexact repeating: the system may shift and batch deliveries. An RTC alarm that comes
        // due while the device sleeps is delivered at the next wake-up.
        alarmManager.setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + interval, interval, alarmIntent);
    }

    /**
     * If the alarm has been set, cancel it.
     */
    public void cancelAlarm(Context context, CalendarAsyncTask.CalendarAsyncTaskListener listener) {
        setListener(listener);
        // If the alarm has been set, cancel it.
        Intent intent = new Intent(context, CalendarBroadcastReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // cancel matches on request code and intent, not on the PendingIntent object itself.
        alarmManager.cancel(alarmIntent);

        // Delete calendar
        CalendarManager.deleteCalendar(context, Config.VPIS_FILE_CALENDAR.toString());

        // Clear existing user credentials
        StorageManager.clearFile(context, Config.VPIS_FILE_USER.toString());
    }
}
