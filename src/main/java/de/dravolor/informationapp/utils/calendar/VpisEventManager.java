package de.dravolor.informationapp.utils.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;
import android.support.v4.util.ArrayMap;

import de.dravolor.informationapp.utils.StorageManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Ermöglicht es, Events, basierend auf übergebenen Daten, die erstellt werden sollen, abzuspeichern
 */
final class VpisEventManager {

    /**
     * Konstruktor zum Verhindern der Objekterzeugung
     */
    private VpisEventManager() {
    }

    /**
     * Erstellt alle Termine für einen Kalender
     *
     * @param context      Aktueller Kontext der Anwendung
     * @param calendarData Kalenderdaten (iCalendar-Text) des aktuellen Stundenplans
     * @return Anzahl der erstellten Events
     */
    static int createEvents(Context context, String calendarData) {

        // Wenn parseCalendarData Map mit genau 4 Optionen hat, wurden alle Informationen
        // einwandfrei vorgefunden, ansonsten war es ungültig
        List<Map<String, String>> calendarEvents = parseCalendarData(calendarData);

        int counter = 0;

        // The ID is read from preferences, so createVpisCalendar saves it before calling this.
        long calendarId = StorageManager.loadVpisCalendarId();
        String timezone = TimeZone.getDefault().getID();

        for (Map<String, String> event : calendarEvents) {

            // parseCalendarData only ever stores these four keys, so a size of 4 means all are
            // present. Incomplete events are skipped and not counted.
            if (event.size() == 4) {

                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                values.put(CalendarContract.Events.EVENT_TIMEZONE, timezone);

                // Entry order does not matter, because each key fills a different column.
                for (Map.Entry<String, String> eventInfo : event.entrySet()) {
                    String key = eventInfo.getKey();
                    String value = eventInfo.getValue();

                    switch (key) {
                        case "DTSTART":
                            // For a value without exactly one "T", such as an all-day date, -1 is
                            // returned and the event is skipped below.
                            values.put(CalendarContract.Events.DTSTART, createDateTimeInMs(value));
                            break;
                        case "DTEND":
                            values.put(CalendarContract.Events.DTEND, createDateTimeInMs(value));
                            break;
                        case "SUMMARY":
                            values.put(CalendarContract.Events.TITLE, value);
                            break;
                        case "LOCATION":
                            values.put(CalendarContract.Events.EVENT_LOCATION, value);
                            break;
                        default:
                            break;
                    }
                }

                if (values.getAsLong(CalendarContract.Events.DTSTART) >= 0
                        && values.getAsLong(CalendarContract.Events.DTEND) >= 0) {
                    context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
                    counter++;
                }
            }
        }

        return counter;
    }

    /**
     * Erstellt die Struktur der einzelnen Events
     *
     * @param calendarData Kalenderdaten (iCalendar-Text) des aktuellen Stundenplans
     * @return Liste von Maps, die bei vollständigen Events genau 4 Werte enthalten:
     * <ol>
     * <li>Startzeitpunkt</li>
     * <li>Endzeitpunkt</li>
     * <li>Raum des Termins</li>
     * <li>Bezeichnung des Termins</li>
     * </ol>
     */
    private static List<Map<String, String>> parseCalendarData(String calendarData) {

        // Lines may end with "\r\n", as the iCalendar format gives them, or with "\n".
        String[] lines = calendarData.split("\\r?\\n");

        List<Map<String, String>> events = new ArrayList<>();
        String[] event;
        String line;            // Aktuell zu betrachtende Zeile

        // i is also advanced in the inner loop. After an event, the outer loop carries on after
        // its END:VEVENT line.
        for (int i = 0; i < lines.length; i++) {

            // Falls ein Event erzeugt wird, wird dieser von Beginn zum Ende betrachtet
            // und anschließend der Liste hinzugefügt
            if (lines[i].contains("BEGIN:VEVENT")) {

                // The map grows as needed. A repeated key inside one event overwrites the earlier
                // value.
                Map<String, String> map = new ArrayMap<>(1);

                // Ende des Events wurde noch nicht gefunden
                while (!lines[i].contains("END:VEVENT")) {
                    // The pre-increment skips the BEGIN line itself. Every BEGIN:VEVENT must have
                    // a matching END:VEVENT, otherwise the index runs past the end of the array.
                    line = lines[++i];

                    // Hier müssen alle vier Optionen enthalten sein,
                    // da man sonst nichts sinnvolles anzeigen kann

                    // Auf Startzeit prüfen
                    if (line.contains("DTSTART")) {
                        // Everything after the first colon is kept. For example,
                        // "DTSTART:20201105T141500" gives "20201105T141500". A line without a colon
                        // throws.
                        event = line.split(":", 2);
                        map.put("DTSTART", event[1]);

                        // Auf Endzeit prüfen
                    } else if (line.contains("DTEND")) {
                        event = line.split(":", 2);
                        map.put("DTEND", event[1]);

                        // Auf Ort prüfen
                    } else if (line.contains("LOCATION")) {
                        event = line.split(":", 2);
                        map.put("LOCATION", event[1]);

                        // Auf Zusammenfassung (Name der Veranstaltung) prüfen
                    } else if (line.contains("SUMMARY")) {
                        event = line.split(":", 2);
                        map.put("SUMMARY", event[1]);
                    }
                }
                // Incomplete events are added too; createEvents filters them by size.
                events.add(map);
            }
        }
        return events;
    }

    /**
     * <p>Erstellt ein {@link Calendar}-Objekt basierend auf einem übergebenen String.
     *
     * <p>Das Datum wird im Format JAHR (4 Ziffern) -> MONAT (2 Ziffern) -> TAG (2 Ziffern)
     * -> T gefolgt von UHRZEIT (2 Ziffern Stunde, 2 Ziffern Minute) benötigt,
     * wobei sich der Teil "-> T" zwischen Datum und Zeit direkt bezieht.
     *
     * @return Umwandelte Zeitangabe als UNIX-Zeit (in ms) bzw. -1, wenn die Eingabe nicht genau ein "T" enthält
     */
    private static long createDateTimeInMs(String dateTime) {

        int year;
        int month;
        int date;

        int hour;
        int minute;

        Calendar dateCalendar;
        long dateInMs = -1;

        // Example: "20201105T141500" becomes year 2020, month 10 (November, counted from 0), day
        // 5, 14:15. Seconds are not read. A trailing "Z" marks a UTC time; other times are local.
        String[] dateTimeArray = dateTime.split("T");
        if (dateTimeArray.length == 2) {
            year = Integer.valueOf(dateTimeArray[0].substring(0, 4));
            month = Integer.valueOf(dateTimeArray[0].substring(4, 6)) - 1;
            date = Integer.valueOf(dateTimeArray[0].substring(6, 8));

            hour = Integer.valueOf(dateTimeArray[1].substring(0, 2));
            minute = Integer.valueOf(dateTimeArray[1].substring(2, 4));

            dateCalendar = Calendar.getInstance(dateTimeArray[1].endsWith("Z") ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
            // clear() makes the time start on the minute.
            dateCalendar.clear();
            dateCalendar.set(year, month, date, hour, minute);

            dateInMs = dateCalendar.getTimeInMillis();
        }
        return dateInMs;
    }
}
