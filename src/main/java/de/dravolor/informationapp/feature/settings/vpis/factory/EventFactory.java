/*
 * Imports iCalendar text into the calendar stored under a file name. The constructor loads that
 * calendar once, and every later call uses its ID, colour setting and reminder settings.
 * createEvents first splits the text into one key-to-value map per VEVENT block with
 * parseCalendarData. It then turns each complete map into a row in the Android Events table,
 * optionally adds a reminder row, and returns how many events it inserted. Times are converted by
 * createDateTimeInMs, and isEventInTheFuture decides whether a reminder is added.
 */
package de.dravolor.informationapp.feature.settings.vpis.factory;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.collection.ArrayMap;

import de.dravolor.informationapp.feature.settings.vpis.data.CalendarDeviceStorage;
import de.dravolor.informationapp.feature.settings.vpis.model.Calendar;
import de.dravolor.informationapp.util.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Event factory which creates event instances. Only one calendar is handled by the class.
 *
 */
public class EventFactory {
    private Context context;
    private Calendar calendar;

    public EventFactory(Context context, String fileName) {
        this.context = context;
        // The calendar is read only here, so later changes to the stored calendar are not seen by
        // this instance.
        this.calendar = CalendarDeviceStorage.loadCalendar(context, fileName);
    }

    /**
     * Creates multiple event instances based on parsing calendar data from a file.
     *
     * @param calendarDataFromFile raw calendar data to parse from.
     * @return number of created events.
     */
    public int createEvents(String calendarDataFromFile) {
        List<Map<String, String>> calendarData = parseCalendarData(calendarDataFromFile);
        // The provider requires an event time zone for timed events; the device default ID is used
        // for every event.
        String timeZone = TimeZone.getDefault().getID();
        int cntParsedEvents = 0;
        for (Map<String, String> data : calendarData) {
            // The maps hold only the five Config event keys, so a size of 5 means the start, end,
            // location, summary and category were all found; any other block is skipped and not
            // counted.
            if (data.size() == 5) {
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.CALENDAR_ID, calendar.getId());
                values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
                // Kept at -1 if no start was parsed, which the check after the loop treats as
                // "skip".
                long millisDtStart = -1;
                boolean isEventInTheFuture = false;
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (Config.EVENT_DTSTART.toString().equals(key)) {
                        millisDtStart = createDateTimeInMs(value);
                        values.put(CalendarContract.Events.DTSTART, millisDtStart);
                        // Decided from the start time only, so an event already running counts as
                        // past.
                        isEventInTheFuture = isEventInTheFuture(millisDtStart);
                    } else if (Config.EVENT_DTEND.toString().equals(key)) {
                        values.put(CalendarContract.Events.DTEND, createDateTimeInMs(value));
                    } else if (Config.EVENT_LOCATION.toString().equals(key)) {
                        values.put(CalendarContract.Events.EVENT_LOCATION, value);
                    } else if (Config.EVENT_SUMMARY.toString().equals(key)) {
                        values.put(CalendarContract.Events.TITLE, value);
                    } else if (Config.EVENT_CATEGORIES.toString().equals(key)) {
                        // A colour is set only when the calendar has multicoloured events on; the
                        // category still becomes the description either way.
                        if (calendar.areMulticoloredEvents()) {
                            String color;
                            // Each category maps to an ARGB hex string with full alpha.
                            // Long.decode is used below because a value such as 0xFFFFFF80 is
                            // above the int range as a positive number; intValue keeps the same 32
                            // bits, giving -128.
                            switch (value) {
                                case "Vorlesung":
                                    color = "0xFFFFFF80";
                                    break;
                                case "Übung":
                                    color = "0xFF90EE90";
                                    break;
                                case "Vorlesung / Übung":
                                    color = "0xFFADFF2F";
                                    break;
                                case "Seminar":
                                case "Seminar / Workshop":
                                case "Vorlesung / Seminar":
                                case "Workshop":
                                case "Schulung":
                                case "Training":
                                case "Tagung":
                                case "Tagesseminar":
                                case "Kompaktseminar":
                                    color = "0xFFFFA500";
                                    break;
                                case "Praktikum":
                                case "Vorlesung / Praktikum":
                                case "Praktikum / Übung":
                                    color = "0xFFA0A0FF";
                                    break;
                                case "Übung / Seminar":
                                case "Seminar / Übung":
                                case "Seminar / Praktikum":
                                    color = "0xFFA0C0F0";
                                    break;
                                case "Klausur":
                                case "Pruefung":
                                case "Prüfung":
                                case "Studienleistung":
                                case "Kolloquium":
                                case "Sitzung":
                                    color = "0xFFFF6060";
                                    break;
                                case "Kurs / Reihe":
                                case "zusätzliche Lehrveranstaltung":
                                case "Wahlfach":
                                    color = "0xFFF0E68C";
                                    break;
                                case "Exkursion":
                                case "Repetitorium":
                                case "Tutorium":
                                case "Coaching":
                                    color = "0xFFDDA0DD";
                                    break;
                                case "Wahlpflichtfach Vorlesung":
                                case "Wahlpflichtfach Übung":
                                case "Wahlpflichtfach Praktikum":
                                case "Wahlpflichtfach Seminar":
                                    color = "0xFFFFB6C1";
                                    break;
                                default:
                                    // Any category not listed above, including differing spelling
                                    // or case, gets grey.
                                    color = "0xFFCCCCCC";
                            }
                            // The provider keeps the colour as an ARGB number.
                            values.put(CalendarContract.Events.EVENT_COLOR, Long.decode(color).intValue());
                        }
                        values.put(CalendarContract.Events.DESCRIPTION, value);
                    } else {
                        throw new IllegalArgumentException("ERROR : " + key);
                    }
                }
                // An event without a start and end time, such as an all-day event, is skipped.
                if (millisDtStart < 0 || values.getAsLong(CalendarContract.Events.DTEND) < 0) {
                    continue;
                }
                // inserting event
                Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
                // The new event's ID, taken from the end of the returned URI, links the reminder
                // row to it.
                long eventID = Long.parseLong(uri.getLastPathSegment());

                // Reminders go only on events that start after now; past events are inserted
                // without one.
                if (calendar.areNotificationsActivated() && isEventInTheFuture) {
                    System.out.println(values.get(CalendarContract.Events.DTSTART) + " " + values.get(CalendarContract.Events.TITLE));
                    ContentValues reminderValues = new ContentValues();
                    // The notification frequency is written as the number of minutes before the
                    // start at which the alert fires.
                    reminderValues.put(CalendarContract.Reminders.MINUTES, calendar.getNotificationFrequency());
                    reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
                    reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
                }
                // Only inserted events are counted; skipped blocks and incomplete maps are not.
                cntParsedEvents++;
            }
        }
        return cntParsedEvents;
    }

    private List<Map<String, String>> parseCalendarData(String calendarDataFromFile) {
        // Lines end with "\r\n", as the iCalendar format gives them, or with "\n".
        String[] lines = calendarDataFromFile.split("\\r?\\n");
        List<Map<String, String>> data = new ArrayList<>();
        // Each BEGIN:VEVENT line starts a new map, and the inner loop advances the shared index
        // until the END:VEVENT line, so the outer loop resumes just after the block.
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains(Config.EVENT_BEGIN_VEVENT.toString())) {
                // A key seen twice in one block keeps its later value, so each map has at most
                // five entries.
                Map<String, String> map = new ArrayMap<>(1);
                while (!lines[i].contains(Config.EVENT_END_VEVENT.toString())) {
                    i++;
                    // Lines are matched with contains, in this order, and the first match wins.
                    // The value is everything after the first colon, so parameters before it are
                    // dropped and colons inside the value, as in times, are kept.
                    if (lines[i].contains(Config.EVENT_DTSTART.toString())) {
                        String value = lines[i].split(":", 2)[1];
                        map.put(Config.EVENT_DTSTART.toString(), value);
                    } else if (lines[i].contains(Config.EVENT_DTEND.toString())) {
                        String value = lines[i].split(":", 2)[1];
                        map.put(Config.EVENT_DTEND.toString(), value);
                    } else if (lines[i].contains(Config.EVENT_LOCATION.toString())) {
                        String value = lines[i].split(":", 2)[1];
                        map.put(Config.EVENT_LOCATION.toString(), value);
                    } else if (lines[i].contains(Config.EVENT_SUMMARY.toString())) {
                        String value = lines[i].split(":", 2)[1];
                        map.put(Config.EVENT_SUMMARY.toString(), value);
                    } else if (lines[i].contains(Config.EVENT_CATEGORIES.toString())) {
                        String value = lines[i].split(":", 2)[1];
                        if (value.endsWith("\r") && value.length() > 1) {
                            value = value.substring(0, value.length() - 1);
                        }
                        map.put(Config.EVENT_CATEGORIES.toString(), value);
                    }
                }
                data.add(map);
            }
        }
        return data;
    }

    /**
     * @param dateTime as String from event data from e.g. "DTSTART" or "DTEND".
     * @return dateTime in milliseconds.
     */
    private long createDateTimeInMs(String dateTime) {
        long millis = -1;
        // Expects a date part and a time part separated by "T"; a date-only value splits into one
        // part and returns -1.
        String[] result = dateTime.split("T");
        if (result.length == 2) {
            int year = Integer.valueOf(result[0].substring(0, 4));
            // Characters 0-3 are the year, 4-5 the month and 6-7 the day; one is subtracted
            // because java.util.Calendar counts months from 0.
            int month = Integer.valueOf(result[0].substring(4, 6)) - 1;
            int day = Integer.valueOf(result[0].substring(6, 8));

            int hour = Integer.valueOf(result[1].substring(0, 2));
            // Only hours and minutes are read; any seconds in the value are ignored.
            int minute = Integer.valueOf(result[1].substring(2, 4));

            // A trailing "Z" marks a UTC time; other times are local.
            java.util.Calendar dateTimeCalendar = java.util.Calendar.getInstance(result[1].endsWith("Z") ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
            // clear resets every field, including the seconds and milliseconds of the current
            // time, so the result falls exactly on the minute that was read.
            dateTimeCalendar.clear();
            dateTimeCalendar.set(year, month, day, hour, minute);
            millis = dateTimeCalendar.getTimeInMillis();
        }
        return millis;
    }

    private boolean isEventInTheFuture(long millis) {
        java.util.Calendar currentDate = java.util.Calendar.getInstance();
        long nowInMs = currentDate.getTime().getTime();
        // A start equal to the current millisecond does not count as future.
        return millis > nowInMs;
    }
}
