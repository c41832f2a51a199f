/*
 * Drives a daily semester-url refresh through AlarmManager. setAlarm stores the listener in a
 * static field and arms an inexact repeating RTC alarm. Each broadcast loads the stored user and
 * starts a SemesterUrlAsyncTask for its role with the current listener. cancelAlarm stops the
 * alarm and resets the stored url, so the next calendar build fetches it anew.
 */
package de.dravolor.informationapp.feature.settings.vpis.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.util.Config;

public class SemesterUrlBroadcastReceiver extends BroadcastReceiver {

    private static final int REQUEST_CODE = 1;
    /**
     * Static so that the instance the system creates per broadcast sees the listener set by
     * setListener or setAlarm; null is allowed because the task checks it.
     */
    private static SemesterUrlAsyncTask.SemesterUrlAsyncTaskListener listener;

    public static void setListener(SemesterUrlAsyncTask.SemesterUrlAsyncTaskListener taskListener) {
        SemesterUrlBroadcastReceiver.listener = taskListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fetch new url for semester and persist it
        User user = UserDeviceStorage.loadUser(context, Config.VPIS_FILE_USER.toString());
        new SemesterUrlAsyncTask(context, listener).execute(user.getRole());
    }

    public void setAlarm(Context context, SemesterUrlAsyncTask.SemesterUrlAsyncTaskListener taskListener) {
        SemesterUrlBroadcastReceiver.listener = taskListener;

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Request code 1 and the same intent as in cancelAlarm let cancel match this pending
        // intent; the calendar receiver uses code 2.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, SemesterUrlBroadcastReceiver.class), flags);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Stop current alarm
        alarmManager.cancel(pendingIntent);

        // Set new alarm
        int alarmType = AlarmManager.RTC;
        // The first firing is asked for about one second from now; RTC alarms do not wake a
        // sleeping device.
        long firstMillis = System.currentTimeMillis() + 1000;
        // 1000 * 60 * 60 * 24 = 86400000 ms, one day; this fits in an int (at most 2147483647), so
        // the int product does not overflow before it is widened to long.
        long intervalMillis = (1000 * 60 * 60 * 24);
        alarmManager.setInexactRepeating(alarmType, firstMillis, intervalMillis, pendingIntent);
    }

    public void cancelAlarm(Context context, SemesterUrlAsyncTask.SemesterUrlAsyncTaskListener taskListener) {
        // Stop current alarm
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, SemesterUrlBroadcastReceiver.class), flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        // Delete semester url
        SemesterUrlDeviceStorage.resetSemesterUrl(context);
    }
}
