/*
 * Performs the same calendar import as CalendarAsyncTask, but as a WorkManager job whose
 * credentials come from the worker's input data instead of stored preferences. The steps run in
 * order: build the user, resolve the semester URL from the cache or by crawling, download the
 * calendar, recreate the app calendar and add its events. The outcome is encoded in the output
 * Data as a success flag plus either the event count or an error message. That flag alone decides
 * between Result.success and Result.failure.
 */
package de.dravolor.informationapp.settings.model.lectureplan.calendar;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.model.DeviceInformation;
import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.settings.model.lectureplan.semesterurl.SemesterUrl;
import de.dravolor.informationapp.settings.model.lectureplan.semesterurl.SemesterUrlFetcher;
import de.dravolor.informationapp.util.Config;

import java.io.IOException;

public class CalendarWorker extends Worker {

    private Context context;

    public CalendarWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        Data outputData;
        // IOException can come from crawling the semester URL, and CalendarFetcher wraps all its
        // failures in IllegalArgumentException. Exception types other than these two are not
        // caught here.
        try {
            User user = createUser();
            String url = fetchUrl(user.getRole());
            System.out.println(url);
            String calendarData = fetchCalendarData(user, url);
            int eventCounter = updateCalendar(calendarData);
            outputData = new Data.Builder()
                    .putBoolean(Config.WORKER_SUCCESS.toString(), true)
                    .putInt(Config.WORKER_EVENT_COUNTER.toString(), eventCounter)
                    .build();
        } catch (IOException e) {
            outputData = new Data.Builder()
                    .putBoolean(Config.WORKER_SUCCESS.toString(), false)
                    .putString(Config.WORKER_ERROR_MESSAGE.toString(), "PLACEHOLDER")
                    .build();
        } catch (IllegalArgumentException e) {
            // A null message comes from a non-successful HTTP status in CalendarFetcher and is
            // turned into the credentials error, matching CalendarAsyncTask.
            String message = e.getMessage() == null ? context.getString(R.string.error_vpis_credentials) : e.getMessage();
            outputData = new Data.Builder()
                    .putBoolean(Config.WORKER_SUCCESS.toString(), false)
                    .putString(Config.WORKER_ERROR_MESSAGE.toString(), message)
                    .build();
        }

        // determine result
        boolean success = outputData.getBoolean(Config.WORKER_SUCCESS.toString(), false);
        // Both catch paths store false, so only the completed try path yields Result.success. The
        // output Data is attached in either case.
        return success ? Result.success(outputData) : Result.failure(outputData);
    }

    /*
     * Private worker tasks
     */

    private User createUser() {
        // Data.getString returns null for a key that is absent, so the enqueuing side must supply
        // all three keys.
        Data input = getInputData();
        String username = input.getString(Config.USER_USERNAME.toString());
        String password = input.getString(Config.USER_PASSWORD.toString());
        String role = input.getString(Config.USER_ROLE.toString());
        return new User(username, password, role);
    }

    private String fetchUrl(String role) throws IOException {
        // Shares the NO_DATA cache check and the settings file with CalendarAsyncTask, so a URL
        // crawled by either one is reused by the other.
        SemesterUrl cacheOld = StorageManager.fetchSemesterUrl(context);
        // check if no url is cached yet
        if (cacheOld.getUrl().equals(StorageManager.NO_DATA)) {
            // retrieve semester-url via crawling
            cacheOld = new SemesterUrlFetcher(role).fetchInfo();

            // persist in SharedPreferences
            StorageManager.persistSemesterUrl(context, cacheOld);
        }
        return cacheOld.getUrl();
    }

    private String fetchCalendarData(User user, String calendarUrl) {
        // The one-line device summary becomes the User-Agent of the authenticated retry.
        String userAgent = DeviceInformation.getFullInformationInOneLine(context);
        CalendarFetcher calendarFetcher = new CalendarFetcher(user, calendarUrl, userAgent);
        return calendarFetcher.fetchData();
    }

    private int updateCalendar(String calendarData) {
        String calendarName = context.getString(R.string.info_calendarName);
        // Recreating the calendar removes the one from earlier runs, so the returned count covers
        // only events created from this download.
        long calendarId = CalendarManager.createCalendar(context, Config.VPIS_FILE_CALENDAR.toString(), calendarName);
        EventManager eventManager = new EventManager(context, calendarName, calendarId);
        return eventManager.createEvents(calendarData);
    }

}
