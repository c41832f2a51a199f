/*
 * Holds one occupancy entry for a room: its name, its begin and end times as text, course, type
 * and a list of staff entries. The constructor sets every field once and the class only reads them
 * afterwards. getStaffAsString joins the staff list into one line-separated string for display,
 * and toString lists every field.
 */
package de.dravolor.informationapp.feature.roomoccupancy.model;

import java.util.List;

public class Room {

    private String name;
    private String beginTime;
    private String endTime;
    private String course;
    private String type;
    private List<String> staff;

    public Room(String name, String beginTime, String endTime, String course, String type, List<String> staff) {
        this.name = name;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.course = course;
        this.type = type;
        this.staff = staff;
    }

    public String getName() {
        return name;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCourse() {
        return course;
    }

    public String getType() {
        return type;
    }

    /**
     * Joins the staff entries with newlines. For ["first", "second"] the loop builds
     * "first\nsecond\n", and the trailing newline is then cut off, giving "first\nsecond".
     */
    public String getStaffAsString() {
        String staffString = "";

        for (String staffStringSegment : staff) {
            staffString += staffStringSegment + "\n";
        }

        // An empty list leaves the string empty with no newline, so trimming is skipped and "" is
        // returned; DetailedRoomAdapter relies on that to hide the staff view.
        if (staffString.contains("\n")) {
            int lastIndexToRemove = staffString.lastIndexOf("\n");
            staffString = staffString.subSequence(0, lastIndexToRemove).toString();
        }

        return staffString;
    }

    @Override
    public String toString() {
        return "Room{" +
                "name='" + name + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", course='" + course + '\'' +
                ", type='" + type + '\'' +
                ", staff=" + staff +
                '}';
    }
}
