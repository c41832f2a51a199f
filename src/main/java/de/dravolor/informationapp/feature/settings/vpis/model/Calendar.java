/*
 * Plain data holder for one calendar: an id, a name, a last-sync text, two display flags and a
 * notification frequency, each readable and writable through a getter and setter pair, with
 * toString listing all six values.
 */
package de.dravolor.informationapp.feature.settings.vpis.model;

import androidx.annotation.NonNull;

/**
 * Represents a calendar.
 */
public class Calendar {

    private long id;

    private String name;

    /**
     * Kept as text, not as a date type; the class never parses or validates it.
     */
    private String lastSync;

    private boolean multicoloredEvents;

    private boolean notificationsActivated;

    /**
     * Stored as given; no range check is made here.
     */
    private int notificationFrequency;

    /**
     * Full constructor; it passes the id, name and sync text to the three-argument constructor and
     * then sets the other three values.
     */
    public Calendar(@NonNull long id, @NonNull String name, @NonNull String lastSync, @NonNull boolean multicoloredEvents,
                    @NonNull boolean notificationsActivated, @NonNull int notificationFrequency) {

        // The delegating call must come first in a Java constructor, so the three extra fields are
        // assigned after it and overwrite the defaults it leaves.
        this(id, name, lastSync);
        this.multicoloredEvents = multicoloredEvents;
        this.notificationsActivated = notificationsActivated;
        this.notificationFrequency = notificationFrequency;
    }

    /**
     * Leaves multicoloredEvents and notificationsActivated false and notificationFrequency at 0,
     * the Java field defaults.
     */
    public Calendar(@NonNull long id, @NonNull String name, @NonNull String lastSync) {
        this.id = id;
        this.name = name;
        this.lastSync = lastSync;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastSync() {
        return lastSync;
    }

    public void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }

    public boolean areMulticoloredEvents() {
        return multicoloredEvents;
    }

    public void setMulticoloredEvents(boolean multicoloredEvents) {
        this.multicoloredEvents = multicoloredEvents;
    }

    public boolean areNotificationsActivated() {
        return notificationsActivated;
    }

    public void setNotificationsActivated(boolean notificationsActivated) {
        this.notificationsActivated = notificationsActivated;
    }

    public int getNotificationFrequency() {
        return notificationFrequency;
    }

    public void setNotificationFrequency(int notificationFrequency) {
        this.notificationFrequency = notificationFrequency;
    }

    @Override
    public String toString() {
        return "Calendar{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", lastSync='" + lastSync + '\'' +
                ", multicoloredEvents=" + multicoloredEvents +
                ", notificationsActivated=" + notificationsActivated +
                ", notificationFrequency=" + notificationFrequency +
                '}';
    }
}
