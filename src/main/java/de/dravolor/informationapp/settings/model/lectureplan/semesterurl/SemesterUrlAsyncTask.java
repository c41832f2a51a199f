package de.dravolor.informationapp.settings.model.lectureplan.semesterurl;

import android.content.Context;
import android.os.AsyncTask;

import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.util.AsyncTaskResult;

/**
 * The SemesterUrlAsyncTask starts a background work to fetch the SemesterInformation.
 * Since the View is responsible to call {@link #execute(Object[])}, a listener is needed to update
 * the View with the SemesterUrl from the SemesterUrlFetcher or the error message from the exceptions.
 */
public class SemesterUrlAsyncTask extends AsyncTask<String, Void, AsyncTaskResult<SemesterUrl>> {

    private Context context;
    private SemesterUrlAsyncTaskListener listener;

    /**
     * Create a SemesterUrlAsyncTask for the given context and listener.
     *
     * @param context the current context
     * @param listener the listener which listens to the progress and the result of the AsyncTask
     */
    public SemesterUrlAsyncTask(Context context, SemesterUrlAsyncTaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Fetch the semester urls and return any error, that may occur during the SemesterUrlFetcher.
     *
     * @param strings the given parameters (the user's role as first element)
     * @return the semester info if {@link SemesterUrlFetcher#fetchInfo()} does not throw any exceptions,
     *         the exception otherwise
     */
    @Override
    protected AsyncTaskResult<SemesterUrl> doInBackground(String... strings) {
        // The role is read outside the try, so execute() must be given at least one string.
        // Otherwise the failure is not turned into an error result.
        String role = strings[0];

        try {
            // A null role ends in the generic catch with the message "Role is invalid". An empty
            // role is an IllegalArgumentException.
            SemesterUrlFetcher fetcher = new SemesterUrlFetcher(role);
            // fetch the semester info and persist it
            SemesterUrl semesterUrl = fetcher.fetchInfo();
            // The result is persisted in the background before returning, so it is stored even
            // when no listener is set.
            StorageManager.persistSemesterUrl(context, semesterUrl);
            return new AsyncTaskResult<>(semesterUrl);
        } catch (IllegalArgumentException e) {
            // Gives message-less IllegalArgumentExceptions a fixed text. Other exception types may
            // still hand a null message to the listener.
            if (e.getMessage() == null) {
                e = new IllegalArgumentException("PLACEHOLDER");
            }
            return new AsyncTaskResult<>(e);
        } catch (Exception e) {
            return new AsyncTaskResult<>(e);
        }
    }

    /**
     * Notify the listener that the background work has started, so the listener can update the
     * visibility of its View.
     */
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        if (listener != null) listener.onStartFetchingSemesterUrl();
    }

    /**
     * Notify the listener that the background work has finished and if it was successful,
     * the listener will receive the SemesterUrl and onErrorFetchingSemesterUrl otherwise.
     *
     * @param res the result of {@link #doInBackground(String... strings)}
     *            (which is the SemesterUrl or the error message)
     */
    @Override
    protected void onPostExecute(AsyncTaskResult<SemesterUrl> res) {
        // Without a listener the result is dropped here, although it was already persisted.
        if (listener != null) {
            // A result holds either an error or a value, and the error is checked first.
            if (res.getError() != null) {
                String error = res.getError().getMessage();
                System.out.println("SemesterUrlAsyncTask.onPostExecute() : ERROR " + error);
                listener.onErrorFetchingSemesterUrl(error);
            } else {
                SemesterUrl semesterUrl = res.getResult();
                listener.onFinishedFetchingSemesterUrl(semesterUrl);
            }
        }
    }

    /**
     * The SemesterUrlAsyncTaskListener notifies its implementation (View) for updates.
     */
    public interface SemesterUrlAsyncTaskListener {
        /**
         * Notify the View when the background work has started so that it can update
         * its visibility.
         */
        void onStartFetchingSemesterUrl();

        /**
         * Notify the View when the background work was successful and provide the semester url.
         *
         * @param semesterUrl the given semester url
         */
        void onFinishedFetchingSemesterUrl(SemesterUrl semesterUrl);

        /**
         * Notify the View when the background work was unsuccessful and provide the error
         * message.
         *
         * @param error the given error
         */
        void onErrorFetchingSemesterUrl(String error);
    }
}
