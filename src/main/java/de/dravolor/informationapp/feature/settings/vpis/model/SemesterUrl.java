/*
 * Pairs a semester label with a URL string; only the constructor assigns the two fields, there are
 * no setters, and toString prints both values quoted.
 */
package de.dravolor.informationapp.feature.settings.vpis.model;

/**
 * Represents a semester url.
 */
public class SemesterUrl {

    private String semester;

    private String url;

    public SemesterUrl(String semester, String url) {
        this.semester = semester;
        this.url = url;
    }

    public String getSemester() {
        return semester;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "SemesterUrl{" +
                "semester='" + semester + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
