/*
 * Downloads and stores the calendar for one user off the main thread, and reports to an optional
 * listener. onPreExecute signals the start. doInBackground wraps either the event count or the
 * caught exception in an AsyncTaskResult. onPostExecute, back on the main thread, turns that
 * result into a finish or an error callback.
 */
package de.dravolor.informationapp.feature.settings.vpis.data;

import android.content.Context;
import android.os.AsyncTask;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.util.AsyncTaskResult;

public class CalendarAsyncTask extends AsyncTask<User, Void, AsyncTaskResult<Integer>> {

    public interface CalendarAsyncTaskListener {
        void onStartFetchingCalendar();

        void onFinishedFetchingCalendar(int eventCounter);

        void onErrorFetchingCalendar(String error);
    }

    private Context context;
    private CalendarAsyncTaskListener listener;

    public CalendarAsyncTask(Context context, CalendarAsyncTaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected AsyncTaskResult<Integer> doInBackground(User... users) {
        // Only the first user passed to execute is read, and it sits outside the try, so calling
        // execute with no user fails here with an unwrapped exception.
        User user = users[0];
        try {
            int eventCount = CalendarCreater.createCalendarWithEvents(context, user);

            return new AsyncTaskResult<>(eventCount);
        } catch (IllegalArgumentException exception) {
            // CalendarFetcher throws an IllegalArgumentException with no message when the server
            // does not answer with success, such as after rejected credentials, so a null message
            // is replaced by the credentials error text.
            if (exception.getMessage() == null) {
                String errorMessage = context.getString(R.string.error_vpis_credentials);
                exception = new IllegalArgumentException(errorMessage);
            }
            return new AsyncTaskResult<>(exception);
        } catch (Exception exception) {
            return new AsyncTaskResult<>(exception);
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
        if (listener != null) {
            // An error takes precedence over the result; for exceptions other than
            // IllegalArgumentException the message passed on may still be null.
            if (result.getError() != null) {
                String errorMessage = result.getError().getMessage();
                listener.onErrorFetchingCalendar(errorMessage);
            } else {
                int eventCount = result.getResult();
                listener.onFinishedFetchingCalendar(eventCount);
            }
        }
    }
}
