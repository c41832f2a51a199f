/*
 * Holds the settings screen's state as LiveData and starts the background work behind it. Manual
 * calendar sync and version checks are one-time WorkManager requests with a two-second delay, and
 * the caller receives each request's WorkInfo LiveData. Periodic fetching goes through alarms set
 * on broadcast receivers. The class implements the calendar and app-version listener interfaces;
 * once updateCalendarListener or updateAppVersionListener registers it on a receiver, those
 * callbacks write the progress, result and error LiveData that the fragment observes.
 */
package de.dravolor.informationapp.settings.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.settings.model.version.AppVersionAsyncTask;
import de.dravolor.informationapp.settings.model.version.AppVersionBroadcastReceiver;
import de.dravolor.informationapp.settings.model.version.AppVersionWorker;
import de.dravolor.informationapp.settings.model.vpis.CalendarAsyncTask;
import de.dravolor.informationapp.settings.model.vpis.CalendarBroadcastReceiver;
import de.dravolor.informationapp.settings.model.vpis.CalendarWorker;
import de.dravolor.informationapp.util.Config;

import java.util.concurrent.TimeUnit;

/**
 * The callbacks use setValue, which LiveData only allows on the main thread, so the receivers must
 * invoke them there.
 */
public class SettingsViewModel extends ViewModel implements CalendarAsyncTask.CalendarAsyncTaskListener,
                                                            AppVersionAsyncTask.AppVersionListener {
    /**
     * No initial value, so observers receive nothing until the first start, finish or error
     * callback.
     */
    private MutableLiveData<Boolean> calendarProgressing = new MutableLiveData<>();
    /**
     * Updated only on a successful calendar fetch.
     */
    private MutableLiveData<Integer> eventCounter        = new MutableLiveData<>();
    private MutableLiveData<String>  calendarError       = new MutableLiveData<>();

    private MutableLiveData<Boolean> appVersionProgressing = new MutableLiveData<>();
    private MutableLiveData<String>  appVersionLatest      = new MutableLiveData<>();
    private MutableLiveData<String>  appVersionError       = new MutableLiveData<>();

    /**
     * These tags only label requests; each call still enqueues a new request with its own id.
     */
    private static final String TAG_UNIQUE_DATA    = "UNIQUE_DATA";
    private static final String TAG_UNIQUE_VERSION = "UNIQUE_VERSION";
    
    /**
     * The returned LiveData follows only this request's id, so the caller sees only the outcome of
     * this one request.
     */
    public LiveData<WorkInfo> fetchDataUniquely(User user) {
        // input object with user information
        Data userData = this.getCredentials(user);
    
        // request with input data
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CalendarWorker.class)
                .setInputData(userData)
                .setInitialDelay(2L, TimeUnit.SECONDS)
                .addTag(SettingsViewModel.TAG_UNIQUE_DATA)
                .build();
    
        // add the worker to work schedule
        WorkManager.getInstance().enqueue(request);
    
        // register listener on work
        return WorkManager.getInstance().getWorkInfoByIdLiveData(request.getId());
    }

    /**
     * These keys must match the ones CalendarWorker reads from its input data.
     */
    private Data getCredentials(User user) {
        return new Data.Builder()
                .putString(Config.USER_USERNAME.toString(), user.getUsername())
                .putString(Config.USER_PASSWORD.toString(), user.getPassword())
                .putString(Config.USER_ROLE.toString()    , user.getRole())
                .build();
    }
    
    /**
     * A new receiver is created on each call, and this view model is passed as its listener.
     */
    public void startFetchingDataPeriodically(Context context) {
        new CalendarBroadcastReceiver().setAlarm(context, this);
    }
    
    /**
     * Uses a fresh receiver object and relies on cancelAlarm, given the same context and listener,
     * to find the alarm set earlier.
     */
    public void stopFetchingDataPeriodically(Context context) {
        new CalendarBroadcastReceiver().cancelAlarm(context, this);
    }
    
    //-------------------------------------------------------------------------
    // Getter and Listener
    //-------------------------------------------------------------------------
    
    public LiveData<Boolean> getCalendarProgressing() {
        return this.calendarProgressing;
    }
    
    public LiveData<Integer> getEventCounter() {
        return this.eventCounter;
    }
    
    public LiveData<String> getCalendarError() {
        return this.calendarError;
    }
    
    /**
     * The receiver keeps the listener statically, so the most recent registration is the one that
     * receives callbacks.
     */
    public void updateCalendarListener() {
        CalendarBroadcastReceiver.setListener(this);
    }
    
    @Override
    public void onStartFetchingCalendar() {
        // Triggers showVpisSyncStarted in any observing fragment.
        this.calendarProgressing.setValue(true);
    }
    
    @Override
    public void onFinishedFetchingCalendar(int eventNumber) {
        // The progress value is set before the event count, so observers see the end of the fetch
        // first.
        this.calendarProgressing.setValue(false);
        this.eventCounter.setValue(eventNumber);
    }
    
    @Override
    public void onErrorFetchingCalendar(String error) {
        // Progress is cleared before the error is set, so the fragment refreshes the summary
        // before appending the failure line.
        this.calendarProgressing.setValue(false);
        this.calendarError.setValue(error);
    }

    //-------------------------------------------------------------------------
    // App version
    //-------------------------------------------------------------------------

    public LiveData<WorkInfo> fetchLatestAppVersionUniquely() {
        // request without input data
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AppVersionWorker.class)
                .setInitialDelay(2L, TimeUnit.SECONDS)
                .addTag(SettingsViewModel.TAG_UNIQUE_VERSION)
                .build();

        // add the worker to work schedule
        WorkManager.getInstance().enqueue(request);

        // register listener on work
        return WorkManager.getInstance().getWorkInfoByIdLiveData(request.getId());
    }

    /**
     * Passes this view model as the listener, so version callbacks land in the LiveData below.
     */
    public void startFetchingAppVersionPeriodically(Context context) {
        new AppVersionBroadcastReceiver().setAlarm(context, this);
    }

    //-------------------------------------------------------------------------
    // Getter and Listener
    //-------------------------------------------------------------------------

    public LiveData<Boolean> getAppVersionProgressing() {
        return this.appVersionProgressing;
    }

    public LiveData<String> getAppVersionLatest() {
        return this.appVersionLatest;
    }

    public LiveData<String> getAppVersionError() {
        return this.appVersionError;
    }

    /**
     * Called from the fragment's updateAppVersionInformation, so registration is renewed each time
     * the screen resumes.
     */
    public void updateAppVersionListener() {
        AppVersionBroadcastReceiver.setListener(this);
    }

    @Override
    public void onStartFetchingAppVersion() {
        // Triggers showStartFetchingAppVersion in any observing fragment.
        this.appVersionProgressing.setValue(true);
    }

    @Override
    public void onFinishFetchingAppVersion(String latest) {
        // Clearing progress makes the fragment rebuild the version summary from storage.
        this.appVersionProgressing.setValue(false);
        this.appVersionLatest.setValue(latest);
    }

    @Override
    public void onErrorFetchingAppVersion(String error) {
        // An error also ends progress, so the version entry is re-enabled.
        this.appVersionProgressing.setValue(false);
        this.appVersionError.setValue(error);
    }
}
