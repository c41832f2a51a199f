/*
 * Fetches the current semester url for a role off the main thread, stores it through
 * SemesterUrlDeviceStorage, and reports to an optional listener. onPreExecute signals the start.
 * onPostExecute, on the main thread, passes on either the fetched SemesterUrl or the error
 * message.
 */
package de.dravolor.informationapp.feature.settings.vpis.data;

import android.content.Context;
import android.os.AsyncTask;

import de.dravolor.informationapp.feature.settings.vpis.model.SemesterUrl;
import de.dravolor.informationapp.util.AsyncTaskResult;

public class SemesterUrlAsyncTask extends AsyncTask<String, Void, AsyncTaskResult<SemesterUrl>> {

    public interface SemesterUrlAsyncTaskListener {
        void onStartFetchingSemesterUrl();

        void onFinishedFetchingSemesterUrl(SemesterUrl semesterUrl);

        void onErrorFetchingSemesterUrl(String error);
    }

    private Context context;
    private SemesterUrlAsyncTaskListener listener;

    public SemesterUrlAsyncTask(Context context, SemesterUrlAsyncTaskListener listener) {
        this.context = context;
        this.listener = listener;
    }


    @Override
    protected AsyncTaskResult<SemesterUrl> doInBackground(String... params) {
        // Get parameter from execute()'s call
        String role = params[0];
        try {
            SemesterUrl semesterUrl = new SemesterUrlFetcher(role).fetchSemesterUrl();
            // Storing before returning lets CalendarCreater.fetchUrl later read this url instead
            // of fetching again; a failed fetch skips the store and leaves the old value in place.
            SemesterUrlDeviceStorage.persistSemesterUrl(context, semesterUrl);
            return new AsyncTaskResult<>(semesterUrl);
        } catch (IllegalArgumentException exception) {
            if (exception.getMessage() == null) {
                exception = new IllegalArgumentException("PLACEHOLDER");
            }
            return new AsyncTaskResult<>(exception);
        } catch (Exception exception) {
            // Other exceptions are passed on with their own message, which may be null.
            return new AsyncTaskResult<>(exception);
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStartFetchingSemesterUrl();
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<SemesterUrl> result) {
        if (listener != null) {
            // An error takes precedence; the listener receives only its message.
            if (result.getError() != null) {
                String errorMessage = result.getError().getMessage();
                listener.onErrorFetchingSemesterUrl(errorMessage);
            } else {
                SemesterUrl semesterUrl = result.getResult();
                listener.onFinishedFetchingSemesterUrl(semesterUrl);
            }
        }
    }
}
