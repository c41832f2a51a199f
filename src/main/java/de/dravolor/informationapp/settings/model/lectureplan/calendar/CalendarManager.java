/*
 * Creates and deletes the app's own local calendar in the Android calendar provider. It keeps the
 * calendar id in a named preferences file so that a later call can remove exactly that calendar.
 * createCalendar calls deleteCalendar first, then inserts a new calendar as a sync adapter of a
 * local account named after the app, and stores the new id with the creation time. deleteCalendar
 * does nothing when no id is stored.
 */
package de.dravolor.informationapp.settings.model.lectureplan.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.settings.vpis.model.Calendar;
import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.util.DateTimeFormatter;

public final class CalendarManager {

    private CalendarManager() {

    }

    public static long createCalendar(Context context, String name, String calendarName) {
        // Delete old calendar if it exists
        deleteCalendar(context, name);

        // create local calendar as sync adapter
        String resName = context.getString(R.string.app_name);
        ContentValues cv = new ContentValues();
        cv.put(Calendars.ACCOUNT_TYPE, "LOCAL");
        cv.put(Calendars.ACCOUNT_NAME, resName);
        cv.put(Calendars.OWNER_ACCOUNT, resName);
        cv.put(Calendars.NAME, calendarName);
        cv.put(Calendars.CALENDAR_DISPLAY_NAME, calendarName);
        cv.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        cv.put(Calendars.VISIBLE, 1);
        cv.put(Calendars.SYNC_EVENTS, 1);
        // The calendar provider accepts inserts into the calendars table only from sync adapters.
        // The URI therefore carries CALLER_IS_SYNCADAPTER together with the matching account name
        // and type.
        Uri calUri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, resName)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, "LOCAL")
                .build();
        Uri toBeInserted = context.getContentResolver().insert(calUri, cv);
        // The returned content URI ends with the new row id, so a URI ending in /calendars/7
        // yields 7.
        long calId = Long.parseLong(toBeInserted.getLastPathSegment());

        // Persist
        String timestamp = DateTimeFormatter.getCurrentTimestamp();
        Calendar info = new Calendar(calId, calendarName, timestamp);
        // The id is persisted so that the next createCalendar or cancelAlarm can find and delete
        // this calendar.
        StorageManager.persistCalendar(context, name, info);
        return calId;
    }

    public static void deleteCalendar(Context context, String name) {
        Calendar info = StorageManager.fetchCalendar(context, name);
        // The default of -1 for a missing id means no calendar was stored in this file.
        if (info.getId() == StorageManager.DEFAULT_CALENDAR_ID) {
            return;
        }

        Uri uri = ContentUris.withAppendedId(Calendars.CONTENT_URI, info.getId());
        context.getContentResolver().delete(uri, null, null);

        // Calender-Info löschen
        StorageManager.clearFile(context, name);
    }

}
