package de.dravolor.informationapp.feature.settings.vpis.data;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.preference.PreferenceManager;

import de.dravolor.informationapp.feature.settings.vpis.model.Calendar;
import de.dravolor.informationapp.util.Config;

/**
 * Keeps the VPIS calendar's id, name and last sync in a private preferences file. Display settings
 * come from the default preferences.
 */
public final class CalendarDeviceStorage {

    /**
     * -1 means no calendar is stored; deleteCalendar skips deletion on it.
     */
    public static final long DEFAULT_CALENDAR_ID = -1;
    public static final String DEFAULT_CALENDAR_LAST_SYNC = "0";

    private CalendarDeviceStorage() {
    }

    /**
     * Calendar data is stored in the shared preferences file with the given name.
     */
    public static void persistCalendar(Context context, String filename, Calendar calendar) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(Config.CALENDAR_ID.toString(), calendar.getId());
        editor.putString(Config.CALENDAR_NAME.toString(), calendar.getName());
        editor.putString(Config.CALENDAR_LAST_SYNC.toString(), calendar.getLastSync());
        // apply() changes memory immediately and writes to disk asynchronously.
        editor.apply();
    }

    /**
     * Calendar is deleted from the calendar storage and android as well.
     */
    public static void deleteCalendar(Context context, String filename) {
        Calendar calendar = loadCalendar(context, filename);

        // With nothing stored the id is the default, so neither the system calendar nor the file
        // is touched.
        if (calendar.getId() != DEFAULT_CALENDAR_ID) {
            // Delete calendar from android
            Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendar.getId());
            // Deleting through the CalendarContract provider requires calendar write permission.
            context.getContentResolver().delete(uri, null, null);

            // Delete calendar from storage
            SharedPreferences sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Clears the whole file, not just the three keys written by persistCalendar.
            editor.clear();
            editor.apply();
        }
    }

    /**
     * Calendar data is loaded from the shared preferences file with the given name. Settings are
     * loaded from the default shared storage. If the user hasn't used it yet, default values are
     * returned.
     * <p>
     * Note: Settings are also loaded even if the data is not persisted yet! Therefore use
     * {@link #loadCalendar(Context, String)} only when you want to load the data plus corrensponding
     * settings.
     */
    public static Calendar loadCalendar(Context context, String filename) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        long id = sharedPreferences.getLong(Config.CALENDAR_ID.toString(), CalendarDeviceStorage.DEFAULT_CALENDAR_ID);
        String name = sharedPreferences.getString(Config.CALENDAR_NAME.toString(), "");
        String lastSync = sharedPreferences.getString(Config.CALENDAR_LAST_SYNC.toString(), CalendarDeviceStorage.DEFAULT_CALENDAR_LAST_SYNC);

        SharedPreferences sharedSettings = PreferenceManager.getDefaultSharedPreferences(context);
        // These keys must match the settings screen keys. Defaults: type colors on, notifications
        // on, notification time 15.
        boolean isTypeColor = sharedSettings.getBoolean("vpis_typecolor_checkbox", true);
        boolean isNotification = sharedSettings.getBoolean("vpis_notification_checkbox", true);
        int notificationTime = sharedSettings.getInt("vpis_notification_seekbar", 15);

        return new Calendar(id, name, lastSync, isTypeColor, isNotification, notificationTime);
    }
}
