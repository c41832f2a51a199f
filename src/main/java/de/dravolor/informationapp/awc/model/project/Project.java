/*
 * Holds one project: id, title, outline, background text, an integer state, its appointments and
 * its student group, all fixed at construction. The presenter reads these through the getters to
 * fill the detailed project cards, and the adapter reads title and appointments for the compact
 * list rows.
 */
package de.dravolor.informationapp.awc.model.project;

import de.dravolor.informationapp.utils.formatter.StringFormatter;

import java.util.List;

/**
 * This class stores important information about a Project.
 */

public class Project {
    private String mId;
    private String mTitle;
    private String mOutline;
    private String mBackground;
    private int mState;
    private List<Appointment> mAppointments;
    private List<Student> mStudentGroup;

    public Project(
            String id,
            String title,
            String outline,
            String background,
            int state,
            List<Appointment> appointments,
            List<Student> studentGroup
    ) {
        mId = id;
        mTitle = title;
        mOutline = outline;
        mBackground = background;
        mState = state;
        // The lists are stored as the references passed in, not copied, so later changes the
        // caller makes to them show up here and through the getters.
        mAppointments = appointments;
        mStudentGroup = studentGroup;
    }

    @Override
    public String toString() {
        // Both lists are converted with their own toString, so neither may be null here; each part
        // is followed by a newline.
        return StringFormatter.create(
                mId,
                "\n",
                mTitle,
                "\n",
                mOutline,
                "\n",
                mBackground,
                "\n",
                mAppointments.toString(),
                "\n",
                mStudentGroup.toString(),
                "\n"
        );
    }

    public String getTitle() {
        return mTitle;
    }

    public String getOutline() {
        return mOutline;
    }

    public String getBackground() {
        return mBackground;
    }

    public int getState() {
        return mState;
    }

    public List<Appointment> getAppointments() {
        return mAppointments;
    }

    public List<Student> getStudentGroup() {
        return mStudentGroup;
    }

    public String getId() {
        return mId;
    }
}
