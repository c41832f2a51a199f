/*
 * Reads and writes app settings as key-value pairs in SharedPreferences and turns them into User,
 * Calendar, Version, SemesterUrl and Location objects. User and calendar data live in a
 * preferences file whose name the caller passes, so the same code can serve several files. App
 * version and semester URL share the general settings file, and the location comes from the
 * default preferences. Every fetch supplies a default for each missing key, so callers detect
 * "never stored" by comparing against the DEFAULT_ constants or NO_DATA. Writes use apply(), which
 * changes the in-memory values at once and writes them to disk asynchronously.
 */
package de.dravolor.informationapp.settings.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.settings.vpis.model.Calendar;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.settings.model.lectureplan.semesterurl.SemesterUrl;
import de.dravolor.informationapp.feature.settings.location.model.Location;
import de.dravolor.informationapp.feature.settings.miscellaneous.model.Version;
import de.dravolor.informationapp.util.Config;

import java.util.Arrays;

/**
 * Klasse zur Speicherung/Persistierung von Anwendungseinstellungen
 */
public final class StorageManager {

    /*
     * Default values
     */

    public static final int     DEFAULT_USER_LOGIN_ATTEMPT_COUNTER  = 0;
    /**
     * A next-attempt time of zero means no waiting period is stored.
     */
    public static final long    DEFAULT_USER_LOGIN_NEXT_ATTEMPT     = 0;
    /**
     * An id of -1 marks that no calendar has been created. CalendarManager.deleteCalendar compares
     * against this value and skips the provider delete when it matches.
     */
    public static final long    DEFAULT_CALENDAR_ID                 = -1;
    public static final String  DEFAULT_CALENDAR_LAST_SYNC          = "0";

    /**
     * Must appear in R.array.location_values, because fetchLocation falls back to this id and
     * looks up its index there.
     */
    public static final String  DEFAULT_LOCATION_ID                 = "Is";

    private StorageManager() {

    }

    /**
     * User
     */
    public static User fetchUser(Context context, String name) {
        // Missing strings become empty and missing counters become zero, so a fresh or cleared
        // file yields an unauthenticated user with empty credentials.
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        String username = preferences.getString(Config.USER_USERNAME.toString(), "");
        String password = preferences.getString(Config.USER_PASSWORD.toString(), "");
        String role = preferences.getString(Config.USER_ROLE.toString(), "");
        int loginAttemptCounter = preferences.getInt(Config.USER_LOGIN_ATTEMPT_COUNTER.toString(), DEFAULT_USER_LOGIN_ATTEMPT_COUNTER);
        long nextLoginAttemptInMs = preferences.getLong(Config.USER_LOGIN_NEXT_ATTEMPT.toString(), DEFAULT_USER_LOGIN_NEXT_ATTEMPT);
        boolean authenticated = preferences.getBoolean(Config.USER_AUTHENTICATED.toString(), false);
        return new User(username, password, role, loginAttemptCounter, nextLoginAttemptInMs, authenticated);
    }

    /**
     * All six fields go through one editor, so a single apply() stores them together.
     */
    public static void persistUser(Context context, String name, User user) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Config.USER_USERNAME.toString(), user.getUsername());
        editor.putString(Config.USER_PASSWORD.toString(), user.getPassword());
        editor.putString(Config.USER_ROLE.toString(), user.getRole());
        editor.putInt(Config.USER_LOGIN_ATTEMPT_COUNTER.toString(), user.getLoginAttemptCounter());
        editor.putLong(Config.USER_LOGIN_NEXT_ATTEMPT.toString(), user.getNextLoginAttemptInMs());
        editor.putBoolean(Config.USER_AUTHENTICATED.toString(), user.isAuthenticated());
        editor.apply();
    }

    /**
     * Calendar
     */

    public static Calendar fetchCalendar(Context context, String name) {
        // A file without calendar data yields id -1, an empty name and last sync "0".
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        long id = preferences.getLong(Config.CALENDAR_ID.toString(), DEFAULT_CALENDAR_ID);
        String calendarName = preferences.getString(Config.CALENDAR_NAME.toString(), "");
        String lastSync = preferences.getString(Config.CALENDAR_LAST_SYNC.toString(), DEFAULT_CALENDAR_LAST_SYNC);
        return new Calendar(id, calendarName, lastSync);
    }

    /**
     * Stores the id that deleteCalendar later reads back to find the provider row to remove.
     */
    public static void persistCalendar(Context context, String name, Calendar calendar) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(Config.CALENDAR_ID.toString(), calendar.getId());
        editor.putString(Config.CALENDAR_NAME.toString(), calendar.getName());
        editor.putString(Config.CALENDAR_LAST_SYNC.toString(), calendar.getLastSync());
        editor.apply();
    }

    /*
     * App version
     */

    public static Version fetchInstalledAppVersion(Context context) {
        // An app version that was never stored reads as NO_DATA and is still passed to the Version
        // constructor together with the context.
        SharedPreferences preferences = context.getSharedPreferences(Config.GENERAL_FILE_SETTINGS.toString(), Context.MODE_PRIVATE);
        String versionName = preferences.getString(Config.SETTINGS_APPVERSION_LATEST.toString(), NO_DATA);
        return new Version(context, versionName);
    }

    public static void persistInstalledAppVersion(Context context, Version appVersion) {
        SharedPreferences preferences = context.getSharedPreferences(Config.GENERAL_FILE_SETTINGS.toString(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Config.SETTINGS_APPVERSION_LATEST.toString(), appVersion.getLatestVersion());
        editor.apply();
    }

    /*
     * Semester-Url
     */

    public static SemesterUrl fetchSemesterUrl(Context context) {
        // Both fields fall back to NO_DATA. The calendar tasks compare the URL against NO_DATA to
        // decide whether to crawl for a new one.
        SharedPreferences preferences = context.getSharedPreferences(Config.GENERAL_FILE_SETTINGS.toString(), Context.MODE_PRIVATE);
        String semester = preferences.getString(Config.SETTINGS_SEMESTERURL_SEMESTER.toString(), NO_DATA);
        String url = preferences.getString(Config.SETTINGS_SEMESTERURL_URL.toString(), NO_DATA);
        return new SemesterUrl(semester, url);
    }

    public static void persistSemesterUrl(Context context, SemesterUrl semesterUrl) {
        SharedPreferences preferences = context.getSharedPreferences(Config.GENERAL_FILE_SETTINGS.toString(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Config.SETTINGS_SEMESTERURL_SEMESTER.toString(), semesterUrl.getSemester());
        editor.putString(Config.SETTINGS_SEMESTERURL_URL.toString(), semesterUrl.getUrl());
        editor.apply();
    }

    /**
     * Raumbelegungsplan:
     * Standort
     */

    public static Location fetchLocation(Context context) {
        // Uses the default preferences rather than a named file and reads the "location_selection"
        // key, defaulting to DEFAULT_LOCATION_ID.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String id = preferences.getString("location_selection", DEFAULT_LOCATION_ID);

        // determine entry
        int locationEntryId = -1;
        String[] locationValues = context.getResources().getStringArray(R.array.location_values);
        // Scans every value without breaking, so if an id appears twice the last index wins. The
        // index stays -1 when the id is absent.
        for (int i = 0; i < locationValues.length; i++) {
            if (id.equals(locationValues[i])) {
                locationEntryId = i;
            }
        }

        // An id that is no longer offered falls back to the default location.
        if (locationEntryId == -1) {
            id = DEFAULT_LOCATION_ID;
            // location_entries must be parallel to location_values, because the index found in the
            // values picks the display name. For example, index 2 in the values selects the third
            // entry.
            locationEntryId = Arrays.asList(locationValues).indexOf(id);
        }

        // determine display name
        String name =  context.getResources().getStringArray(R.array.location_entries)[locationEntryId];
        return new Location(id, name);
    }

    /*
     * General
     */

    public static final String NO_DATA = "-";

    /**
     * Removes every key of the named file. It is used to forget calendar info and user data, after
     * which fetches return their defaults again.
     */
    public static void clearFile(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

}
