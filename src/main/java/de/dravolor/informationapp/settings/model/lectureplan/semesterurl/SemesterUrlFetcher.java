package de.dravolor.informationapp.settings.model.lectureplan.semesterurl;

import de.dravolor.informationapp.util.Config;

import java.io.IOException;
import java.util.Objects;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The SemesterUrlFetcher fetches the semester name and URL of the latest lecture plan by the
 * user's role. This class can throw an IllegalArgumentException if a tag in the
 * XML-file for the corresponding role is not present.
 */
public class SemesterUrlFetcher {

    /**
     * 15000 ms = 15 s for the jsoup connect and read.
     */
    private static final int TIMEOUT_IN_MS = 15000;

    private String role;

    /**
     * Create a SemesterUrlFetcher for the given role.
     *
     * @param role the user's role
     */
    public SemesterUrlFetcher(String role) {
        // A null role gives a NullPointerException and an empty one an IllegalArgumentException,
        // both before any network access.
        Objects.requireNonNull(role, "Role is invalid");
        if (role.isEmpty()) {
            throw new IllegalArgumentException("Role is empty");
        }
        this.role = role;
    }

    /**
     * Connect to the XML-file, retrieve the semester name and URL and wraps it in a SemesterUrl object.
     *
     * @return the SemesterUrl object
     * @throws IOException if there is a network error or if the response status code of
     *                     the web request was an error
     */
    public SemesterUrl fetchInfo() throws IOException {
        // connect to the XML-file and define the connection timeout on 15 seconds
        Connection connection = Jsoup.connect(Config.VPIS_URL.toString());
        connection.timeout(TIMEOUT_IN_MS);

        // get a xml parsed document from the request response
        Document document = connection.get();
        Elements elements = document.getElementsByTag("vpisapp");

        if (elements.isEmpty()) {
            throw new IllegalArgumentException("Tag 'vpisapp' is empty");
        }

        // Only the first vpisapp element is used.
        return fetchInfo(elements.get(0));
    }

    /**
     * Get a SemesterUrl object by retrieving the semester and its URL retrieved by
     * the user's role.
     *
     * @param element the whole app element from the XML-document
     * @return the SemesterUrl object
     */
    private SemesterUrl fetchInfo(Element element) {
        // The role is used directly as a tag name. jsoup searches the element and all its
        // descendants, and only the first match is read.
        Elements roleElements = element.getElementsByTag(role);

        if (roleElements.isEmpty()) {
            throw new IllegalArgumentException("Tag '" + role + "' is empty");
        }

        // The element text becomes the semester name; it may be empty and is not checked.
        String semester = roleElements.get(0).text();
        // jsoup returns an empty string for a missing attribute, so a missing href also takes the
        // empty branch below.
        String url = roleElements.get(0).attributes().get("href");

        if (url.isEmpty()) {
            throw new IllegalArgumentException("URL for '" + role + "' is empty");
        } else {
            return new SemesterUrl(semester, url);
        }
    }
}
