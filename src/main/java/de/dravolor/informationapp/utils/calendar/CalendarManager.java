package de.dravolor.informationapp.utils.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.awc.model.project.Project;
import de.dravolor.informationapp.utils.App;
import de.dravolor.informationapp.utils.StorageManager;

import java.util.List;

/**
 * <p>Ermöglicht es, Kalender für die Verwaltungssysteme anzulegen, mit Terminen zu füllen
 * und wieder zu löschen.</p>
 */
final class CalendarManager {

    /**
     * Verhindert die Erzeugung einer Instanz
     */
    private CalendarManager() {
    }

    /**
     * Erstellt den funktionalen Kalender.
     * Die Bezeichnung des Kalenders enthält {@code moduleName}.
     *
     * @return Anzahl der im funktionalen Kalender erstellten Termine
     */
    static int createAwcCalendar(Context context, String moduleName, List<Project> projects) {
        // Example: the resource title, then " - ", then the module name. The same string is saved
        // as both NAME and display name.
        String name = context.getString(R.string.calendarTitleAwc) + " - " + moduleName;
        long id = createCalendar(name);
        // The ID must be saved before the events are created, because AwcEventManager reads it
        // back from StorageManager.
        StorageManager.saveAwcCalendar(id, name);
        return AwcEventManager.createEvents(context, projects);
    }

    /**
     * Erzeugt einen Kalender und gibt dessen ID zurück.
     *
     * @param name Bezeichnung des zu erstellenden Kalenders
     * @return ID des erstellten Kalenders
     */
    private static long createCalendar(String name) {

        Context context = App.getInstance().getApplicationContext();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, context.getString(R.string.appName));
        // A local account type means the calendar exists only on the device and is not tied to a
        // synced account.
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);

        // Owner access level lets the app insert events into this calendar.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, context.getString(R.string.appName));
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);

        // Als Sync-Adapter eines lokalen Kontos aufrufen, damit ein neuer Kalender angelegt werden darf
        Uri specificUri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, context.getString(R.string.appName))
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();

        // insert returns the URI of the new row, whose last path segment is the numeric calendar
        // ID.
        Uri calUri = context.getContentResolver().insert(specificUri, values);
        return Long.parseLong(calUri.getLastPathSegment());
    }

    /**
     * Erstellt den strukturellen Kalender und trägt alle Termine aus {@code calendarData} ein.
     *
     * @return Anzahl der im strukturellen Kalender erstellten Termine
     */
    static int createVpisCalendar(Context context, String calendarData) {
        String name = context.getString(R.string.calendarTitleVpis);
        long id = createCalendar(name);
        // As with AWC, the ID has to be stored before VpisEventManager reads it.
        StorageManager.saveVpisCalendar(id, name);
        return VpisEventManager.createEvents(context, calendarData);
    }

    /**
     * Löscht den funktionalen Kalender
     */
    static void deleteAwcCalendar() {
        deleteCalendar(StorageManager.loadAwcCalendarId());
    }

    /**
     * Löscht einen bereits vorhandenen Kalender
     *
     * @param id ID des zu löschenden Kalenders
     */
    private static void deleteCalendar(long id) {
        // -1 is the value the load methods return when no calendar was saved. The stored ID is not
        // reset here, so a repeat call targets the same row again.
        if (id != -1) {
            Context context = App.getInstance().getApplicationContext();
            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, id);
            context.getContentResolver().delete(deleteUri, null, null);
        }
    }

    /**
     * Löscht den strukturellen Kalender
     */
    static void deleteVpisCalendar() {
        deleteCalendar(StorageManager.loadVpisCalendarId());
    }

}
