/*
 * Schedules a roughly daily broadcast to itself and starts a VersionAsyncTask on each broadcast.
 * The listener is kept static so that each receiver instance the system creates for a broadcast
 * can reach the listener registered through setListener or setAlarm.
 */
package de.dravolor.informationapp.feature.settings.miscellaneous.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for regular fetching of the latest app version.
 */
public class VersionBroadcastReceiver extends BroadcastReceiver
{
    private static VersionAsyncTask.AppVersionListener listener;
    private static final int REQUEST_CODE = 0;
    /**
     * Static, so the alarm is registered at most once while the process lives. The flag starts
     * false again in a new process.
     */
    private static boolean alarmSet;

    public static void setListener(VersionAsyncTask.AppVersionListener listener)
    {
        VersionBroadcastReceiver.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Uses whatever listener is stored when the broadcast arrives, possibly null, which
        // VersionAsyncTask tolerates.
        new VersionAsyncTask(context, listener).execute();
    }

    public void setAlarm(Context context, VersionAsyncTask.AppVersionListener listener)
    {
        if (!alarmSet)
        {
            VersionBroadcastReceiver.listener = listener;
            alarmSet = true;
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, VersionBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancels any alarm for the same intent first, so only one repeating schedule exists.
            // The first run is about one second from now, then roughly daily on wall-clock time
            // without waking the device.
            alarmManager.cancel(pendingIntent);
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + 1000, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}
