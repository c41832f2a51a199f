package de.dravolor.informationapp.settings.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.annotation.NonNull;

import de.dravolor.informationapp.feature.settings.vpis.model.Calendar;
import de.dravolor.informationapp.util.DateTimeFormatter;
import de.dravolor.informationapp.util.Text;

/**
 * Manage the device calendar
 */
public final class CalendarManager {

    /**
     * Static helper; never instantiated.
     */
    private CalendarManager() {

    }

    /**
     * Create a calendar in the device
     * Contains and maintains all fetched events
     *
     * @param context      Context of caller
     * @param fileName     Filename of calendar configuration to store
     * @param calendarName Name of the calendar that will be created
     * @return Return the id of the new created calendar
     * Try to create a calendar, delete any calendar the app may has created before
     * Multiple calendars would cause multiple events
     */
    public static long createCalendar(@NonNull Context context, @NonNull String fileName, @NonNull String calendarName) {
        // Try to delete any created calendar
        deleteCalendar(context, fileName);

        // Create calendar
        ContentValues values = new ContentValues();
        // Local account: the calendar belongs to the app's own account name and is not synced with
        // any server.
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, Text.APP_NAME);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, Text.APP_NAME);
        values.put(CalendarContract.Calendars.NAME, calendarName);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarName);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);

        // Need to use a sync adapter
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        // Only sync adapters may insert calendars. The URI therefore marks the caller as sync
        // adapter, with the same account name and type as the values above.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, Text.APP_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri insert = context.getContentResolver().insert(calendarUri, values);
        // The returned URI ends with the new row id, e.g. ".../calendars/42" gives 42.
        long calendarId = Long.parseLong(insert.getLastPathSegment());

        String currentDateTime = DateTimeFormatter.getCurrentTimestamp();
        // The stored id is what lets the next createCalendar or deleteCalendar find this calendar
        // and remove it.
        StorageManager.persistCalendar(context, fileName, new Calendar(calendarId, calendarName, currentDateTime));
        return calendarId;
    }

    /**
     * Delete a calendar from the device
     *
     * @param context  Context of caller
     * @param fileName Filename of calendar configuration to know which calendar should delete
     */
    public static void deleteCalendar(@NonNull Context context, @NonNull String fileName) {
        Calendar calendar = StorageManager.fetchCalendar(context, fileName);
        // An id of -1 is treated as "no calendar stored in fileName", and nothing is deleted.
        if (calendar.getId() != -1) {
            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendar.getId());
            context.getContentResolver().delete(deleteUri, null, null);
            // The stored configuration is cleared only when a calendar id was stored.
            StorageManager.clearFile(context, fileName);
        }
    }
}
