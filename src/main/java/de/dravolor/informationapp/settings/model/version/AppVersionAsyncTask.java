package de.dravolor.informationapp.settings.model.version;

import android.content.Context;
import android.os.AsyncTask;

import de.dravolor.informationapp.settings.model.DeviceInformation;
import de.dravolor.informationapp.util.AsyncTaskResult;

/**
 * The AppVersionAsyncTask fetches the released app version number on a background thread,
 * so that the app is not blocked.
 */
public class AppVersionAsyncTask extends AsyncTask<Void, Void, AsyncTaskResult<String>> {

    private Context context;
    /**
     * The listener may be null; every callback checks for that.
     */
    private AppVersionListener listener;

    /**
     * The AppVersionListener is a listener which listens to the progress and the result
     * of the AppVersionAsyncTask. It is notified when the background work has started and when
     * it finished (successfully or with an error).
     */
    public interface AppVersionListener {
        /**
         * Called whenever the AppVersionAsyncTask starts fetching the app version number.
         * This can be used to manage the visibility of the components, which are bound with
         * the AppVersionListener (e.g. a progress dial).
         */
        void onStartFetchingAppVersion();

        /**
         * Called whenever the AppVersionAsyncTask has fetched the app version number.
         *
         * @param version the new app version
         */
        void onFinishFetchingAppVersion(String version);

        /**
         * Called whenever the AppVersionAsyncTask could not fetch the app version number.
         * The newly released version remains unknown.
         *
         * @param error the error message
         */
        void onErrorFetchingAppVersion(String error);
    }

    /**
     * Create a new AppVersionTask for the given context and listener.
     *
     * @param context the context
     * @param listener the listener which listens to the progress and the result of the AsyncTask
     */
    public AppVersionAsyncTask(Context context, AppVersionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Fetch the released app version and returns any error, that may occur during the fetching.
     *
     * @param voids the given parameters (null parameters)
     * @return the AsyncTaskResult containing the app version number or the exception
     */
    @Override
    protected AsyncTaskResult<String> doInBackground(Void... voids) {
        try {
            // fetch the app version and persist it
            String version = AppVersionFetcher.fetchVersion(context);
            // fetchVersion also persists the version. Any exception, including
            // IllegalArgumentException for missing tags, becomes an error result.
            return new AsyncTaskResult<>(version);
        } catch (Exception e) {
            return new AsyncTaskResult<>(e);
        }
    }

    /**
     * Notify the listener that the background work has started, so the listener can update the
     * visibility of its View or other relevant service it's responsible for.
     */
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        if (listener != null) listener.onStartFetchingAppVersion();
    }

    /**
     * Notify the listener that the background work has finished and show a notification if the
     * fetched app version differs from the installed one.
     *
     * @param res the result of {@link #doInBackground(Void...)}
     *            (which is the app version or the error message)
     */
    @Override
    protected void onPostExecute(AsyncTaskResult<String> res) {
        // On error only the listener is told; no notification is shown.
        if (res.getError() != null) {
            if (listener != null) {
                // The message may be null.
                String error = res.getError().getMessage();
                listener.onErrorFetchingAppVersion(error);
            }
        } else {
            String newVersion = res.getResult();
            String currentVersion = DeviceInformation.getApplicationVersion(context);
            // Plain string inequality decides. Any difference, even an older server version, shows
            // the notification.
            if (!newVersion.equals(currentVersion)) {
                // The notification is posted even without a listener, so alarm-triggered runs
                // still show it.
                AppVersionNotification.createNotification(context, newVersion);
            }
            if (listener != null) {
                listener.onFinishFetchingAppVersion(newVersion);
            }
        }
    }
}
