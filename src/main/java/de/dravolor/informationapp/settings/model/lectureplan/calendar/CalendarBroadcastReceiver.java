/*
 * Schedules and runs the periodic calendar import. setAlarm stores the listener in a static field,
 * cancels any earlier alarm for the same PendingIntent and registers an inexact repeating alarm
 * that broadcasts to this receiver. Each broadcast reaches onReceive, which starts a
 * CalendarAsyncTask for the stored user when calendar write permission is granted. cancelAlarm
 * stops the alarm and removes the app calendar and the stored user data. The listener is static
 * because the system creates receivers through the default constructor, so instance fields set
 * elsewhere would not reach onReceive.
 */
package de.dravolor.informationapp.settings.model.lectureplan.calendar;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.util.Config;

public class CalendarBroadcastReceiver extends BroadcastReceiver {

    /**
     * setAlarm and cancelAlarm use the same request code and the same explicit intent. This makes
     * both build a matching PendingIntent, which is what lets cancel() find the registered alarm.
     */
    private static final int REQUEST_CODE = 2;

    // BroadcastReceiver hat default constructor -> dont change

    private static CalendarAsyncTask.CalendarAsyncTaskListener listener;

    public static void setListener(CalendarAsyncTask.CalendarAsyncTaskListener listener) {
        CalendarBroadcastReceiver.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("CalendarBroadcastReceiver.onReceive()");
        // check permissions
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);
        // Without WRITE_CALENDAR the broadcast is ignored, and the listener gets no callback.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            // trigger background task
            User currentUser = StorageManager.fetchUser(context, Config.VPIS_FILE_USER.toString());
            // Passes the statically stored listener, which is null if setAlarm or setListener has
            // not run in this process.
            CalendarAsyncTask calendarAsyncTask = new CalendarAsyncTask(context, listener);
            calendarAsyncTask.execute(currentUser);
        }
    }

    public void setAlarm(Context context, CalendarAsyncTask.CalendarAsyncTaskListener listener) {
        CalendarBroadcastReceiver.listener = listener;

        // cancel old alarm
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, CalendarBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first leaves only the newly set alarm registered when setAlarm is called
        // repeatedly. The new alarm first fires about one second from now, then roughly every
        // fifteen minutes. Being of type RTC, it does not wake a sleeping device.
        alarmManager.cancel(pendingIntent);

        // setAlarm
        alarmManager.setInexactRepeating(
                AlarmManager.RTC, // current system time in ms
                System.currentTimeMillis() + 1000L,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                pendingIntent
        );
    }

    public void cancelAlarm(Context context, CalendarAsyncTask.CalendarAsyncTaskListener listener) {
        // alarm canceln
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, CalendarBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // After the alarm is stopped, the app calendar is deleted through its stored id and the
        // user preferences file is emptied, so the next fetchUser returns empty credentials.
        alarmManager.cancel(pendingIntent);

        // calender löschen
        CalendarManager.deleteCalendar(context, Config.VPIS_FILE_CALENDAR.toString());

        // nutzerdaten löschen
        StorageManager.clearFile(context, Config.VPIS_FILE_USER.toString());
    }
}
