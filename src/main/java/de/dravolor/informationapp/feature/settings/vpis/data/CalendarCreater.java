/*
 * Builds the calendar for a user in three steps. It resolves the semester url, downloads the
 * calendar data for it with the user's credentials, stores a fresh calendar record, and then lets
 * EventFactory create events from the downloaded text. The url comes from storage, and it is
 * fetched from the web and stored for later calls only when the stored value equals Config.EMPTY.
 * Exceptions from any step propagate to the caller.
 */
package de.dravolor.informationapp.feature.settings.vpis.data;

import android.content.Context;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.settings.vpis.factory.CalendarFactory;
import de.dravolor.informationapp.feature.settings.vpis.factory.EventFactory;
import de.dravolor.informationapp.feature.settings.vpis.model.Calendar;
import de.dravolor.informationapp.feature.settings.vpis.model.SemesterUrl;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.DeviceInformation;

import java.io.IOException;

public class CalendarCreater {

    private CalendarCreater() {
    }

    /**
     * @return the number of new created events
     */
    public static int createCalendarWithEvents(Context context, User user) throws IOException {
        // Fetch url (either from config or web fetching)
        String semesterUrl = fetchUrl(context, user.getRole());

        // Fetch data from the web
        String data = fetchData(context, user, semesterUrl);

        // Persist calendar
        String calendarName = context.getString(R.string.info_calendarName);
        // The record is persisted before EventFactory is built with the same file name, so the
        // factory is given the file just written.
        Calendar calendar = CalendarFactory.createVpisCalendar(context);
        CalendarDeviceStorage.persistCalendar(context, Config.VPIS_FILE_CALENDAR.toString(), calendar);

        // Persist events from data
        EventFactory eventFactory = new EventFactory(context, Config.VPIS_FILE_CALENDAR.toString());
        return eventFactory.createEvents(data);
    }

    private static String fetchUrl(Context context, String tag) throws IOException {
        // The web fetch runs when the stored url equals Config.EMPTY, the value resetSemesterUrl
        // writes; the fetched url is stored so later calls skip the network.
        SemesterUrl semesterUrl = SemesterUrlDeviceStorage.loadSemesterUrl(context);
        // Either deleted from storage or not yet available -> fetch url
        if (semesterUrl.getUrl().equals(Config.EMPTY.toString())) {
            semesterUrl = new SemesterUrlFetcher(tag).fetchSemesterUrl();
            SemesterUrlDeviceStorage.persistSemesterUrl(context, semesterUrl);
        }
        return semesterUrl.getUrl();
    }

    private static String fetchData(Context context, User user, String semesterUrl) {
        // This one-line description becomes the User-Agent header of the authenticated request.
        String deviceInformation = DeviceInformation.getFullInformationInOneLine(context);
        return new CalendarFetcher(user, semesterUrl, deviceInformation).fetchData();
    }

}
