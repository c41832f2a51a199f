/*
 * Runs the calendar refresh off the main thread. It takes the first User passed to execute,
 * downloads the calendar feed with CalendarDataFetcher, replaces the app's device calendar through
 * CalendarManager and fills it through EventManager, and the result is the number of inserted
 * events. Errors are caught and wrapped in the result instead of being thrown. The optional
 * listener gets a start callback before the work, then either the finished or the error callback
 * afterwards.
 */
package de.dravolor.informationapp.settings.model.vpis;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.dravolor.informationapp.settings.model.CalendarManager;
import de.dravolor.informationapp.settings.model.DeviceInformation;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.util.AsyncTaskResult;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.Text;

/**
 * Fetch calendar data at the university
 * Create a device calendar that contains all public events
 */
public class CalendarAsyncTask extends AsyncTask<User, Void, AsyncTaskResult<Integer>> {

    private Context context;

    private CalendarAsyncTaskListener listener;

    public CalendarAsyncTask(@NonNull Context context, @Nullable CalendarAsyncTaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected AsyncTaskResult<Integer> doInBackground(User... users) {
        System.out.println("CalendarAsyncTask.doInBackground()");
        // Only the first argument is read, so execute must be given at least one User.
        User user = users[0];

        try {
            String userInfo = DeviceInformation.getFullInformationInOneLine(context);
            CalendarDataFetcher fetcher = new CalendarDataFetcher(user, userInfo);
            String calendarData = fetcher.fetchData();
            // createCalendar first deletes the calendar stored under this file name, so each run
            // rebuilds the calendar and does not add duplicate events.
            long calendarId = CalendarManager.createCalendar(context, Config.VPIS_FILE_CALENDAR.toString(), Text.VPIS_CALENDARNAME);
            EventManager eventManager = new EventManager(context, Text.VPIS_CALENDARNAME, calendarId);
            int number = eventManager.createEvents(calendarData);
            return new AsyncTaskResult<>(number);
        } catch (IllegalArgumentException e) {
            // fetchData throws an IllegalArgumentException without a message for a non-successful
            // HTTP response, and that case is reported with the credentials error text.
            Exception exception = (e.getMessage() == null) ? new IllegalArgumentException(Text.SETTINGS_ERROR_CREDENTIALS) : e;
            return new AsyncTaskResult<>(exception);
        } catch (Exception e) {
            // Any other failure, such as one from the calendar provider, is passed on as it is.
            return new AsyncTaskResult<>(e);
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStartFetchingCalendar();
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Integer> result) {
        // Without a listener the result is dropped.
        if (listener != null) {
            if (result.getError() != null) {
                String error = result.getError().getMessage();
                System.out.println("CalendarAsyncTask.onPostExecute() : ERROR " + error);

                listener.onErrorFetchingCalendar(error);
            } else {
                int number = result.getResult();
                System.out.println("CalendarAsyncTask.onPostExecute() : RESULT " + number);
                listener.onFinishedFetchingCalendar(number);
            }

        }
    }

    public interface CalendarAsyncTaskListener {

        void onStartFetchingCalendar();

        void onFinishedFetchingCalendar(int number);

        void onErrorFetchingCalendar(String error);
    }
}
