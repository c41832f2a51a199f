/*
 * Holds one project appointment as its date, time and room strings, all fixed at construction and
 * only read afterwards.
 */
package de.dravolor.informationapp.awc.model.project;

import de.dravolor.informationapp.utils.formatter.StringFormatter;

/**
 * This class stores important information about an Appointment.
 */

public class Appointment {
    private String mDate;
    private String mTime;
    private String mRoom;

    public Appointment(String date, String time, String room) {
        mDate = date;
        mTime = time;
        mRoom = room;
    }

    @Override
    public String toString() {
        // Passes date, time and room to StringFormatter.create, separated by single spaces and
        // followed by a newline, so a list of appointments prints one per line.
        return StringFormatter.create(
                mDate,
                " ",
                mTime,
                " ",
                mRoom,
                "\n"
        );
    }

    public String getDate() {
        return mDate;
    }

    public String getTime() {
        return mTime;
    }

    public String getRoom() {
        return mRoom;
    }
}
