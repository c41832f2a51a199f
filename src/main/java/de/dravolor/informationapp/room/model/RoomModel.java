package de.dravolor.informationapp.room.model;

import android.net.Uri;

import de.dravolor.informationapp.room.model.data.AsyncRoomParser;

/**
 * The RoomModel ({@link RoomModel}), part of the MVP design-pattern.
 * It contains only related data-handlings of the RoomPresenter and
 * doesn't need to call any of the presenter's methods (only callbacks via interface are supported).
 */
public class RoomModel {

    // -------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------

    /**
     * Empty Constructor of the RoomModel.
     */
    public RoomModel() {

    }

    // -------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------

    /**
     * Fetches the room occupancy from the VPIS-server and listens
     * to it. The call to the server is made via an {@link AsyncRoomParser} thread,
     * which gets also handled by the RoomModel.
     *
     * @param date     the date to fetch the room occupancy for.
     * @param listener the asyncRoomParserListener to listen to.
     */
    public void fetchDataAsync(String date, AsyncRoomParser.AsyncRoomParserListener listener) {
        // A new parser is built per call because an AsyncTask can execute only once. The date goes
        // into the URL and also to the parser for its "no rooms" message.
        new AsyncRoomParser(listener, date).execute(buildUrl(date));
    }

    /**
     * Builds the url for the {@link AsyncRoomParser} to parse the data from.
     *
     * @return the url.
     */
    private String buildUrl(String dateString) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        // The authority string carries the path as well, and encodedAuthority keeps its slashes
        // and dots unescaped. The semester segment is fixed in this string.
        builder.encodedAuthority("vpis.fh-swf.de/WS2016/raum.php3");
        builder.appendQueryParameter("Standort", "Is");
        // appendQueryParameter percent-encodes the value. Dots in a date such as dd.mm.yyyy are
        // unreserved and stay as they are.
        builder.appendQueryParameter("Tag", dateString);
        builder.appendQueryParameter("Auswahl", "Uebersicht");
        builder.appendQueryParameter("Template", "2011");
        return builder.build().toString();
    }
}
