package de.dravolor.informationapp.settings.model.vpis;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import de.dravolor.informationapp.util.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Manage the events stored in the calendar
 * Parse the data fetched from the department and insert into the corresponding calendar
 */
class EventManager {

    private Context context;
    private String calendarName;
    private long calendarId;

    EventManager(@NonNull Context context, @NonNull String calendarName, long calendarId) {
        this.context = context;
        this.calendarName = calendarName;
        this.calendarId = calendarId;
    }

    /**
     * Returns the number of inserted events. Only events with exactly four fields (start, end,
     * location, summary) are inserted; any other event is skipped silently.
     */
    int createEvents(@NonNull String content) {
        List<Map<String, String>> eventList = parseCalendarData(content);
        int counter = 0;
        for (Map<String, String> event : eventList) {
            if (event.size() == 4) {
                // Create event
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                // Device default time zone, the same zone createDateTimeInMs uses to interpret the
                // times without a trailing "Z".
                values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                for (Map.Entry<String, String> entry : event.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (Config.EVENT_DTSTART.toString().equals(key)) {
                        values.put(CalendarContract.Events.DTSTART, createDateTimeInMs(value));
                    } else if (Config.EVENT_DTEND.toString().equals(key)) {
                        values.put(CalendarContract.Events.DTEND, createDateTimeInMs(value));
                    } else if (Config.EVENT_LOCATION.toString().equals(key)) {
                        values.put(CalendarContract.Events.EVENT_LOCATION, value);
                    } else if (Config.EVENT_SUMMARY.toString().equals(key)) {
                        values.put(CalendarContract.Events.TITLE, value);
                    } else {
                        // Parser output holds only the four keys above. This branch is reached
                        // only if another key is added to the parser but not handled here.
                        throw new IllegalArgumentException("ERROR : " + key);
                    }
                }
                // An event without a start and end time, such as an all-day event, is skipped.
                if (values.getAsLong(CalendarContract.Events.DTSTART) < 0 || values.getAsLong(CalendarContract.Events.DTEND) < 0) {
                    continue;
                }
                // Insert event into the corresponding calendar
                context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
                counter++;
            }
        }
        return counter;
    }

    private List<Map<String, String>> parseCalendarData(@NonNull String content) {
        // Rows end with "\r\n", as the iCalendar format gives them, or with "\n".
        String[] rows = content.split("\\r?\\n");
        // Create list to store all events that need to be created afterwards
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].contains(Config.EVENT_BEGIN_VEVENT.toString())) {
                // Repeated properties within one event overwrite each other, so the last matching
                // row wins.
                Map<String, String> event = new ArrayMap<>(1);
                // i is advanced inside this loop, so the outer loop resumes after the event's end
                // row.
                while (!rows[i].contains(Config.EVENT_END_VEVENT.toString())) {
                    // Get next data row
                    i++;
                    // contains, not startsWith: the key may appear anywhere in the row. The checks
                    // run in this order and the first match wins.
                    if (rows[i].contains(Config.EVENT_DTSTART.toString())) {
                        // The value is the text after the first colon, e.g.
                        // "DTSTART;TZID=Europe/Berlin:20180712T140000" gives "20180712T140000".
                        String value = rows[i].split(":", 2)[1];
                        event.put(Config.EVENT_DTSTART.toString(), value);
                    } else if (rows[i].contains(Config.EVENT_DTEND.toString())) {
                        String value = rows[i].split(":", 2)[1];
                        event.put(Config.EVENT_DTEND.toString(), value);
                    } else if (rows[i].contains(Config.EVENT_LOCATION.toString())) {
                        String value = rows[i].split(":", 2)[1];
                        event.put(Config.EVENT_LOCATION.toString(), value);
                    } else if (rows[i].contains(Config.EVENT_SUMMARY.toString())) {
                        String value = rows[i].split(":", 2)[1];
                        event.put(Config.EVENT_SUMMARY.toString(), value);
                    }
                }
                list.add(event);
            }
        }
        return list;
    }

    /**
     * Parse datetime string into milliseconds
     *
     * @param datetime Datetime string, e.g. 20180712T140000
     * @return The datetime in milliseconds, -1 if the string has no time part
     */
    private long createDateTimeInMs(@NonNull String datetime) {
        // Example "20180712T140000": year 2018, month 7 - 1 = 6 (July), day 12, 14:00. Seconds are
        // not read. A date-only value such as "20180712" has no "T" and gives -1, and createEvents
        // skips that event.
        String[] splitted = datetime.split("T");
        long result = -1;
        if (splitted.length == 2) {
            int year = Integer.valueOf(splitted[0].substring(0, 4));
            // Calendar.MONTH is a zero-based so subtract 1
            int month = Integer.valueOf(splitted[0].substring(4, 6)) - 1;
            int day = Integer.valueOf(splitted[0].substring(6, 8));
            int hour = Integer.valueOf(splitted[1].substring(0, 2));
            int minute = Integer.valueOf(splitted[1].substring(2, 4));

            // A trailing "Z" marks a UTC time; other times are read in the device's default time
            // zone. clear() makes the time start on the minute.
            Calendar beginTime = Calendar.getInstance(splitted[1].endsWith("Z") ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
            beginTime.clear();
            beginTime.set(year, month, day, hour, minute);
            result = beginTime.getTimeInMillis();
        }
        return result;
    }
}
