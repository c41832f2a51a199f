/*
 * Collects shared constants for the app. These are string keys for dialogs and intents, a network
 * timeout, a screen transition length, notification channel values, and the iCalendar property
 * names used to pick events out of a calendar feed.
 */
package de.dravolor.informationapp.utils.constants;

/**
 * GENERAL PURPOSE
 */

public final class General {
    public static final int PERMISSION_CODE = 1000;
    public static final String PROJECT_ID = "project id";

    public static final String DIALOG_LOGGEDIN = "loggedin";
    public static final String DIALOG_HEADER = "header";
    public static final String DIALOG_PLATFORM = "platform";
    public static final String DIALOG_DESCRIPTION = "description";
    public static final String FLAG = "flag";

    public static final String INTENT_RELOAD = "Reload";

    public static final String UPDATE_URL = "http://projects.example/projekte/prj2013b";

    /**
     * The timeout is in milliseconds, so 15000 is fifteen seconds.
     */
    public static final int TIMEOUT_IN_MS = 15000;
    public static final long TRANSITION_DURATION_IN_MS = 400;

    public static final String NOTIFICATION_NAME_UPDATE = "Aktualisierung verf\u00fcgbar";
    public static final String NOTIFICATION_CHANNEL_ID_UPDATE = "de.dravolor.informationapp.android";

    /**
     * In the iCalendar format, each event sits between the BEGIN:VEVENT and END:VEVENT lines and
     * carries SUMMARY, LOCATION, DTSTART and DTEND properties.
     */
    public static final String CALENDAR_BEGIN_VEVENT = "BEGIN:VEVENT";
    public static final String CALENDAR_END_VEVENT = "END:VEVENT";
    public static final String CALENDAR_SUMMARY = "SUMMARY";
    public static final String CALENDAR_LOCATION = "LOCATION";
    public static final String CALENDAR_DTSTART = "DTSTART";
    public static final String CALENDAR_DTEND = "DTEND";

    private General() {
    }
}
