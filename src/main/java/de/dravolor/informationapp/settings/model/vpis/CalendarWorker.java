/*
 * A WorkManager job that does the same refresh as CalendarAsyncTask but takes the credentials from
 * its input Data. It rebuilds a User, downloads the feed, recreates the device calendar and
 * inserts the events. The outcome goes into output Data as a success flag plus either the event
 * count or an error message, and the Result is success or failure to match.
 */
package de.dravolor.informationapp.settings.model.vpis;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.dravolor.informationapp.settings.model.CalendarManager;
import de.dravolor.informationapp.settings.model.DeviceInformation;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.Text;

/**
 * Manage the work flow of fetching the calendar data
 */
public class CalendarWorker extends Worker {

    private Context context;

    public CalendarWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        String errorMessage;
        Data data;

        // Only IllegalArgumentException is caught here, which covers every fetch failure; any
        // other exception leaves doWork.
        try {
            User user = createUser();
            String content = fetchCalendarData(user);
            int number = updateCalendar(content);

            data = new Data.Builder()
                    .putBoolean(Config.WORKER_SUCCESS.toString(), true)
                    .putInt(Config.WORKER_EVENT_COUNTER.toString(), number)
                    .build();
        } catch (IllegalArgumentException e) {
            // A null message comes from fetchData's bare exception for a non-successful response,
            // so it is shown as a credentials error.
            errorMessage = (e.getMessage() == null) ? Text.SETTINGS_ERROR_CREDENTIALS : e.getMessage();
            data = new Data.Builder()
                    .putBoolean(Config.WORKER_SUCCESS.toString(), false)
                    .putString(Config.WORKER_ERROR_MESSAGE.toString(), errorMessage)
                    .build();
        }
        // The flag written just above decides the Result, so the output Data is attached in both
        // the success and the failure case.
        boolean success = data.getBoolean(Config.WORKER_SUCCESS.toString(), false);
        return success ? Result.success(data) : Result.failure(data);
    }

    /**
     * Restore user credentials from Data object
     *
     * @return User credentials
     */
    private User createUser() {
        // These keys must match the ones used when the input Data was built; a missing key gives
        // null.
        String username = getInputData().getString(Config.USER_USERNAME.toString());
        String password = getInputData().getString(Config.USER_PASSWORD.toString());
        String role = getInputData().getString(Config.USER_ROLE.toString());
        return new User(username, password, role);
    }

    private String fetchCalendarData(@NonNull User user) {
        String userInfo = DeviceInformation.getFullInformationInOneLine(context);
        CalendarDataFetcher fetcher = new CalendarDataFetcher(user, userInfo);
        return fetcher.fetchData();
    }

    private int updateCalendar(@NonNull String content) {
        // Creating the calendar deletes the one from the previous run, so the events are inserted
        // into an empty calendar.
        long calendarId = CalendarManager.createCalendar(context, Config.VPIS_FILE_CALENDAR.toString(), Text.VPIS_CALENDARNAME);
        EventManager eventManager = new EventManager(context, Text.VPIS_CALENDARNAME, calendarId);
        return eventManager.createEvents(content);
    }
}
