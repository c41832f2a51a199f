package de.dravolor.informationapp.utils.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;

import de.dravolor.informationapp.awc.model.project.Appointment;
import de.dravolor.informationapp.awc.model.project.Project;
import de.dravolor.informationapp.utils.StorageManager;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Ermöglicht es, Events, basierend auf übergebenen Projekten, die erstellt werden sollen,
 * abzuspeichern
 */
final class AwcEventManager {

    /**
     * Konstruktor zum Verhindern der Objekterzeugung
     */
    private AwcEventManager() {
    }

    /**
     * Erstellt alle Termine für einen Kalender
     *
     * @param context  Aktueller Kontext der Anwendung
     * @param projects Liste von Projekten, derren Termine als Events gespeichert werden sollen
     * @return Anzahl der erstellten Events
     */
    static int createEvents(Context context, List<Project> projects) {
        // The total is the sum over all projects; an empty list gives 0.
        int counter = 0;

        for (Project project : projects) {
            counter += createEventsFromAppointments(context, project);
        }

        return counter;
    }

    /**
     * Bekommt eine Liste von {@link Appointment} und daraus wird genutzt um ein oder mehrere
     * Events zu speichern
     *
     * @param context Aktueller Kontext der Anwendung
     * @param project Projekt, dessen Termine als Events betrachtet werden sollen
     * @return Anzahl der erstellten Termine
     */
    private static int createEventsFromAppointments(Context context, Project project) {

        int count = 0;


        // The ID is read from preferences, so saveAwcCalendar must run before this.
        // CalendarManager.createAwcCalendar does that.
        long calendarId = StorageManager.loadAwcCalendarId();

        // Diese gelten für alle Termine des Projekts
        String timezone = TimeZone.getDefault().getID();
        String title = project.getTitle();
        String outline = project.getOutline();

        for (Appointment appointment : project.getAppointments()) {
            Calendar dateStart = getStartDateTime(appointment);
            // Read the start before add(), because add() changes dateStart in place. Example:
            // 10:00 start gives 11:30 end.
            long startInMilliseconds = dateStart.getTimeInMillis();

            // Da die Enddaten nicht eindeutig vorhanden sind, wird von 90 Minuten ausgegangen
            dateStart.add(Calendar.MINUTE, 90);
            long endInMilliseconds = dateStart.getTimeInMillis();

            String room = appointment.getRoom();

            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startInMilliseconds);
            values.put(CalendarContract.Events.DTEND, endInMilliseconds);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, outline);
            values.put(CalendarContract.Events.EVENT_LOCATION, room);
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, timezone);

            context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            // Every insert is counted; the URI returned by insert is not checked.
            count++;
        }
        return count;
    }

    /**
     * Speichert Startdatum und -Uhrzeit als {@link Calendar} ab
     *
     * @param appointment Objekt, welches die Informationen eines Termins enthält
     * @return Gewünschte {@link Calendar}-Objekt
     */
    private static Calendar getStartDateTime(Appointment appointment) {

        // Date is expected as "dd.MM.yyyy" and time as "HH:mm". For example, "05.11.2020" and
        // "14:15" give 5 November 2020, 14:15 local time. Other formats throw
        // NumberFormatException or ArrayIndexOutOfBoundsException.
        String dateCache[] = appointment.getDate().split("\\.");
        String timeCache[] = appointment.getTime().split(":");

        int day = Integer.valueOf(dateCache[0]);

        int month = Integer.valueOf(dateCache[1]);
        month--;    // Calendar zählt die Monate ab 0

        int year = Integer.valueOf(dateCache[2]);
        int hour = Integer.valueOf(timeCache[0]);
        int minute = Integer.valueOf(timeCache[1]);

        // The default time zone matches the EVENT_TIMEZONE used above. clear() makes the event
        // start on the minute.
        Calendar startDateTime = Calendar.getInstance();
        startDateTime.clear();
        startDateTime.set(year, month, day, hour, minute);
        return startDateTime;
    }
}
