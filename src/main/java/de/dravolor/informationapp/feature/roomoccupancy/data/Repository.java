package de.dravolor.informationapp.feature.roomoccupancy.data;

import de.dravolor.informationapp.feature.roomoccupancy.viewmodel.RepositoryListener;

public final class Repository {
    private static final String URL_SCHEME = "https";
    private static final String URL_AUTHORITY = "vpis.example/WS2016/raum.php3";
    private Repository(){}

    /**
     * Fetch room occupancy data from the internet
     * @param locationIds Unique ids to fetch data website for. Each hits a different building
     */
    public static void fetchContent(String locationIds, String date, RepositoryListener listener) {
        // Creates a new task per call, because an AsyncTask instance can only execute once.
        WebsiteParser websiteParser = new WebsiteParser(listener, date);
        websiteParser.execute(locationIds);
    }
}
