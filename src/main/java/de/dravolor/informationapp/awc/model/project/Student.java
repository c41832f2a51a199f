/*
 * Holds a student's first and last name, set once by the constructor and only read afterwards
 * through the two getters.
 */
package de.dravolor.informationapp.awc.model.project;

/**
 * A student of a project's group.
 */
public class Student {
    private String mFirstName;
    private String mLastName;

    public Student(String firstName, String lastName) {
        mFirstName = firstName;
        mLastName = lastName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }
}
