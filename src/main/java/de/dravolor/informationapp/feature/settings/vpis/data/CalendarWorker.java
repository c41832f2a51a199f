/*
 * WorkManager worker that builds the calendar from user credentials given as input data. doWork
 * reads username, password and role, runs CalendarCreater, and reports the outcome as output data.
 * That data holds a success flag with the event count, or a failure flag with an error message.
 */
package de.dravolor.informationapp.feature.settings.vpis.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.util.Config;

/**
 * A Work that performs a task in background.
 * <p>
 * Note: WorkManager doesn't guarantee when the work will be done exactly,
 * but approximately. Tasks are not done immediately.
 * See <a href="https://developer.android.com/topic/libraries/architecture/workmanager/how-to/define-work">WorkManager explanation</a> for more details.
 * </p>
 */
public class CalendarWorker extends Worker {

    private Context context;

    public CalendarWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        Data output;

        try {
            User user = createUser();
            int eventCounter = CalendarCreater.createCalendarWithEvents(context, user);

            output = new Data.Builder()
                    .putBoolean(Config.WORKER_SUCCESS.toString(), true)
                    .putInt(Config.WORKER_EVENT_COUNTER.toString(), eventCounter)
                    .build();
        } catch (Exception e) {
            // Every exception is caught here; a null message, as from a rejected download, is
            // replaced by the credentials error text.
            String errorMessage = (e.getMessage() == null) ? context.getString(R.string.error_vpis_credentials) : e.getMessage();

            output = new Data.Builder()
                    .putBoolean(Config.WORKER_SUCCESS.toString(), false)
                    .putString(Config.WORKER_ERROR_MESSAGE.toString(), errorMessage)
                    .build();
        }

        // The success flag just written decides between success and failure, and both results
        // carry the output data for observers.
        return (output.getBoolean(Config.WORKER_SUCCESS.toString(), false)) ? Result.success(output) : Result.failure(output);
    }

    private User createUser() {
        // Missing input keys give null values, which are passed unchecked into User.
        String username = getInputData().getString(Config.USER_USERNAME.toString());
        String password = getInputData().getString(Config.USER_PASSWORD.toString());
        String role = getInputData().getString(Config.USER_ROLE.toString());

        return new User(username, password, role);
    }
}
