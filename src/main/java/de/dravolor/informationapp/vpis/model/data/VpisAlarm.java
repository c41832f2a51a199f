package de.dravolor.informationapp.vpis.model.data;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import de.dravolor.informationapp.settings.model.platform.Platform;
import de.dravolor.informationapp.settings.model.platform.User;
import de.dravolor.informationapp.utils.App;
import de.dravolor.informationapp.utils.StorageManager;
import de.dravolor.informationapp.utils.calendar.AsyncCalendarCreater;
import de.dravolor.informationapp.utils.calendar.AsyncCalendarDeleter;
import de.dravolor.informationapp.utils.constants.Vpis;
import de.dravolor.informationapp.util.DateTimeFormatter;
import de.dravolor.informationapp.utils.formatter.StringFormatter;

import java.util.Calendar;
import java.util.List;

/**
 * Chain on each trigger: download, then calendar creation. Cancelling the alarm instead deletes
 * the VPIS calendar events.
 */
public class VpisAlarm extends BroadcastReceiver implements AsyncVpisDownloader.VpisDownloadListener,
        AsyncCalendarCreater.CalendarCreationListener, AsyncCalendarDeleter.CalendarDeletionListener {
    /**
     * The first trigger comes one second after scheduling.
     */
    private static final long DELAY_IN_MS = 1_000;
    /**
     * The listener is static because the system creates a new receiver for each broadcast. It may
     * be null, so every callback checks it.
     */
    private static VpisAlarmListener sListener;

    /**
     * Setter method for the instance of a listener which should be informed about callbacks of this
     * class.
     *
     * @param listener The instance of the {@link VpisAlarmListener}.
     */
    public static void setListener(VpisAlarmListener listener) {
        sListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("VpisAlarm", "onReceive");

        // Without calendar write permission the broadcast does nothing, and the update state stays
        // as it was.
        final int permissionCheck = ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.WRITE_CALENDAR);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            final List<Platform> platforms = StorageManager.loadPlatforms();

            // The VPIS platform is expected at index Vpis.INDEX of the stored list.
            final User user = platforms.get(Vpis.INDEX).getUser();

            new AsyncVpisDownloader(this).execute(user);
        }
    }

    /**
     * Sets the alarm for downloading iCalendar data.
     *
     * @param context The context of the application.
     */
    public void setAlarm(Context context) {
        StorageManager.saveVpisCalendarUpdateState(true);

        // Alarm should trigger a broadcast.
        final Intent alarmIntent = new Intent(context, VpisAlarm.class);
        // cancelAlarm builds the same intent with request code 0, so its PendingIntent matches
        // this one. Calling setAlarm again replaces the alarm rather than adding a second one.
        final PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

        // Set delay and alarm time (repeating every 30 minutes).
        final long startTime = Calendar.getInstance().getTimeInMillis() + DELAY_IN_MS;
        // RTC_WAKEUP uses wall-clock time and wakes the device.
        final long alarmTime = AlarmManager.INTERVAL_HALF_HOUR;

        // Get a reference to the alarm service.
        final AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Pass the repeating alarm to the service.
        alarmService.setRepeating(AlarmManager.RTC_WAKEUP, startTime, alarmTime, alarmPendingIntent);
    }

    /**
     * Cancels the repeating alarm of downloading data from the VPIS.
     *
     * @param context The context of the application.
     */
    public void cancelAlarm(Context context) {
        // After cancellation of the alarm a new task of type {@link AsyncCalendarDeleter} should
        // be created which deletes all events in the calendar which are related to the VPIS.
        // Before that a new {@link Intent} must be created which is used by the alarm manager
        // as well.
        final Intent alarmIntent = new Intent(context, VpisAlarm.class);
        final PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

        // Cancel the alarm.
        final AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This stops only future triggers. The VPIS events are deleted whether or not an alarm was
        // set.
        alarmService.cancel(alarmPendingIntent);

        // Now delete all events from the calendar which are associated to the VPIS.
        new AsyncCalendarDeleter(this).execute(Platform.Name.VPIS);
    }

    @Override
    public void onStart() {
        Log.i("VpisAlarm", "onStart");

        // The state stays true while an update runs. onError and both calendar creation callbacks
        // set it back to false.
        StorageManager.saveVpisCalendarUpdateState(true);

        if (sListener != null) {
            sListener.onStartVpisAlarm();
        }
    }

    @Override
    public void onFinished(String data, User user) {
        Log.i("VpisAlarm", "onFinished");

        // The user passed to this callback is not used; only the iCalendar data goes on to
        // calendar creation.
        new AsyncCalendarCreater(this, null, null, data).execute(Platform.Name.VPIS);
    }

    @Override
    public void onError(String message) {
        StorageManager.saveVpisCalendarUpdateState(false);

        if (sListener != null) {
            sListener.onErrorVpisAlarm(message);
        }
    }

    @Override
    public void onFinishedCalendarCreation(int eventNum) {
        Log.i("VpisAlarm", "onFinishedCalendarCreation");

        // The timestamp is saved only after the calendar was created, never after a failed
        // download.
        StorageManager.saveVpisTimestamp(DateTimeFormatter.getCurrentTimestamp());
        StorageManager.saveVpisCalendarUpdateState(false);

        if (sListener != null) {
            final String message = StringFormatter.updateCalendarMessage(StorageManager.loadVpisCalendarName());
            sListener.onFinishedVpisAlarm(message);
        }
    }

    @Override
    public void onErrorCalendarCreation(String message) {
        StorageManager.saveVpisCalendarUpdateState(false);

        if (sListener != null) {
            sListener.onErrorVpisAlarm(message);
        }
    }

    @Override
    public void onFinishedCalendarDeletion() {
        Log.i("VpisAlarm", "onFinishedCalendarDeletion");

        final String calendarName = StorageManager.loadVpisCalendarName();

        // The calendar name is loaded, so the stored VPIS files can be deleted now.
        StorageManager.deleteVpisFiles();

        if (sListener != null) {
            final String message = StringFormatter.deleteCalendarMessage(calendarName);
            sListener.onFinishedVpisAlarm(message);
        }
    }

    /**
     * Interface which can be used by other classes to get information about the state of this class.
     */
    public interface VpisAlarmListener {
        /**
         * Informs the listener about the start of the VPIS alarm.
         */
        void onStartVpisAlarm();

        /**
         * Informs the listener about the completion of the VPIS alarm.
         *
         * @param message Message which is related to the update or deletion process and can be
         *                presented to the user.
         */
        void onFinishedVpisAlarm(String message);

        /**
         * Informs the listener about a possible error during the VPIS alarm
         *
         * @param message Message which describes the error.
         */
        void onErrorVpisAlarm(String message);
    }
}
