/*
 * Runs the version fetch as WorkManager background work and reports through output Data. The Data
 * holds a success flag plus either the version number or an error message, keyed by Config
 * constants. The flag written into the Data also picks between the success and failure result, so
 * the two always agree.
 */
package de.dravolor.informationapp.feature.settings.miscellaneous.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.util.Config;

/**
 * Worker which runs in a non blocking background thread to fetch the latest app version.
 */
public class VersionWorker extends Worker
{
    private Context context;

    public VersionWorker(@NonNull Context context, @NonNull WorkerParameters workerParams)
    {
        super(context, workerParams);

        this.context = context;
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork()
    {
        Data data;

        try
        {
            // Any exception from the fetch, including a missing tag or a network failure, is
            // handled by the catch below.
            String version = VersionFetcher.fetchVersion(context);

            data = new Data.Builder()
                    .putBoolean(Config.WORKER_SUCCESS.toString(), true)
                    .putString(Config.WORKER_VERSION_NUMBER.toString(), version)
                    .build();
        }
        catch (Exception e)
        {
            // Falls back to a localized text when the exception has no message, so the output
            // always holds a non-null message.
            final String message = e.getMessage() == null ? context.getString(R.string.error_roomOccupancy_noConnection) : e.getMessage();

            data = new Data.Builder()
                    .putBoolean(Config.WORKER_SUCCESS.toString(), false)
                    .putString(Config.WORKER_ERROR_MESSAGE.toString(), message)
                    .build();
        }

        // Reads back the flag set by whichever branch ran. Both branches write it, so the default
        // false is never used.
        return data.getBoolean(Config.WORKER_SUCCESS.toString(), false) ? ListenableWorker.Result.success(data) : ListenableWorker.Result.failure(data);
    }
}
