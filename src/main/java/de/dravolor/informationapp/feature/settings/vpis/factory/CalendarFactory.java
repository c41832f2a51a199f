/*
 * Creates the device calendar that imported events go into. It first calls
 * CalendarDeviceStorage.deleteCalendar for the same file name, then inserts a new local calendar
 * into the Android calendar provider and wraps the returned row ID in a Calendar model stamped
 * with the current time. createVpisCalendar supplies the file name from Config and the display
 * name and colour from app resources.
 */
package de.dravolor.informationapp.feature.settings.vpis.factory;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.settings.vpis.data.CalendarDeviceStorage;
import de.dravolor.informationapp.feature.settings.vpis.model.Calendar;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.DateTimeFormatter;

/**
 * Calendar factory which creates calendar instances. Access is given by static methods.
 *
 */
public final class CalendarFactory {
    private CalendarFactory() {
        // private constructor for util class
    }

    public static Calendar createVpisCalendar(Context context) {
        return createCalendar(
                context,
                Config.VPIS_FILE_CALENDAR.toString(),
                context.getString(R.string.info_calendarName),
                ContextCompat.getColor(context, R.color.vpisCalendar));
    }

    private static Calendar createCalendar(Context context, String fileName, String calendarName, int calendarColor) {
        CalendarDeviceStorage.deleteCalendar(context, fileName);
        String appName = context.getString(R.string.app_name);
        ContentValues contentValues = new ContentValues();
        // The account name and type set here must match the query parameters below, because the
        // provider accepts new calendars only from a caller acting as sync adapter for that
        // account.
        contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");
        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, appName);
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, appName);
        contentValues.put(CalendarContract.Calendars.NAME, calendarName);
        contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarName);
        // Root access lets the app as owner read and change every event in this calendar.
        contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_ROOT);
        contentValues.put(CalendarContract.Calendars.VISIBLE, 1);
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, calendarColor);

        Uri selectedUri = CalendarContract.Calendars.CONTENT_URI;
        selectedUri = selectedUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, appName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL")
                .build();
        Uri uri = context.getContentResolver().insert(selectedUri, contentValues);

        // The URI of the inserted row ends in its numeric ID, which EventFactory later writes as
        // each event's CALENDAR_ID.
        long calendarId = Long.parseLong(uri.getLastPathSegment());
        // The creation time is recorded as the calendar's last import.
        String lastImport = DateTimeFormatter.getCurrentTimestamp();
        return new Calendar(calendarId, calendarName, lastImport);
    }
}
