package de.dravolor.informationapp.utils.constants;

import de.dravolor.informationapp.settings.model.platform.Platform;

/**
 * AWC
 */
public final class Awc {
    /**
     * Taken from the enum ordinal, as Vpis.INDEX is.
     */
    public static final int INDEX = Platform.Name.AWC.ordinal();

    private Awc() {
    }

    /**
     * What the AWC service is asked to do with the calendar, handed over as the intent's "flag".
     */
    public enum Calendar {
        CREATE_CALENDAR,
        DELETE_CALENDAR,
        UPDATE_CALENDAR
    }
}
