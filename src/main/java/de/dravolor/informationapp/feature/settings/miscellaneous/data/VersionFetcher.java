package de.dravolor.informationapp.feature.settings.miscellaneous.data;

import android.content.Context;

import de.dravolor.informationapp.feature.settings.miscellaneous.model.Version;
import de.dravolor.informationapp.util.Config;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Fetcher which loads the latest app version from the VPIS server
 * and returns it without notifying listeners.
 */
public final class VersionFetcher
{
    /**
     * 15000 ms, that is 15 seconds, passed to Jsoup as the request timeout.
     */
    private static final int TIMEOUT_IN_MS = 15000;

    private VersionFetcher()
    {
    }

    /**
     * Fetches the latest app version from the VPIS server.
     * @param context Context required to save the preferences
     * @return latest app version as string
     * @throws IOException if fetching of file was unsuccessful
     */
    public static String fetchVersion(Context context) throws IOException
    {
        final Connection connection = Jsoup.connect(Config.VPIS_URL.toString());
        connection.timeout(TIMEOUT_IN_MS);

        // A blocking network call. It must run off the main thread, as VersionAsyncTask and
        // VersionWorker do.
        final Document document = connection.get();
        // Only the first vpisapp element and the first version element inside it are read. A
        // missing tag throws IllegalArgumentException, which both callers catch as Exception.
        final Elements vpisappElements = document.getElementsByTag("vpisapp");

        if (vpisappElements.isEmpty())
        {
            throw new IllegalArgumentException("Tag 'vpisappElements' is empty");
        }
        else
        {
            final Elements versionElements = vpisappElements.get(0).getElementsByTag("version");

            if (versionElements.isEmpty())
            {
                throw new IllegalArgumentException("Tag 'versionElements' is empty");
            }
            else
            {
                String version = versionElements.get(0).text();
                // Persisted before returning, so every successful fetch updates the stored version
                // whether or not a caller reports it.
                VersionDeviceStorage.persistInstalledAppVersion(context, new Version(context, version));
                return version;
            }
        }
    }
}
