/*
 * Finds the URL of today's semester for one role. It downloads the page at Config.VPIS_URL, takes
 * the first vpisapp element, picks the term whose begin and end dates cover today, and returns the
 * child element named after the role whose text equals that term. The role is fixed at
 * construction and is used as a tag name. Network errors surface as IOException; missing vpisapp
 * or role elements, unparsable term dates and a missing semester surface as
 * IllegalArgumentException.
 */
package de.dravolor.informationapp.feature.settings.vpis.data;

import de.dravolor.informationapp.feature.settings.vpis.model.SemesterUrl;
import de.dravolor.informationapp.util.Config;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Fetcher class to get the current semester and to return the update semester URL.
 *
 */
public class SemesterUrlFetcher {
    /**
     * Passed to jsoup as the connection timeout; 15000 ms is 15 seconds.
     */
    private static final int TIMEOUT_IN_MS = 15000;
    private String role;

    public SemesterUrlFetcher(String role) {
        // A null role raises NullPointerException with this message; an empty one is rejected
        // next, since it is later looked up as a tag name.
        Objects.requireNonNull(role, "Role is invalid");
        if (role.isEmpty()) {
            throw new IllegalArgumentException("Role is empty");
        }
        this.role = role;
    }

    public SemesterUrl fetchSemesterUrl() throws IOException {
        Connection connection = Jsoup.connect(Config.VPIS_URL.toString());
        connection.timeout(TIMEOUT_IN_MS);
        Document document = connection.get();
        return fetchSemesterUrl(document.getElementsByTag("vpisapp"));
    }

    /**
     * Only the first vpisapp element is read; both the term list and the role links come from it.
     */
    private SemesterUrl fetchSemesterUrl(Elements vpisappElements) {
        if (vpisappElements.isEmpty()) {
            throw new IllegalArgumentException("Tag 'vpisapp' is empty");
        }
        String currentSemester = fetchSemester(vpisappElements.get(0));
        return fetchSemesterUrl(vpisappElements.get(0), currentSemester);
    }

    private String fetchSemester(Element vpisappElement) {
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
        String currentTerm = "";
        try {
            // Formatting today and parsing it back drops the time of day, so today compares as
            // midnight, like the parsed begin and end dates.
            Date currentDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
            for (Element term : vpisappElement.getElementsByTag("term")) {
                // A missing begin or end attribute gives jsoup's empty string, which fails to
                // parse; that and any other exception in this block becomes "Term not found".
                Date termBegin = simpleDateFormat.parse(term.attributes().get("begin"));
                Date termEnd = simpleDateFormat.parse(term.attributes().get("end"));
                // check if today is inside the time period between begin and end
                if (((termBegin.before(currentDate)) && (termEnd.after(currentDate))) ||
                        ((termBegin.equals(currentDate) && termEnd.after(currentDate))) ||
                        ((termBegin.before(currentDate) && (termEnd.equals(currentDate))))) {
                    // The first matching term wins; if none matches, the empty initial value is
                    // returned.
                    currentTerm = term.text();
                    break;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Term not found");
        }
        return currentTerm;
    }

    private SemesterUrl fetchSemesterUrl(Element vpisappElement, String currentSemester) {
        SemesterUrl semesterUrl = null;
        Elements elements = vpisappElement.getElementsByTag(role);
        if (elements.isEmpty()) {
            throw new IllegalArgumentException("Tag '" + role + "' is empty");
        }
        // The loop does not stop at a match, so when several role elements carry the current term
        // text, the last one's href is used.
        for (Element element : elements) {
            String semester = element.text();
            String semesterUrlAsString = element.attributes().get("href");
            if (currentSemester.equals(semester)) {
                semesterUrl = new SemesterUrl(semester, semesterUrlAsString);
            }
        }
        if (semesterUrl == null) {
            throw new IllegalArgumentException("There is currently no semester available");
        }
        return semesterUrl;
    }
}
