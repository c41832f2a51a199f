/*
 * Maps every constant to a fixed string that its constructor stores and toString returns. Callers
 * write Config.X.toString() to get a preferences file name or key, a stored role value, an ICS
 * line marker, mail data, a URL, a request code or a worker data key.
 */
package de.dravolor.informationapp.util;

@SuppressWarnings("all")    // unterdrückt alle Java Warnings in dieser Datei, da der Enum-values()-Warnings hat
public enum Config {

    // global constants (values in application and in preferences!)
    VPIS_FILE_USER("vpis.user"),
    USER_USERNAME("user_username"),
    USER_PASSWORD("user_password"),
    USER_ROLE("user_role"),
    /**
     * These two are values rather than keys: the student role is stored as "student" and the
     * lecturer role as "staff".
     */
    USER_ROLE_STUDENT("student"),
    USER_ROLE_LECTURER("staff"),
    USER_LOGIN_ATTEMPT_COUNTER("user_attempts"),
    USER_LOGIN_NEXT_ATTEMPT("user_nextattempt"),
    USER_AUTHENTICATED("user_authenticated"),

    VPIS_FILE_CALENDAR("vpis.calendar"),
    CALENDAR_ID("calendar_id"),
    CALENDAR_NAME("calendar_name"),
    CALENDAR_LAST_SYNC("calendar_last_sync"),
    CALENDAR_NOTIFICATIONS_ACTIVATED("calendar_notifications_activated"),
    CALENDAR_NOTIFICATION_FREQUENCY("calendar_notification_frequency"),
    CALENDAR_SYNC_ERROR_MESSAGE("calendar_sync_error_message"),
    // ICS event strings
    EVENT_BEGIN_VEVENT("BEGIN:VEVENT"),
    EVENT_END_VEVENT("END:VEVENT"),
    EVENT_DTSTART("DTSTART"),
    EVENT_DTEND("DTEND"),
    EVENT_LOCATION("LOCATION"),
    EVENT_SUMMARY("SUMMARY"),
    EVENT_CATEGORIES("CATEGORIES"),

    // InfoMail Constants
    EMAIL_RECEIVER("contact@informationapp.example"),
    EMAIL_SUBJECT("Informationsapp - Android"),

    // Settings
    GENERAL_FILE_SETTINGS("general.settings"),
    SETTINGS_APPVERSION_LATEST("appversion_latest"),
    SETTINGS_APPVERSION_LASTFETCHDATETIME("appversion_lastfetchdatetime"),
    SETTINGS_SEMESTERURL_SEMESTER("semesterurl_semester"),
    SETTINGS_SEMESTERURL_URL("semesterurl_url"),

    // common
    VPIS_REQUEST_CODE("1001"),
    VPIS_URL("https://schedule.example/vpisapp.php"),

    // data to/from worker
    WORKER_SUCCESS("worker_success"),
    WORKER_EVENT_COUNTER("worker_event_counter"),
    WORKER_VERSION_NUMBER("worker_version_number"),
    WORKER_ERROR_MESSAGE("worker_error_message"),

    // empty
    EMPTY("-");

    private int code;

    /**
     * Runs once per constant when the enum is initialized. Every value is a plain string, so
     * VPIS_REQUEST_CODE holds "1001" and callers must parse it with Integer.valueOf to get the int
     * 1001.
     */
    Config(final String name) {
        value = name;
    }

    private String value;

    @Override
    public String toString() {
        return value;
    }
}
