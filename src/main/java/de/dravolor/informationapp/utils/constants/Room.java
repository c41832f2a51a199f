/*
 * Holds the room plan address both as one full string and as a scheme plus authority. The nested
 * classes pair each query parameter key with its value, so the address can be rebuilt and a day
 * parameter added.
 */
package de.dravolor.informationapp.utils.constants;

/**
 * ROOM PLAN
 */

public final class Room {
    public static final String URL_FULL = "https://vpis.fh-swf.de/SS2017/raum.php3?Standort=Is&Auswahl=Uebersicht&Template=2011";
    public static final String URL_SCHEME = "https";
    public static final String URL_AUTHORITY = "vpis.fh-swf.de/SS2017/raum.php3";

    private Room() {
    }

    public static final class ParameterKey {
        public static final String LOCATION = "Standort";
        public static final String CHOICE = "Auswahl";
        /**
         * DAY has no matching entry in ParameterValue, so its value must come from the caller.
         */
        public static final String DAY = "Tag";
        public static final String TEMPLATE = "Template";

        private ParameterKey() {
        }
    }

    public static final class ParameterValue {
        public static final String LOCATION = "Is";
        public static final String CHOICE = "Uebersicht";
        public static final String TEMPLATE = "2011";

        private ParameterValue() {
        }
    }
}
