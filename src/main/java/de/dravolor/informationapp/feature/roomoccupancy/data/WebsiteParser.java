/*
 * Loads room occupancy for one location and date in the background and hands the rooms, grouped by
 * room number, to a listener. onPreExecute calls the listener's onStart. doInBackground then reads
 * the location search URL from a main page, fetches the XML for the location and date, and turns
 * each activity held on that date into one Room per listed location. Any exception along the way
 * is stored in the result instead of the map, and onPostExecute passes either its message to
 * onError or the map to onFinished.
 */
package de.dravolor.informationapp.feature.roomoccupancy.data;

import android.os.AsyncTask;

import de.dravolor.informationapp.feature.roomoccupancy.model.Room;
import de.dravolor.informationapp.feature.roomoccupancy.viewmodel.RepositoryListener;
import de.dravolor.informationapp.util.AsyncTaskResult;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.Text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebsiteParser extends AsyncTask<String, Void, AsyncTaskResult<Map<String, List<Room>>>> {
    /**
     * Set on each of the two connections separately, so a run makes two requests that each get
     * this limit.
     */
    private static final int TIMEOUT_IN_MS = 15000;
    private RepositoryListener listener;
    private String date;

    /**
     * The date goes into the request URL and is also compared with each activity-dates entry, so
     * both uses need the same form.
     */
    public WebsiteParser(RepositoryListener listener, String date) {
        this.listener = listener;
        this.date = date;
    }

    @Override
    protected AsyncTaskResult<Map<String, List<Room>>> doInBackground(String... params) {
        try {
            // Only the first parameter is used; a missing or empty id ends up as an error result
            // with this message.
            if(params == null || params.length == 0 || params[0]  == null || params[0].isEmpty()) {
                throw new IllegalArgumentException("No locationIds provided");
            }

            String url = fetchLocationUrl(params[0]);
            Map<String, List<Room>> roomData = fetchContent(url);
            // An empty map, e.g. when no activity has an entry for the date, is reported as an
            // error rather than as data.
            if(roomData.isEmpty()) {
                throw new IllegalArgumentException(Text.ROOMOCCUPANCY_ERROR_NOENTRIESFOUND);
            }
            return new AsyncTaskResult<>(roomData);
        }
        catch (Exception e){
            // Catching Exception turns every failure into an error result: these
            // IllegalArgumentExceptions, Jsoup IOExceptions and runtime errors from parsing.
            return new AsyncTaskResult<>(e);
        }
    }

    /**
     * Fetches the XML from the VPIS main page
     * @return Url to XML to the given location. Opens directly a XML scheme
     */
    private String fetchLocationUrl(String locationId) throws IOException {
        Connection connection = Jsoup.connect(Config.VPIS_URL.toString());
        connection.timeout(TIMEOUT_IN_MS);
        Document htmlDocument = connection.get();
        // vpisapp
        Elements vpisPageElements = htmlDocument.getElementsByTag("vpisapp");
        if(vpisPageElements.isEmpty()) {
            throw new IllegalArgumentException("Tag 'vpisapp' is empty");
        }
        // locationsearch
        Elements locationSearchElements = vpisPageElements.get(0).getElementsByTag("locationsearch");
        if(locationSearchElements.isEmpty()) {
            throw new IllegalArgumentException("Tag 'locationsearch' is empty");
        }
        // Jsoup's attributes().get returns an empty string for a missing attribute, so the next
        // check also covers an absent href.
        String url = locationSearchElements.get(0).attributes().get("href");
        if(url.isEmpty()) {
            throw new IllegalArgumentException("URL for locationsearch is empty");
        }
        // Example: href "h" with id "5" and date "d" gives "h?Template=XML&Standort=5&Tag=d".
        return url + "?Template=XML&Standort=" + locationId + "&Tag=" + date;
    }

    private Map<String, List<Room>> fetchContent(String address) throws IOException {
        Connection connection = Jsoup.connect(address);
        connection.timeout(TIMEOUT_IN_MS);
        Document htmlDocument = connection.get();
        Elements responseElements = htmlDocument.getElementsByTag("vpis-response");
        if(responseElements.isEmpty()) {
            throw new IllegalArgumentException("Tag 'vpis-response' is empty");
        }
        Elements activitiesEntities = responseElements.get(0).getElementsByTag("activities");
        if(activitiesEntities.isEmpty()) {
            throw new IllegalArgumentException("Tag 'activities' is empty");
        }
        Elements activityEntities = activitiesEntities.get(0).getElementsByTag("activity");

        // Sort itself correctly because TreeMap (SortedMap) gives us this offer to do so with key
        Map<String, List<Room>> rooms = new TreeMap<>();
        for(Element activity : activityEntities) {
            // map 'activity' entities to program activities objects
            // Time information is children of one 'activity-dates' tag. We have to go inside
            String beginTime = null;
            String endTime = null;
            // Every activity needs an activity-dates element, or get(0) throws and the whole run
            // fails.
            Elements timeDateElements = activity.getElementsByTag("activity-dates").get(0).children();
            for (Element timeDateElement : timeDateElements) {
                // If several entries match the date, the last one's begin and end are kept.
                if (timeDateElement.attributes().get("date").equals(date)) {
                    beginTime = timeDateElement.attributes().get("begin");
                    endTime = timeDateElement.attributes().get("end");
                }
            }

            // Skip activities without an entry for the requested date
            if(beginTime == null || endTime == null) {
                continue;
            }

            Elements nameElement = activity.getElementsByTag("name");
            Elements typeElement = activity.getElementsByTag("activity-type");
            Elements staffElements = activity.getElementsByTag("activity-staffs");
            Elements locationElements = activity.getElementsByTag("activity-locations");
            List<String> staffs = new ArrayList<>();
            // Staff entries starting with "#" are dropped; this one list is shared by every Room
            // built for the activity.
            for(Element staffElement : staffElements.get(0).children()) {
                if(!staffElement.text().startsWith("#")) {
                    staffs.add(staffElement.text());
                }
            }
            for(Element locationElement : locationElements.get(0).children()) {
                // room number follows a three-character prefix
                String roomNumber = locationElement.text().substring(3);
                List<Room> roomList;
                // TreeMap keys come out in string order, e.g. "10" before "9".
                if(rooms.containsKey(roomNumber)) {
                    roomList = rooms.get(roomNumber);
                } else {
                    roomList = new ArrayList<>();
                    rooms.put(roomNumber, roomList);
                }
                // getElementsByTag searches all descendants, so text() joins every matching tag's
                // text with spaces.
                roomList.add(new Room(roomNumber, beginTime, endTime, nameElement.text(), typeElement.text(), staffs));
            }
        }
        // Sort Lists by begin because a timetable starts at a begin
        for(List<Room> roomList : rooms.values()) {
            // Begin times compare as strings, e.g. "08:00" before "10:15", which follows time
            // order only when all share one fixed format.
            Collections.sort(roomList, (room1, room2) -> room1.getBeginTime().compareTo(room2.getBeginTime()));
        }
        return rooms;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so the listener gets onStart first.
        listener.onStart();
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Map<String, List<Room>>> result) {
        // The error's message may be null and is passed to onError as is.
        if(result.getError() != null) {
            String errorMessage = result.getError().getMessage();
            listener.onError(errorMessage);
        }
        else {
            listener.onFinished(result.getResult());
        }
    }
}
