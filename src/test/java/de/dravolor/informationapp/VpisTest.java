/*
 * Robolectric tests that drive the VPIS login and logout of MainActivity through its screen and
 * then check the results in four places: the calendar provider's tables, the user stored on the
 * device, the alarms in the shadow AlarmManager, and the texts on screen. setUp prepares the host
 * side before the activity is built: VPIS data made by data(""), the calendar and WorkManager.
 * Most tests log in with the login helper, then call Host.runScheduledWork before they check
 * anything that queued work produces.
 */
package de.dravolor.informationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkManager;

import com.google.android.material.textfield.TextInputEditText;

import de.dravolor.informationapp.feature.settings.vpis.data.UserDeviceStorage;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.feature.settings.vpis.viewmodel.VpisViewModel;
import de.dravolor.informationapp.util.Config;

import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VpisTest {

    private static final LocalDate TODAY = VpisData.TODAY;
    /**
     * Each line holds tab-separated columns in the order the stub server's users.tsv reads them:
     * username, password, role and semicolon-separated course names. anna is a student taking
     * Analysis and Physik, and bernd is staff taking Physik.
     */
    private static final String USERS = "anna\tgeheim\tstudent\tAnalysis;Physik\nbernd\tpass\tstaff\tPhysik\n";

    private MainActivity activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        // data("") adds no extra activity rows. aFiredAlarmSyncsTheCalendarAgain later swaps in
        // data with one more row.
        Host.vpis(data(""));
        Host.calendar();
        Host.workManager();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        screen = activity.getWindow().getDecorView();
    }

    /** Analysis on the next three days, Physik once, Chemie (nobody's) once. */
    private static Path data(String more) throws Exception {
        // A worked count: anna takes Analysis (three dates) and Physik (one date), which gives 4
        // events; bernd takes Physik only, which gives 1 event. The Chemie row belongs to no user,
        // so it never shows up in a calendar. Any rows in more are appended after these three.
        return VpisData.write("1.0",
                "Is\tAnalysis\tVorlesung\tProf. Adler\tR01\t" + TODAY.plusDays(1) + ";" + TODAY.plusDays(2) + ";" + TODAY.plusDays(3) + "\t10:00\t11:30\n"
                        + "Is\tPhysik\tPraktikum\tDr. Berg\tR02;R03\t" + TODAY.plusDays(1) + "\t12:00\t13:00\n"
                        + "Is\tChemie\tSeminar\tProf. Cramer\tR04\t" + TODAY.plusDays(1) + "\t08:00\t09:00\n" + more,
                USERS);
    }

    /**
     * "Anmelden" is tapped twice: the first tap opens the login form and the second submits it
     * once the fields are filled. The lecturer radio button is clicked only when lecturer is true,
     * and the tests pair it with bernd, the staff user. Calendar permission is granted before the
     * submit.
     */
    private void login(String username, String password, boolean lecturer) {
        Host.tap(screen, "Einstellungen");
        Host.tap(screen, "VPIS");
        Host.tap(screen, "Anmelden");
        ((EditText) activity.findViewById(R.id.edittext_login_username)).setText(username);
        ((EditText) activity.findViewById(R.id.edittext_login_password)).setText(password);
        if (lecturer) {
            activity.findViewById(R.id.radiobutton_login_lecturer).performClick();
        }
        Host.grantCalendar();
        Host.tap(screen, "Anmelden");
    }

    /**
     * The query passes no selection, so the count covers the whole table, or every row the
     * provider returns for that uri.
     */
    private static int rows(Uri table) {
        try (Cursor cursor = Host.app().getContentResolver().query(table, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * The tests compare this count with one taken before login instead of expecting a fixed
     * number, so alarms scheduled by the app's start don't change the result.
     */
    private static int alarms() {
        return shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    @Test
    public void loginFillsTheCalendarWithTheUsersEvents() throws Exception {
        // After the work runs, the expected counts are 4 events (three Analysis dates and one
        // Physik date) with one reminder each, one calendar, and two more alarms than before
        // login.
        int alarmsBefore = alarms();
        login("anna", "geheim", false);
        Host.runScheduledWork();

        assertEquals(1, rows(CalendarContract.Calendars.CONTENT_URI));
        assertEquals(4, rows(CalendarContract.Events.CONTENT_URI));
        assertEquals(4, rows(CalendarContract.Reminders.CONTENT_URI));
        User user = UserDeviceStorage.loadUser(activity, Config.VPIS_FILE_USER.toString());
        assertTrue(user.isAuthenticated());
        assertEquals("student", user.getRole());
        assertEquals(alarmsBefore + 2, alarms());
        // The student role appears on screen as "Studierende".
        assertTrue(Host.texts(screen).contains("Benutzer: anna\nRolle: Studierende"));
        assertTrue(Host.texts(screen).contains("Willkommen, anna!"));
    }

    @Test
    public void aWrongPasswordCreatesNothingAndTheNextTryWaits() throws Exception {
        // bernd exists but the password is wrong. The test expects a failed attempt to be recorded
        // (counter 1 with a positive wait before the next try), the login button disabled, and no
        // calendar created.
        login("bernd", "falsch", true);
        Host.runScheduledWork();

        assertEquals(0, rows(CalendarContract.Calendars.CONTENT_URI));
        assertEquals(0, rows(CalendarContract.Events.CONTENT_URI));
        assertTrue(Host.texts(screen).contains(activity.getString(R.string.error_vpis_credentials)));
        assertFalse(activity.findViewById(R.id.button_login_login).isEnabled());
        // This depends on the order of the texts on screen: the failed-once message has to be the
        // second text found.
        assertEquals(activity.getString(R.string.error_vpis_loginFailedOnce), Host.texts(screen).get(1));
        User user = UserDeviceStorage.loadUser(activity, Config.VPIS_FILE_USER.toString());
        assertFalse(user.isAuthenticated());
        assertEquals(1, user.getLoginAttemptCounter());
        assertTrue(user.getNextLoginAttemptInMs() > 0);
    }

    @Test
    public void anEmptyFieldShowsItsErrorAndStartsNothing() throws Exception {
        // Both fields are empty, so each field gets its own error and the progress layout stays
        // hidden. Running any scheduled work afterwards still creates no calendar.
        login("", "", false);

        assertEquals(activity.getString(R.string.error_vpis_username), ((TextInputEditText) activity.findViewById(R.id.edittext_login_username)).getError());
        assertEquals(activity.getString(R.string.error_vpis_password), ((TextInputEditText) activity.findViewById(R.id.edittext_login_password)).getError());
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_progress).getVisibility());
        Host.runScheduledWork();
        assertEquals(0, rows(CalendarContract.Calendars.CONTENT_URI));
    }

    @Test
    public void logoutRemovesTheCalendarTheUserAndTheAlarms() throws Exception {
        int alarmsBefore = alarms();
        login("bernd", "pass", true);
        Host.runScheduledWork();
        // bernd takes only Physik, which has one date, so exactly one event is expected before
        // logout.
        assertEquals(1, rows(CalendarContract.Events.CONTENT_URI));

        Host.tap(screen, "Abmelden");
        Host.tap(screen, "Abmelden");

        assertEquals(0, rows(CalendarContract.Calendars.CONTENT_URI));
        assertEquals(0, rows(CalendarContract.Events.CONTENT_URI));
        assertEquals(0, rows(CalendarContract.Reminders.CONTENT_URI));
        // After logout the stored user can still be loaded, but its username is empty.
        assertEquals("", UserDeviceStorage.loadUser(activity, Config.VPIS_FILE_USER.toString()).getUsername());
        assertEquals(alarmsBefore, alarms());
        assertTrue(Host.texts(screen).contains("Auf Wiedersehen, bernd!"));
        assertTrue(Host.texts(screen).contains("Anmelden"));
    }

    @Test
    public void aFiredAlarmSyncsTheCalendarAgain() throws Exception {
        login("bernd", "pass", true);
        Host.runScheduledWork();
        assertEquals(1, rows(CalendarContract.Events.CONTENT_URI));

        // The new data adds a second Physik date four days ahead, so bernd's event count should go
        // from 1 to 2 when the alarm-driven sync runs. The calendar count has to stay at one.
        Host.vpis(data("Is\tPhysik\tPraktikum\tDr. Berg\tR02\t" + TODAY.plusDays(4) + "\t12:00\t13:00\n"));
        Host.fireAlarms();

        assertEquals(1, rows(CalendarContract.Calendars.CONTENT_URI));
        assertEquals(2, rows(CalendarContract.Events.CONTENT_URI));
        assertNull(Host.dialog(activity.getSupportFragmentManager()));
        // The view model's event counter has to match the two event rows.
        assertEquals(Integer.valueOf(2), new ViewModelProvider(activity).get(VpisViewModel.class).getEventCounter().getValue());
    }

    @Test
    public void aLoginWhoseWorkEndsWithoutAMessageFreesTheScreen() throws Exception {
        login("anna", "geheim", false);
        // The login's work is cancelled so that it ends without a result message. The screen has
        // to leave the progress state anyway and enable its fields and buttons again.
        WorkManager.getInstance(Host.app()).cancelAllWork();
        Host.settle();

        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_progress).getVisibility());
        assertTrue(activity.findViewById(R.id.edittext_login_username).isEnabled());
        assertTrue(activity.findViewById(R.id.button_login_cancel).isEnabled());
        assertEquals(0, rows(CalendarContract.Calendars.CONTENT_URI));
    }
}
