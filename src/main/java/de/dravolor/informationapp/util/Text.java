/*
 * Holds translatable UI strings in public static fields that two init methods fill from string
 * resources. The fields stay null until initSettings or initRoomOccupancy runs with a Context, so
 * code reading them needs the matching init call first. Each call overwrites the values with
 * strings from that Context's current resources. The two methods fill separate groups of fields
 * and can run in any order.
 */
package de.dravolor.informationapp.util;

import android.content.Context;

import de.dravolor.informationapp.R;

/**
 * Not instantiable: the private constructor leaves only the static fields and methods for use.
 */
public final class Text {

    // CONSTRUCT
    /**
     * Constructs a new Text object.
     */
    private Text() {}

    // GLOBAL TRANSLATABLE CONSTANT STRINGS
    public static String ROOMOCCUPANCY_ERROR_NOENTRIESFOUND;
    /**
     * The room-occupancy error texts are set only by initRoomOccupancy and are null before that
     * call.
     */
    public static String ROOMOCCUPANCY_ERROR_NOCONNECTIONTOSERVER;
    public static String ROOMOCCUPANCY_ERROR_ILLEGALDATE;
    public static String ROOMOCCUPANCY_ERROR_NOROOMSFORDATE;

    /**
     * Every field from here on is set only by initSettings.
     */
    public static String APP_NAME;
    public static String NOTIFICATION_AVAILABLE;
    public static String NOTIFICATION_DOWNLOAD_AT;
    public static String SETTINGS_ACCESS_REQUIRED;
    public static String SETTINGS_ALLOW_ACCESS;
    public static String SETTINGS_CANCEL;
    public static String SETTINGS_ERROR_CREDENTIALS;
    public static String SETTINGS_ERROR_PASSWORD;
    public static String SETTINGS_ERROR_USERNAME;
    public static String SETTINGS_FEEDBACK_EMAIL_NOTE;
    public static String SETTINGS_INSTALLED_LATEST_VERSION;
    public static String SETTINGS_INSTALLED_OUTDATED_VERSION;
    public static String SETTINGS_INSTALLED_VERSION;
    public static String SETTINGS_LATEST_VERSION;
    public static String SETTINGS_LECTURE_PLAN;
    public static String SETTINGS_LOGIN_PROGRESS;
    public static String SETTINGS_NEWER_VERSION_WEBSITE;
    public static String SETTINGS_RETRIEVING_VERSION;
    public static String SETTINGS_ROLE;
    public static String SETTINGS_STATUS_LECTUREPLAN;
    public static String SETTINGS_SYNCHRONIZATION_FAILED;
    public static String SETTINGS_UPDATE_PROGRESS;
    public static String SETTINGS_USERNAME;
    public static String VPIS_CALENDARNAME;
    public static String VPIS_LECTURER;
    public static String VPIS_LOGIN_USERNAME_HELPER_LECTURER;
    public static String VPIS_LOGIN_USERNAME_HELPER_STUDENT;
    public static String VPIS_STUDENT;

    /**
     * Assigns each field outside the room-occupancy group through Context.getString. A null
     * context throws on the first call, before any field is assigned.
     */
    public static void initSettings(final Context context) {
        APP_NAME = context.getString(R.string.app_name);
        NOTIFICATION_AVAILABLE = context.getString(R.string.notification_available);
        NOTIFICATION_DOWNLOAD_AT = context.getString(R.string.notification_downloadAt);
        // Reads the same resource as the message of the permission dialog and snackbar in
        // Permission, so both show identical text.
        SETTINGS_ACCESS_REQUIRED = context.getString(R.string.message_vpis_accessRequired);
        SETTINGS_ALLOW_ACCESS = context.getString(R.string.action_vpis_allowAccess);
        SETTINGS_CANCEL = context.getString(R.string.action_vpis_cancel);
        SETTINGS_ERROR_CREDENTIALS = context.getString(R.string.error_vpis_credentials);
        SETTINGS_ERROR_PASSWORD = context.getString(R.string.error_vpis_password);
        SETTINGS_ERROR_USERNAME = context.getString(R.string.error_vpis_username);
        SETTINGS_FEEDBACK_EMAIL_NOTE = context.getString(R.string.settings_feedbackEmailNote);
        // Field names differ from resource keys here: the installed-latest and installed-outdated
        // fields read summary_version_current and summary_version_outdated.
        SETTINGS_INSTALLED_LATEST_VERSION = context.getString(R.string.summary_version_current);
        SETTINGS_INSTALLED_OUTDATED_VERSION = context.getString(R.string.summary_version_outdated);
        SETTINGS_INSTALLED_VERSION = context.getString(R.string.settings_installedVersion);
        SETTINGS_LATEST_VERSION = context.getString(R.string.settings_latestVersion);
        SETTINGS_LECTURE_PLAN = context.getString(R.string.settings_lecturePlan);
        SETTINGS_LOGIN_PROGRESS = context.getString(R.string.message_vpis_loginProgress);
        SETTINGS_NEWER_VERSION_WEBSITE = context.getString(R.string.summary_version_download);
        SETTINGS_RETRIEVING_VERSION = context.getString(R.string.message_version_retrieving);
        SETTINGS_ROLE = context.getString(R.string.settings_role);
        SETTINGS_STATUS_LECTUREPLAN = context.getString(R.string.settings_statusLecturePlan);
        // The synchronization-failed and update-progress fields read error_vpis_synchronization
        // and message_vpis_synchronizing respectively.
        SETTINGS_SYNCHRONIZATION_FAILED = context.getString(R.string.error_vpis_synchronization);
        SETTINGS_UPDATE_PROGRESS = context.getString(R.string.message_vpis_synchronizing);
        SETTINGS_USERNAME = context.getString(R.string.settings_username);
        VPIS_CALENDARNAME = context.getString(R.string.info_calendarName);
        VPIS_LECTURER = context.getString(R.string.info_lecturer);
        VPIS_LOGIN_USERNAME_HELPER_LECTURER = context.getString(R.string.helpertext_vpis_usernameLecturer);
        VPIS_LOGIN_USERNAME_HELPER_STUDENT = context.getString(R.string.helpertext_vpis_usernameStudent);
        VPIS_STUDENT = context.getString(R.string.info_student);
    }

    /**
     * Fills only the four room-occupancy fields, so it works without initSettings having run.
     */
    public static void initRoomOccupancy(final Context context) {
        ROOMOCCUPANCY_ERROR_NOENTRIESFOUND = context.getString(R.string.error_roomOccupancy_noEntries);
        ROOMOCCUPANCY_ERROR_NOCONNECTIONTOSERVER = context.getString(R.string.error_roomOccupancy_noConnection);
        ROOMOCCUPANCY_ERROR_ILLEGALDATE = context.getString(R.string.error_roomOccupancy_illegalDate);
        ROOMOCCUPANCY_ERROR_NOROOMSFORDATE = context.getString(R.string.error_roomOccupancy_noRoomsForDate);
    }
}
