/*
 * Schedules a repeating calendar refresh and runs it on each broadcast. setAlarm stores the
 * listener in a static field shared by all instances and arms an inexact RTC alarm. Each
 * broadcast, if calendar write permission is granted, loads the stored user and starts a
 * CalendarAsyncTask with the current listener. cancelAlarm stops the alarm and deletes both the
 * stored calendar and the stored user.
 */
package de.dravolor.informationapp.feature.settings.vpis.data;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.util.Config;

public class CalendarBroadcastReceiver extends BroadcastReceiver {

    private static final int REQUEST_CODE = 2;
    /**
     * Static so that the receiver instance the system creates for each broadcast sees the listener
     * set through setListener or setAlarm; it may be null, which CalendarAsyncTask checks before
     * every callback.
     */
    private static CalendarAsyncTask.CalendarAsyncTaskListener listener;

    public static void setListener(CalendarAsyncTask.CalendarAsyncTaskListener listener) {
        CalendarBroadcastReceiver.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Permission has been denied
        int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);
        // Without WRITE_CALENDAR the broadcast is dropped silently while the alarm keeps firing.
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Fetch new data for calendar and persist it
        User user = UserDeviceStorage.loadUser(context, Config.VPIS_FILE_USER.toString());
        new CalendarAsyncTask(context, listener).execute(user);
    }

    public void setAlarm(Context context, CalendarAsyncTask.CalendarAsyncTaskListener taskListener) {
        CalendarBroadcastReceiver.listener = taskListener;

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Request code 2 and an intent for this class must match the ones in cancelAlarm so that
        // cancel finds the same pending intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, CalendarBroadcastReceiver.class), flags);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Stop current alarm
        alarmManager.cancel(pendingIntent);

        // Set new alarm
        int alarmType = AlarmManager.RTC;
        // The first firing is asked for about one second from now, and later ones every 1000 * 60
        // * 15 = 900000 ms (15 minutes). RTC does not wake a sleeping device, and inexact
        // repeating lets the system shift the times.
        long firstMillis = System.currentTimeMillis() + 1000;
        long intervalMillis = (1000 * 60 * 15);
        alarmManager.setInexactRepeating(alarmType, firstMillis, intervalMillis, pendingIntent);
    }

    public void cancelAlarm(Context context, CalendarAsyncTask.CalendarAsyncTaskListener taskListener) {
        // Stop current alarm
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, CalendarBroadcastReceiver.class), flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        // Delete calendar
        CalendarDeviceStorage.deleteCalendar(context, Config.VPIS_FILE_CALENDAR.toString());
        // Delete user
        UserDeviceStorage.deleteUser(context, Config.VPIS_FILE_USER.toString());
    }
}
