/*
 * Holds the student and lecturer calendar feed addresses, this platform's position in the platform
 * list, and enums for choosing a role and starting or stopping sync.
 */
package de.dravolor.informationapp.utils.constants;

import de.dravolor.informationapp.settings.model.platform.Platform;

/**
 * VPIS CALENDAR
 */

public final class Vpis {
    /**
     * INDEX follows the declaration order of Platform.Name, so reordering that enum changes it.
     */
    public static final int INDEX = Platform.Name.VPIS.ordinal();
    public static final String URL_STUDENT = "https://vpis.fh-swf.de/SS2018/student.php3/auth/icalendar.ics?Template=ICS";
    public static final String URL_LECTURER = "https://vpis.fh-swf.de/SS2018/team.php3/auth/Plan/SS2018.ics?Template=ICS";

    private Vpis() {
    }

    public enum Role {
        STUDENT,
        LECTURER
    }

    public enum Sync {
        START,
        STOP
    }
}
