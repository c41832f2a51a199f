/*
 * Runs the app version fetch as a WorkManager task and reports the outcome through its output
 * Data: a success flag plus either the version number or an error message.
 */
package de.dravolor.informationapp.settings.model.version;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.util.Config;

public class AppVersionWorker extends Worker {
    private Context context;

    public AppVersionWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data;
        try {
            // fetchVersion also persists the fetched version before returning it.
            String version = AppVersionFetcher.fetchVersion(context);
            data = new Data.Builder()
                    .putBoolean(Config.WORKER_SUCCESS.toString(), true)
                    .putString(Config.WORKER_VERSION_NUMBER.toString(), version)
                    .build();
        } catch (Exception e) {
            // An exception without a message falls back to a string resource, so the error key
            // always holds text.
            String error = e.getMessage() == null ? context.getString(R.string.error_roomOccupancy_noConnection) : e.getMessage();
            data = new Data.Builder()
                    .putBoolean(Config.WORKER_SUCCESS.toString(), false)
                    .putString(Config.WORKER_ERROR_MESSAGE.toString(), error)
                    .build();
        }

        // The flag is read back from the data just built, so it is true only when fetchVersion
        // returned normally; Result.failure tells WorkManager not to retry.
        boolean success = data.getBoolean(Config.WORKER_SUCCESS.toString(), false);
        return success ? Result.success(data) : Result.failure(data);
    }
}
