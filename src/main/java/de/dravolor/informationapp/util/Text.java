package de.dravolor.informationapp.util;

import android.content.Context;

import de.dravolor.informationapp.R;

public final class Text {

    // CONSTRUCT
    /**
     * Constructs a new Text object.
     */
    private Text() {}

    // GLOBAL TRANSLATABLE CONSTANT STRINGS
    public static String ROOMOCCUPANCY_ERROR_NOENTRIESFOUND;
    public static String ROOMOCCUPANCY_ERROR_NOCONNECTIONTOSERVER;
    public static String ROOMOCCUPANCY_ERROR_ILLEGALDATE;
    public static String ROOMOCCUPANCY_ERROR_NOROOMSFORDATE;

    public static void initRoomOccupancy(final Context context) {
        ROOMOCCUPANCY_ERROR_NOENTRIESFOUND = context.getString(R.string.error_roomOccupancy_noEntries);
        ROOMOCCUPANCY_ERROR_NOCONNECTIONTOSERVER = context.getString(R.string.error_roomOccupancy_noConnection);
        ROOMOCCUPANCY_ERROR_ILLEGALDATE = context.getString(R.string.error_roomOccupancy_illegalDate);
        ROOMOCCUPANCY_ERROR_NOROOMSFORDATE = context.getString(R.string.error_roomOccupancy_noRoomsForDate);
    }
}
