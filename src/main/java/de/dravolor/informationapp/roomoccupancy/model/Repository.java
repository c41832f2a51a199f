package de.dravolor.informationapp.roomoccupancy.model;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Represents the repository
 * It is responsible for all business operations
 * (UI-independent)
 */
public final class Repository {

    //region data
    private static final String URL_SCHEME = "https";
    /**
     * The value includes a path. encodedAuthority below takes it verbatim, so the slash is not
     * escaped and the path follows the host.
     */
    private static final String URL_AUTHORITY = "vpis.fh-swf.de/WS2016/raum.php3";
    //endregion

    //region constructor
    /**
     * Private constructor
     */
    private Repository() {
        //nothing
    }
    //endregion

    //region methods
    /**
     * Fetches the room-occupancy for the date and the location
     * @param locationId - Id of the location we want
     * @param date - Date we want
     * @param listener - Callback-listener to handle the parsed contents
     */
    public static void fetchContent(@NonNull String locationId,
                                    @NonNull String date,
                                    @NonNull RepositoryListener listener) {
        // Returns at once. Results arrive later through the listener, from the task's main-thread
        // callbacks.
        new WebsiteParser(listener, date).execute(buildUrl(locationId, date));
    }

    /**
     * Builds the URL from the given parameters
     * @param locationId - ID of the location
     * @param date - Date we want
     * @return The full url
     */
    private static String buildUrl(@NonNull String locationId,
                                  @NonNull String date) {
        Uri.Builder uriBuilder = new Uri.Builder();

        uriBuilder.scheme(URL_SCHEME);
        uriBuilder.encodedAuthority(URL_AUTHORITY);

        // appendQueryParameter percent-encodes each value, giving
        // "?Standort=<id>&Tag=<date>&Auswahl=Uebersicht&Template=2011".
        uriBuilder.appendQueryParameter("Standort", locationId);
        uriBuilder.appendQueryParameter("Tag", date);
        uriBuilder.appendQueryParameter("Auswahl", "Uebersicht");
        uriBuilder.appendQueryParameter("Template", "2011");

        return uriBuilder.build().toString();
    }
    //endregion
}
