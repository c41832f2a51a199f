package de.dravolor.informationapp.utils.formatter;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.utils.App;

import static de.dravolor.informationapp.utils.constants.Punctuation.COLON_SPACE_QOUTE;
import static de.dravolor.informationapp.utils.constants.Punctuation.QUOTE_PERIOD;

/**
 * Class, which combines strings to give to an output.
 */

public final class StringFormatter {
    private StringFormatter() {
    }

    /**
     * Method, which creates a message for updating a calendar.
     *
     * @param calendarName The name of the updated calendar.
     * @return The message as a string.
     */
    public static String updateCalendarMessage(String calendarName) {
        // Builds the localized sentence, then ": \"", the name and "\".", e.g. ...: "Work".
        return create(
            App.getInstance().getString(R.string.theFollowingCalendarWasUpdated),
            COLON_SPACE_QOUTE,
            calendarName,
            QUOTE_PERIOD
        );
    }

    /**
     * Method, which generates a string out of a series of strings.
     *
     * @param strings All the strings, which should be combined to one string.
     * @return The combined string.
     */
    public static String create(final String... strings) {
        // The capacity is the number of parts, not their length; the builder grows as needed. With
        // no parts the result is an empty string, and a null part is appended as "null".
        StringBuilder string = new StringBuilder(strings.length);

        for (String value : strings) {
            string.append(value);
        }

        return string.toString();
    }

    /**
     * Method, which creates a message for deleting a calendar.
     *
     * @param calendarName The name of the deleted calendar.
     * @return The message as a string.
     */
    public static String deleteCalendarMessage(String calendarName) {
        // Same format as updateCalendarMessage, using the deletion sentence.
        return create(
            App.getInstance().getString(R.string.theFollowingCalendarWasDeleted),
            COLON_SPACE_QOUTE,
            calendarName,
            QUOTE_PERIOD
        );
    }
}
