package de.dravolor.informationapp.room.model.data;

import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.utils.App;
import de.dravolor.informationapp.util.AsyncTaskResult;
import de.dravolor.informationapp.utils.constants.General;
import de.dravolor.informationapp.utils.formatter.StringFormatter;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * This AsyncRoomParser is responsible to fetch the room-occupancy from the VPIS-server
 * and to parse it to a more readable format. The AsyncRoomParser implements
 * a DOM-Parser to fetch and parse data from the server.
 */
public class AsyncRoomParser extends
        AsyncTask<String, Void, AsyncTaskResult<Map<String, List<String>>>> {

    /**
     * Both fields are set once in the constructor. Listener callbacks come from onPreExecute and
     * onPostExecute, which run on the UI thread.
     */
    private AsyncRoomParserListener mListener;
    /**
     * Used only to build the "no occupied rooms" message; the URL already carries its own copy of
     * the date.
     */
    private String mDate;

    public AsyncRoomParser(AsyncRoomParserListener asyncRoomParserListener, String date) {
        this.mListener = asyncRoomParserListener;
        this.mDate = date;
    }

    /**
     * Runs on a worker thread. Every path returns a new AsyncTaskResult, holding either the map or
     * an error, so onPostExecute never gets null.
     */
    @Override
    protected AsyncTaskResult<Map<String, List<String>>> doInBackground(String... params) {

        // Create a Map to store the parsed data from the website
        Map<String, List<String>> resultMap = new ArrayMap<>();

        // Fetch the URL as the first parameter
        String url = params[0];

        // The URL must be passed as the first execute argument. It is read before this try, so a
        // missing argument is not caught below.
        try {
            // Fetch the HTML code from the URL
            Connection connection = Jsoup.connect(url);

            // Set the timeout of the connection to 15 seconds
            connection.timeout(General.TIMEOUT_IN_MS);

            // Finally get the document
            Document doc = connection.get();

            // Get the tables of the Document with the class "vpis-table12"
            Elements tables = doc.getElementsByClass("vpis-table12");

            // Check if the second table is available
            if (tables.size() < 2) {
                // This and the other IllegalArgumentExceptions thrown here are caught below. The
                // user sees "no occupied rooms for <date>", not this text.
                throw new IllegalArgumentException("Tables of class 'vpis-table12' not found");
            }

            // Get the second table
            Element table = tables.get(1);

            // Get the rows of the table
            Elements tableRows = table.getElementsByTag("tr");

            // Check if any Elements are available
            if (tableRows.isEmpty()) {
                // Mapped to the same "no occupied rooms" message as the check above.
                throw new IllegalArgumentException("Table of class 'vpis-table12' has no tableRows");
            }

            // Rows without an <a> holding a <b> are skipped. A room row with no <dt> tags still
            // gets an empty list. A repeated room name overwrites the earlier row. ArrayMap keeps
            // keys by hash, not in page order.
            for (int i = 0; i < tableRows.size(); i++) {

                // Get the current tableRow
                Element tableRow = tableRows.get(i);

                // Get the <a>-tag
                Element a = tableRow.getElementsByTag("a").first();

                // Get the <dt>-tags
                Elements timeSpansRaw = tableRow.getElementsByTag("dt");

                // Check if the <a>-tag and timeSpans are available
                if (a != null && timeSpansRaw != null) {

                    // Get the <b>-tag
                    Element b = a.getElementsByTag("b").first();

                    // Check if the <b>-tag is available
                    if (b != null) {

                        // Get the roomName
                        String roomName = b.text();

                        // Instantiate a List to also store the timeSpans
                        List<String> timeSpans = new ArrayList<>();

                        // Loop through all timeSpans
                        for (int j = 0; j < timeSpansRaw.size(); j++) {

                            // Get the time-span string
                            String timeSpan = timeSpansRaw.get(j).text();

                            // Add the time-span to the List of timeSpans
                            timeSpans.add(timeSpan);
                        }

                        // Put the stuff (roomName and timeSpans) into the Map
                        resultMap.put(roomName, timeSpans);
                    }
                }
            }

            // Check if the resultMap is empty
            if (resultMap.isEmpty()) {
                // An empty map is reported as an error, so onFinishedAsyncRoomParser never
                // receives an empty map.
                throw new IllegalArgumentException("The resultMap is empty");
            }

            // Create an instance of AsyncTaskResult and pass the resultMap
            return new AsyncTaskResult<>(resultMap);
        } catch (SocketTimeoutException e) {
            // Create an error message with the string of the resources
            String errorMessage = StringFormatter.create(App.getInstance().getString(R.string.noConnectionToServer), ".");

            // Return an instance of AsyncTaskResult with an IOException
            return new AsyncTaskResult<>(new IOException(errorMessage));
        } catch (HttpStatusException e) {
            // Create an error message with the string of the resources
            String errorMessage = StringFormatter.create(App.getInstance().getString(R.string.dateNotWithinTheCurrentSemester), ".");


            // Return an instance of AsyncTaskResult with an IllegalArgumentException
            return new AsyncTaskResult<>(new IllegalArgumentException(errorMessage));
        } catch (IllegalArgumentException e) {
            // Create an errorMessage
            String thereAreNoOccupiedRoomsFor = App.getInstance().getString(R.string.thereAreNoOccupiedRoomsFor);
            // Builds "<thereAreNoOccupiedRoomsFor> <date> <noted>." and discards the caught
            // exception's own text. This applies to any IllegalArgumentException from the try
            // block, including ones thrown by the library.
            String noted = App.getInstance().getString(R.string.noted);

            // Create an error message with the string of the resources
            String errorMessage = StringFormatter.create(thereAreNoOccupiedRoomsFor, " ", mDate, " ", noted, ".");

            // Return an instance of AsyncTaskResult with an IllegalArgumentException
            return new AsyncTaskResult<>(new IllegalArgumentException(errorMessage));
        } catch (Exception e) {

            // Return an instance of AsyncTaskResult with any Exception
            return new AsyncTaskResult<>(e);
        }
    }

    /**
     * Called on the calling thread inside execute(), before doInBackground starts, so the listener
     * may touch views here.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Start the Listener
        mListener.onStartAsyncRoomParser();
    }

    /**
     * Exactly one of the error or finished callbacks runs. getMessage() can be null for exceptions
     * from the generic handler, so the error callback may get null. A cancelled task does not
     * reach this method.
     */
    @Override
    protected void onPostExecute(AsyncTaskResult<Map<String, List<String>>> result) {

        // Check if an Error occurred and get the message if possible
        if (result.getError() != null) {

            // Get the message out of the error
            String errorMessage = result.getError().getMessage();

            // Set the error message and show it to the user
            mListener.onErrorAsyncRoomParser(errorMessage);
        } else {
            // Get the result
            Map<String, List<String>> resultMap = result.getResult();

            // Finish the Listener
            mListener.onFinishedAsyncRoomParser(resultMap);
        }
    }

    /**
     * Listener for the {@link AsyncRoomParser}, just to
     * listen to the currently running Thread.
     */
    public interface AsyncRoomParserListener {

        /**
         * A Callback which gets called at BEGINNING
         * of the {@link AsyncRoomParser} Thread.
         */
        void onStartAsyncRoomParser();

        /**
         * A Callback which gets called at END
         * AFTER finishing the {@link AsyncRoomParser} Thread.
         *
         * @param result the result of the parsed data
         */
        void onFinishedAsyncRoomParser(Map<String, List<String>> result);

        /**
         * A Callback which gets called at END
         * AFTER finishing the {@link AsyncRoomParser} Thread WITH an error.
         *
         * @param errorMessage the error message to show the user.
         */
        void onErrorAsyncRoomParser(String errorMessage);
    }
}
