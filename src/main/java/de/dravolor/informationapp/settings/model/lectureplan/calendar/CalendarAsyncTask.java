/*
 * Runs the lecture-plan import off the main thread. It takes the user passed to execute(), gets
 * the semester calendar URL (cached or freshly crawled), downloads the calendar with the user's
 * credentials, replaces the app's local calendar and creates its events. The event count, or the
 * caught exception, is wrapped in an AsyncTaskResult. onPostExecute, running on the main thread,
 * then routes it to the listener's error or finished callback. onPreExecute signals the start
 * before any of this, and a null listener makes the task run without callbacks.
 */
package de.dravolor.informationapp.settings.model.lectureplan.calendar;

import android.content.Context;
import android.os.AsyncTask;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.model.DeviceInformation;
import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.settings.model.lectureplan.semesterurl.SemesterUrl;
import de.dravolor.informationapp.settings.model.lectureplan.semesterurl.SemesterUrlFetcher;
import de.dravolor.informationapp.util.AsyncTaskResult;
import de.dravolor.informationapp.util.Config;

import java.io.IOException;

public class CalendarAsyncTask extends AsyncTask<User, Void, AsyncTaskResult<Integer>> {

    private Context context;
    private CalendarAsyncTaskListener listener;

    public CalendarAsyncTask(Context context, CalendarAsyncTaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected AsyncTaskResult<Integer> doInBackground(User... params) {
        int result = 0;
        User user = params[0];
        try {
            String calendarUrl = fetchUrl(user.getRole());
            String calendarData = fetchCalendarData(user, calendarUrl);
            String calendarName = context.getString(R.string.info_calendarName);
            // createCalendar deletes any previously stored app calendar first, so each run
            // replaces the old calendar instead of adding another one.
            long calendarId = CalendarManager.createCalendar(context, Config.VPIS_FILE_CALENDAR.toString(), calendarName);
            EventManager eventManager = new EventManager(context, calendarName, calendarId);
            result = eventManager.createEvents(calendarData);

        } catch (IllegalArgumentException e) {
            IllegalArgumentException exception = e;
            // CalendarFetcher turns a non-successful HTTP response, such as a 401 after rejected
            // credentials, into an IllegalArgumentException with no message. A null message is
            // therefore reported as a credentials error.
            if (e.getMessage() == null) {
                // general error
                exception = new IllegalArgumentException(context.getString(R.string.error_vpis_credentials));
            }
            return new AsyncTaskResult<>(exception);
        } catch (Exception e) {
            // Other failures, for example an IOException while crawling the semester URL, are
            // passed on unchanged.
            return new AsyncTaskResult<Integer>(e);
        }
        return new AsyncTaskResult<Integer>(result);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStartFetchingCalendar();
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Integer> result) {
        // Without a listener the result is dropped, errors included.
        if (listener != null) {
            // error
            if (result.getError() != null) {
                String messageError = result.getError().getMessage();
                System.out.println("CalendarAsyncTask.onPostExecute() : ERROR " + messageError);
                listener.onErrorFetchingCalendar(messageError);
            }
            // success
            else {
                int numberCreatedEvents = result.getResult();
                listener.onFinishedFetchingCalendar(numberCreatedEvents);
            }
        }
    }


    private String fetchUrl(String role) throws IOException {
        // Checks the cached URL first. Only when it equals NO_DATA is the role-dependent page
        // crawled, and the result is stored so later runs skip that request.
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
        // The one-line device summary is sent as the User-Agent header.
        String userAgent = DeviceInformation.getFullInformationInOneLine(context);
        CalendarFetcher calendarFetcher = new CalendarFetcher(user, calendarUrl, userAgent);
        return calendarFetcher.fetchData();
    }


    /**
     * These callbacks run on the main thread because they are invoked from onPreExecute and
     * onPostExecute.
     */
    public interface CalendarAsyncTaskListener {
        void onStartFetchingCalendar();
        void onErrorFetchingCalendar(String error);
        void onFinishedFetchingCalendar(int eventCounter);
    }
}
