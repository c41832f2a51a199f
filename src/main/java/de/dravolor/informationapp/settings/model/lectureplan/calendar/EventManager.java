package de.dravolor.informationapp.settings.model.lectureplan.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract.Events;

import androidx.collection.ArrayMap;

import de.dravolor.informationapp.util.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The EventManager creates the calendar events of the preprocessed calendar data.
 */
class EventManager {

    private Context context;
    private String calendarName;
    private long calendarId;

    /** Create a EventManager for the given context, calendar name and calendar id.
     *
     * @param context the context
     * @param calendarName the name of the corresponding calendar
     * @param calendarId the id of the corresponding calendar
     */
    EventManager(Context context, String calendarName, long calendarId) {
        this.context = context;
        this.calendarName = calendarName;
        this.calendarId = calendarId;
    }

    /** Create calendar events from the given calendar data.
     *
     * @param calendarData the preprocessed calendar data
     * @return the number of created calendar events
     */
    int createEvents(String calendarData) {
        List<Map<String, String>> eventProperties = parseCalendarData(calendarData);
        // Every event is stored with the device's default zone, the same zone createDateTimeInMs
        // uses for times without a trailing "Z".
        String timeZone = TimeZone.getDefault().getID();
        int numEvents = 0;

        for (Map<String, String> map : eventProperties) {
            // Only complete events are inserted. The parser stores at most these four keys, so a
            // size of 4 means start, end, summary and location were all found. Events missing any
            // of them are skipped and not counted.
            if (map.size() == 4) {
                ContentValues values = new ContentValues();
                values.put(Events.CALENDAR_ID, calendarId);
                values.put(Events.EVENT_TIMEZONE, timeZone);

                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    if (Config.EVENT_DTSTART.toString().equals(key)) {
                        values.put(Events.DTSTART, createDateTimeInMs(value));
                    } else if (Config.EVENT_DTEND.toString().equals(key)) {
                        values.put(Events.DTEND, createDateTimeInMs(value));
                    } else if (Config.EVENT_SUMMARY.toString().equals(key)) {
                        values.put(Events.TITLE, value);
                    } else if (Config.EVENT_LOCATION.toString().equals(key)) {
                        values.put(Events.EVENT_LOCATION, value);
                    } else throw new IllegalArgumentException("ERROR : " + key);
                }
                // An event without a start and end time, such as an all-day event, is skipped.
                if (values.getAsLong(Events.DTSTART) < 0 || values.getAsLong(Events.DTEND) < 0) {
                    continue;
                }
                // The counter increases after every insert call, whatever the provider returns.
                context.getContentResolver().insert(Events.CONTENT_URI, values);
                ++numEvents;
            }
        }

        return numEvents;
    }

    /** Parse the given String with the calendar data to a list of maps with the needed properties.
     *
     * @param calendarData the calendar data (which is the .ICS-file as a String)
     * @return the corresponding list
     */
    private List<Map<String, String>> parseCalendarData(String calendarData) {
        // Lines end with "\r\n", as the iCalendar format gives them, or with "\n".
        String delimiter = "\\r?\\n";
        String[] lines = calendarData.split(delimiter);

        List<Map<String, String>> list = new ArrayList<>();

        for (int i = 0; i < lines.length; ++i) {
            // The inner loop leaves i on the END line, so the outer loop resumes just after this
            // event. Every BEGIN line needs a later END line; otherwise lines[++i] runs past the
            // array.
            if (lines[i].contains(Config.EVENT_BEGIN_VEVENT.toString())) {
                // A repeated property inside one event overwrites the earlier value.
                Map<String, String> properties = new ArrayMap<>(1);
                while (!lines[i].contains(Config.EVENT_END_VEVENT.toString())) {
                    String line = lines[++i];
                    // Matching uses contains, so the first branch whose marker appears in the line
                    // wins and the branch order matters.
                    if (line.contains(Config.EVENT_DTSTART.toString())) {
                        // The text after the first colon is kept. For example "KEY;PARAM=x:VALUE"
                        // gives "VALUE", and a value may itself contain a colon.
                        String[] keyValue = line.split(":", 2);
                        String value = keyValue[1];
                        properties.put(Config.EVENT_DTSTART.toString(), value);
                    } else if (line.contains(Config.EVENT_DTEND.toString())) {
                        String[] keyValue = line.split(":", 2);
                        String value = keyValue[1];
                        properties.put(Config.EVENT_DTEND.toString(), value);
                    } else if (line.contains(Config.EVENT_LOCATION.toString())) {
                        String[] keyValue = line.split(":", 2);
                        String value = keyValue[1];
                        properties.put(Config.EVENT_LOCATION.toString(), value);
                    } else if (line.contains(Config.EVENT_SUMMARY.toString())) {
                        String[] keyValue = line.split(":", 2);
                        String value = keyValue[1];
                        properties.put(Config.EVENT_SUMMARY.toString(), value);
                    }
                }
                list.add(properties);
            }
        }

        return list;
    }

    /** Create a time in ms from a given string, which has the following format:
     *  "yyyyMMddThhmmss", where T is the delimiter.
     *
     * @param dateTime the string which specifies the time
     * @return the time in ms or -1 if the given String has the wrong format
     */
    private long createDateTimeInMs(String dateTime) {
        // A string without exactly one "T" returns -1, and createEvents skips that event.
        String[] dateAndTime = dateTime.split("T");
        if (dateAndTime.length == 2) {
            String date = dateAndTime[0];
            String time = dateAndTime[1];

            // create values for the calendar object
            int year = Integer.valueOf(date.substring(0, 4));
            // Calendar months are zero-based, so "04" becomes 3.
            int month = Integer.valueOf(date.substring(4, 6)) - 1;
            int day = Integer.valueOf(date.substring(6, 8));
            // Only hours and minutes are read; any seconds in the time part are ignored.
            int hour = Integer.valueOf(time.substring(0, 2));
            int minute = Integer.valueOf(time.substring(2, 4));

            // A trailing "Z" marks a UTC time; other times are local. clear() makes the time
            // start on the minute.
            java.util.Calendar calendar = java.util.Calendar.getInstance(time.endsWith("Z") ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
            calendar.clear();
            // set the calendar values
            calendar.set(year, month, day, hour, minute);
            // get time in ms
            return calendar.getTimeInMillis();
        } else return -1;
    }
}
