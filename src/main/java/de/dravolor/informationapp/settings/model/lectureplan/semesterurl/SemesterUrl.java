package de.dravolor.informationapp.settings.model.lectureplan.semesterurl;

/**
 * The SemesterUrl provides the semester name and corresponding URL of the latest lecture plan.
 */
public class SemesterUrl {

    /**
     * Both fields are set once in the constructor and never changed. No null check is made, so
     * either may be null.
     */
    private String semester;
    private String url;

    /**
     * Create a SemesterUrl object for the given semester and URL.
     *
     * @param semester the semester name
     * @param url the URL of the corresponding lecture plan
     */
    public SemesterUrl(String semester, String url) {
        this.semester = semester;
        this.url = url;
    }

    /**
     * Get the the semester name.
     *
     * @return the semester name
     */
    public String getSemester() {
        return semester;
    }

    /**
     * Get the URL of the lecture plan.
     *
     * @return the URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * Get a string representation of the SemesterUrl object.
     *
     * @return the string representation
     */
    @Override
    public String toString() {
        // Builds a readable form for log output only; nothing parses it.
        return "SemesterUrl{" +
                "semester='" + semester + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
