package de.dravolor.informationapp.roomoccupancy.model;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import de.dravolor.informationapp.util.AsyncTaskResult;
import de.dravolor.informationapp.util.Text;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jsoup.Connection;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Parser to fetch and return the data from a given website
 */
class WebsiteParser extends AsyncTask<String, Void, AsyncTaskResult<Map<String, List<String>>>> {

    //region variables
    private RepositoryListener listener;
    private String date;
    //endregion

    //region constructors
    WebsiteParser(@NonNull RepositoryListener listener,
                  @NonNull String date) {
        this.listener = listener;
        this.date = date;
    }
    //endregion

    //region callbacks
    @Override
    protected AsyncTaskResult<Map<String, List<String>>> doInBackground(String... strings) {
        // TreeMap keeps rooms sorted by name. A repeated room name replaces the earlier row's
        // timespans.
        Map<String, List<String>> result = new TreeMap<>();
        String url = strings[0];

        // Every failure becomes an error result instead of being thrown, so onPostExecute always
        // gets a value.
        try {
            Connection connection = Jsoup.connect(url);

            // The timeout is in milliseconds: 15 * 1000 = 15 s. Exceeding it lands in the
            // SocketTimeoutException branch.
            connection.timeout(15 * 1000);
            Document document = connection.get();
            //search for tables of the specific class
            Elements tables = document.getElementsByClass("vpis-table12");

            //check (the second table is the one we need)
            if (tables.size() < 2)
                throw new IllegalArgumentException();

            //now get the needed table (the list of room && their timespans)
            Elements tableContentRows = tables.get(1).getElementsByTag("tr");

            //check
            if (tableContentRows.isEmpty())
                throw new IllegalArgumentException();

            //iterate over all rows
            for (int rowIndex = 0; rowIndex < tableContentRows.size(); rowIndex++) {
                Element row = tableContentRows.get(rowIndex);
                //check if the data we want, exists
                Element roomList = row.getElementsByTag("a").first();
                // getElementsByTag returns an empty list rather than null, so a row with a linked
                // room but no dt entries yields an empty timespan list.
                Elements timespanList = row.getElementsByTag("dt");

                if((roomList != null) && (timespanList != null)) {
                    //now fetch the room name
                    Element roomNameElement = roomList.getElementsByTag("b").first();

                    if(roomNameElement != null) {
                        String roomName = roomNameElement.text();
                        //now fetch all timespans && handle
                        List<String> timespans = new ArrayList<>();
                        for (int i = 0; i < timespanList.size(); i++)
                            timespans.add(timespanList.get(i).text());
                        //put the entry into our map for return
                        result.put(roomName, timespans);
                    }
                }
            }

            //parsed all entries
            if(result.isEmpty())
                throw new IllegalArgumentException(Text.ROOMOCCUPANCY_ERROR_NOENTRIESFOUND);

            return new AsyncTaskResult<>(result);
        } catch (SocketTimeoutException t) {
            //timeout is reported as IOException
            String errorMessage = Text.ROOMOCCUPANCY_ERROR_NOCONNECTIONTOSERVER;
            return new AsyncTaskResult<>(new IOException(errorMessage));
        } catch (HttpStatusException e) {
            //needs IllegalArgumentException
            String errorMessage = Text.ROOMOCCUPANCY_ERROR_ILLEGALDATE;
            // HttpStatusException is an IOException, so it must be caught before the generic
            // branch. Any HTTP error status is reported as an illegal date.
            return new AsyncTaskResult<>(new IllegalArgumentException(errorMessage));
        } catch (IllegalArgumentException e) {
            //needs IllegalArgumentException
            String errorMessage = Text.ROOMOCCUPANCY_ERROR_NOROOMSFORDATE;
            // This branch also catches the checks above. Their messages, including the no-entries
            // text, are replaced by the no-rooms-for-date message.
            return new AsyncTaskResult<>(new IllegalArgumentException(errorMessage));
        } catch (Exception e) {
            // Any other failure, including other IOExceptions, keeps its own exception and
            // message.
            return new AsyncTaskResult<>(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Runs on the main thread before doInBackground starts.
        listener.onStart();
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Map<String, List<String>>> result) {
        // An error result takes precedence, so onFinished only gets a result without error.
        if(result.getError() != null) {
            String errorMessage = result.getError().getMessage();
            listener.onError(errorMessage);
        }
        else
            listener.onFinished(result.getResult());
    }
    //endregion
}
