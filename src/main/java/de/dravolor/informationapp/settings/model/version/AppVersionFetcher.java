package de.dravolor.informationapp.settings.model.version;

import android.content.Context;

import de.dravolor.informationapp.feature.settings.miscellaneous.model.Version;
import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.util.Config;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * The AppVersionFetcher fetches the app version number from the app's WEB XML-file.
 */
public final class AppVersionFetcher {

    private static final int TIMEOUT_IN_MS = 15000;

    /** Prevent instantiation of this helper class. */
    private AppVersionFetcher() {}

    /**
     * Connect to the XML-file and fetch the app version number. Afterwards the app versions gets
     * persisted and the version number is returned.
     *
     * @param context the context
     * @return the app version number
     * @throws IOException if the connection couldn't be established (request failed, timeout, etc)
     */
    public static String fetchVersion(Context context) throws IOException {
        // connect to the XML-file and define the connection timeout on 15 seconds
        Connection connection = Jsoup.connect(Config.VPIS_URL.toString());
        // 15000 ms = 15 s for connect and read. The missing-tag IllegalArgumentExceptions below
        // are unchecked and not declared in throws.
        connection.timeout(TIMEOUT_IN_MS);

        // get a xml parsed document from the request response
        Document document = connection.get();
        Elements elements = document.getElementsByTag("vpisapp");
        if (elements.isEmpty()) {
            throw new IllegalArgumentException("Tag 'vpisappElements' is empty");
        }

        // Searches only within the first vpisapp element; the first version tag found there is
        // used.
        elements = elements.get(0).getElementsByTag("version");

        if (elements.isEmpty()) {
            throw new IllegalArgumentException("Tag 'versionElements' is empty");
        }

        String version = elements.get(0).text();
        Version appVersion = new Version(context, version);
        // Persisted before returning. If persisting throws, callers get the exception instead of
        // the version.
        StorageManager.persistInstalledAppVersion(context, appVersion);

        return version;
    }
}
