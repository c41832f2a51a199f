/*
 * Tests the VPIS calendar rules. EventFactory turns iCalendar text into CalendarContract events
 * and reminders inside a calendar made by CalendarFactory and stored by CalendarDeviceStorage,
 * while colour and reminder preferences shape the rows it writes. SemesterUrlFetcher picks the
 * role's link for the term that holds today. User counts failed logins and spaces out retries.
 * setUp calls Host.calendar before every test, and createEvents stores a new VPIS calendar under
 * FILE before creating any events.
 */
package de.dravolor.informationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.preference.PreferenceManager;

import de.dravolor.informationapp.feature.settings.vpis.data.CalendarDeviceStorage;
import de.dravolor.informationapp.feature.settings.vpis.data.SemesterUrlFetcher;
import de.dravolor.informationapp.feature.settings.vpis.factory.CalendarFactory;
import de.dravolor.informationapp.feature.settings.vpis.factory.EventFactory;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.util.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VpisRulesTest {

    private static final String FILE = Config.VPIS_FILE_CALENDAR.toString();

    @Before
    public void setUp() {
        Host.calendar();
    }

    /**
     * Builds a VEVENT with local Europe/Berlin times and one property per LF-ended line.
     */
    private static String event(String start, String end, String location, String summary, String category) {
        return "BEGIN:VEVENT\nDTSTART;TZID=Europe/Berlin:" + start + "\nDTEND;TZID=Europe/Berlin:" + end
                + "\nLOCATION:" + location + "\nSUMMARY:" + summary + "\nCATEGORIES:" + category + "\nEND:VEVENT\n";
    }

    /**
     * Reads every row of the table in cursor order into ContentValues. The try-with-resources
     * closes the cursor even if a conversion fails.
     */
    private static List<ContentValues> rows(Uri table) {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor cursor = Host.app().getContentResolver().query(table, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                android.database.DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }

    private static int createEvents(String ics) {
        // The calendar is stored under FILE first so that EventFactory finds it. The return value
        // is the number of events created.
        CalendarDeviceStorage.persistCalendar(Host.app(), FILE, CalendarFactory.createVpisCalendar(Host.app()));
        return new EventFactory(Host.app(), FILE).createEvents("BEGIN:VCALENDAR\n" + ics + "END:VCALENDAR\n");
    }

    @Test
    public void iCalendarLinesBecomeEventsWithTimesLocationColourAndReminders() {
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putInt("vpis_notification_seekbar", 20).commit();
        // Four entries: a future lecture, a future excursion, a past exam, and one with only a
        // start and a summary. Three are created, so the incomplete entry is skipped while the
        // past one is still kept.
        int created = createEvents(event("20401105T141500", "20401105T154500", "Is-H101", "Analysis", "Vorlesung")
                + event("20401106T080000", "20401106T093000", "Is-H102", "Sport", "Ausflug")
                + event("20001106T080000", "20001106T093000", "Is-H103", "Alt", "Klausur")
                + "BEGIN:VEVENT\nDTSTART:20401107T080000\nSUMMARY:Unvollständig\nEND:VEVENT\n");

        assertEquals(3, created);
        List<ContentValues> events = rows(CalendarContract.Events.CONTENT_URI);
        ContentValues analysis = events.get(0);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(analysis.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(2040, start.get(Calendar.YEAR));
        assertEquals(Calendar.NOVEMBER, start.get(Calendar.MONTH));
        assertEquals(5, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(14, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, start.get(Calendar.MINUTE));
        // 14:15 to 15:45 is 90 minutes, which is 5,400,000 ms between DTEND and DTSTART.
        assertEquals(90 * 60 * 1000L, analysis.getAsLong(CalendarContract.Events.DTEND) - analysis.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals("Is-H101", analysis.getAsString(CalendarContract.Events.EVENT_LOCATION));
        assertEquals("Analysis", analysis.getAsString(CalendarContract.Events.TITLE));
        // Each of the three categories gets its own colour constant.
        assertEquals(0xFFFFFF80, (int) analysis.getAsInteger(CalendarContract.Events.EVENT_COLOR));
        assertEquals(0xFFCCCCCC, (int) events.get(1).getAsInteger(CalendarContract.Events.EVENT_COLOR));
        assertEquals(0xFFFF6060, (int) events.get(2).getAsInteger(CalendarContract.Events.EVENT_COLOR));

        // reminders only for the events to come, with the chosen minutes
        List<ContentValues> reminders = rows(CalendarContract.Reminders.CONTENT_URI);
        // Only the two future events get reminders, and the first one belongs to the lecture,
        // using the 20 minutes set above.
        assertEquals(2, reminders.size());
        assertEquals(20, (int) reminders.get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals(analysis.getAsLong("_id"), reminders.get(0).getAsLong(CalendarContract.Reminders.EVENT_ID));
    }

    @Test
    public void crLfLinesColonsInTextsEmptyLocationsUtcAndAllDayTimes() {
        // Replacing LF with CRLF checks that both line endings parse. A trailing Z marks UTC
        // times, and a colon after the first one stays part of the value.
        int created = createEvents(("BEGIN:VEVENT\nDTSTART:20401105T131500Z\nDTEND:20401105T144500Z\nLOCATION:Is-H101: Hörsaal\n"
                + "SUMMARY:Analysis: Übung\nCATEGORIES:Vorlesung\nEND:VEVENT\n"
                + event("20401106T080000", "20401106T093000", "", "Sprechstunde", "Sitzung")
                + "BEGIN:VEVENT\nDTSTART;VALUE=DATE:20401107\nDTEND;VALUE=DATE:20401108\nLOCATION:Is\nSUMMARY:Feiertag\n"
                + "CATEGORIES:Tagung\nEND:VEVENT\n").replace("\n", "\r\n"));

        // The VALUE=DATE all-day entry creates no event, leaving two.
        assertEquals(2, created);
        List<ContentValues> events = rows(CalendarContract.Events.CONTENT_URI);
        assertEquals(2, events.size());
        ContentValues analysis = events.get(0);
        assertEquals("Analysis: Übung", analysis.getAsString(CalendarContract.Events.TITLE));
        assertEquals("Is-H101: Hörsaal", analysis.getAsString(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(0xFFFFFF80, (int) analysis.getAsInteger(CalendarContract.Events.EVENT_COLOR));
        // The Z time must be stored as 13:15 UTC, whatever the default zone is.
        assertEquals(ZonedDateTime.of(2040, 11, 5, 13, 15, 0, 0, ZoneOffset.UTC).toInstant().toEpochMilli(),
                (long) analysis.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals("", events.get(1).getAsString(CalendarContract.Events.EVENT_LOCATION));
        assertEquals("Sprechstunde", events.get(1).getAsString(CalendarContract.Events.TITLE));
    }

    @Test
    public void unicolouredEventsWithoutNotificationsGetNoColourAndNoReminder() {
        // Turning off both type colours and notifications must leave EVENT_COLOR unset and write
        // no reminders, while the category is expected in DESCRIPTION.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putBoolean("vpis_typecolor_checkbox", false).putBoolean("vpis_notification_checkbox", false).commit();
        createEvents(event("20401105T141500", "20401105T154500", "Is-H101", "Analysis", "Vorlesung"));

        ContentValues event = rows(CalendarContract.Events.CONTENT_URI).get(0);
        assertNull(event.get(CalendarContract.Events.EVENT_COLOR));
        assertEquals("Vorlesung", event.getAsString(CalendarContract.Events.DESCRIPTION));
        assertTrue(rows(CalendarContract.Reminders.CONTENT_URI).isEmpty());
    }

    @Test
    public void theSemesterLinkIsTheRolesLinkOfTheTermThatHoldsToday() throws Exception {
        LocalDate today = VpisData.TODAY;
        Path data = VpisData.write("1.0", "", "");
        // OLD ends yesterday, NOW runs from yesterday to tomorrow and NEXT starts in two days, so
        // only NOW holds today. The link must be the role's link ending in /staff/NOW.
        Files.write(data.resolve("terms.tsv"), ("OLD\t" + today.minusDays(100) + "\t" + today.minusDays(1) + "\n"
                + "NOW\t" + today.minusDays(1) + "\t" + today.plusDays(1) + "\n"
                + "NEXT\t" + today.plusDays(2) + "\t" + today.plusDays(100) + "\n").getBytes(StandardCharsets.UTF_8));
        Host.vpis(data);

        assertEquals("NOW", new SemesterUrlFetcher("staff").fetchSemesterUrl().getSemester());
        assertEquals("https://schedule.example/ical/staff/NOW", new SemesterUrlFetcher("staff").fetchSemesterUrl().getUrl());
        try {
            // A role with no link in the data fails with the role named in the message.
            new SemesterUrlFetcher("guest").fetchSemesterUrl();
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Tag 'guest' is empty", expected.getMessage());
        }

        // The same folder is rewritten after Host.vpis. The next fetch is expected to see that
        // only OLD is left and to report that no semester is available.
        Files.write(data.resolve("terms.tsv"), ("OLD\t" + today.minusDays(100) + "\t" + today.minusDays(1) + "\n").getBytes(StandardCharsets.UTF_8));
        try {
            new SemesterUrlFetcher("student").fetchSemesterUrl();
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("There is currently no semester available", expected.getMessage());
        }
    }

    @Test
    public void eachFailedLoginWaitsOneSecondLonger() {
        // Each failed login raises the counter and sets the next allowed attempt to now plus one
        // second per failure, so the third failure waits at least 3000 ms. login() resets both
        // values to 0 and marks the user authenticated.
        User user = new User("anna", "geheim", "student");
        user.failLogin();
        user.failLogin();
        long before = System.currentTimeMillis();
        user.failLogin();

        assertEquals(3, user.getLoginAttemptCounter());
        assertTrue(user.getNextLoginAttemptInMs() >= before + 3000);
        assertTrue(user.getNextLoginAttemptInMs() <= System.currentTimeMillis() + 3000);
        assertFalse(user.isAuthenticated());

        user.login();
        assertEquals(0, user.getLoginAttemptCounter());
        assertEquals(0, user.getNextLoginAttemptInMs());
        assertTrue(user.isAuthenticated());
    }
}
