/*
 * Fetches the published app version off the main thread and reports the outcome to an optional
 * listener. doInBackground wraps either the version or the thrown exception in an AsyncTaskResult.
 * onPostExecute, back on the main thread, branches on which of the two is set. When the fetched
 * version differs from the installed one, a notification is created before the listener hears the
 * result. Each listener call is guarded, so a null listener only skips the callbacks.
 */
package de.dravolor.informationapp.feature.settings.miscellaneous.data;

import android.content.Context;
import android.os.AsyncTask;

import de.dravolor.informationapp.feature.settings.miscellaneous.util.VersionNotification;
import de.dravolor.informationapp.util.AsyncTaskResult;
import de.dravolor.informationapp.util.DeviceInformation;

/**
 * Async task for loading the latest app version.
 */
public class VersionAsyncTask extends AsyncTask<Void, Void, AsyncTaskResult<String>>
{
    /**
     * Used both in the background fetch and on the main thread for the version comparison and the
     * notification.
     */
    private Context context;
    private AppVersionListener listener;

    public VersionAsyncTask(Context context, AppVersionListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected AsyncTaskResult<String> doInBackground(Void... voids)
    {
        try
        {
            // Runs on a background thread; VersionFetcher also saves the version it reads.
            final String version = VersionFetcher.fetchVersion(context);
            return new AsyncTaskResult<>(version);
        }
        catch (Exception e)
        {
            // Any exception, including the IllegalArgumentException for a missing tag, becomes an
            // error result instead of ending the task.
            return new AsyncTaskResult<>(e);
        }
    }

    @Override
    protected void onPreExecute()
    {
        if (listener != null)
        {
            listener.onStartFetchingAppVersion();
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<String> versionScrapedFromWeb)
    {
        // An error result carries no version, so this branch skips the comparison and the
        // notification.
        if (versionScrapedFromWeb.getError() != null)
        {
            if (listener != null)
            {
                // The message is null when the exception carries none, and it is passed on
                // unchanged.
                final String message = versionScrapedFromWeb.getError().getMessage();
                listener.onErrorFetchingAppVersion(message);
            }
        }
        else
        {
            final String version = versionScrapedFromWeb.getResult();

            // Compares exact strings: identical text means no notification, and any other text
            // creates one.
            if (!version.equals(DeviceInformation.getApplicationVersion(context)))
            {
                VersionNotification.createNotification(context, version);
            }

            if (listener != null)
            {
                listener.onFinishFetchingAppVersion(version);
            }
        }
    }

    /**
     * Listener for fetching of app version.
     */
    public interface AppVersionListener
    {
        /**
         * Called when loading of app version is started.
         */
        void onStartFetchingAppVersion();

        /**
         * Called when loading of app version is finished.
         * @param appVersion App version as string
         */
        void onFinishFetchingAppVersion(String appVersion);

        /**
         * Called when an error occurs.
         * @param message Message with error details
         */
        void onErrorFetchingAppVersion(String message);
    }
}
