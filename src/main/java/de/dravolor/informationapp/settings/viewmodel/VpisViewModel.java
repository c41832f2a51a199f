/*
 * Connects the VPIS settings screen to background fetching of calendar data. A one-off fetch runs
 * as a WorkManager job that gets the user's credentials as input data, and the caller observes the
 * returned WorkInfo. Periodic fetching of the calendar and of the semester URL is started and
 * stopped through alarms on the two broadcast receivers. Calendar callbacks then set the progress
 * flag, the event count and the error text, which the fragment observes to switch its sync display
 * on and off.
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
import de.dravolor.informationapp.settings.model.lectureplan.calendar.CalendarAsyncTask;
import de.dravolor.informationapp.settings.model.lectureplan.calendar.CalendarBroadcastReceiver;
import de.dravolor.informationapp.settings.model.lectureplan.calendar.CalendarWorker;
import de.dravolor.informationapp.settings.model.lectureplan.semesterurl.SemesterUrl;
import de.dravolor.informationapp.settings.model.lectureplan.semesterurl.SemesterUrlAsyncTask;
import de.dravolor.informationapp.settings.model.lectureplan.semesterurl.SemesterUrlBroadcastReceiver;
import de.dravolor.informationapp.util.Config;

import java.util.concurrent.TimeUnit;

/**
 * ViewModel for the VPIS settings.
 */
public class VpisViewModel extends ViewModel
        implements CalendarAsyncTask.CalendarAsyncTaskListener, SemesterUrlAsyncTask.SemesterUrlAsyncTaskListener {

    /**
     * Added to every one-off calendar request, so those jobs can be looked up or cancelled as a
     * group through WorkManager.
     */
    private static final String TAG_DATA_UNIQUE = "VPIS_DATA_UNIQUE";

    private MutableLiveData<Boolean> calendarProgressing = new MutableLiveData<>();
    /**
     * Holds the count passed to the finished callback and changes only there.
     */
    private MutableLiveData<Integer> eventCounter = new MutableLiveData<>();
    private MutableLiveData<String> calendarError = new MutableLiveData<>();


    /**
     * Fetches the calendar data once in the background.
     */
    public LiveData<WorkInfo> fetchDataUniquely(User user) {
        // Get data as input for the worker.
        Data data = getCredentials(user);

        // Create work to fetch the data in the background, wait for 2 seconds before the worker is started.
        OneTimeWorkRequest uniqueWorkRequest =
                new OneTimeWorkRequest.Builder(CalendarWorker.class)
                        .setInputData(data)
                        .setInitialDelay(2, TimeUnit.SECONDS)
                        .addTag(TAG_DATA_UNIQUE)
                        .build();
        // Because enqueue is used and not unique work, tapping sync twice enqueues two jobs. The
        // fragment observes each job separately.
        WorkManager.getInstance().enqueue(uniqueWorkRequest);

        return WorkManager.getInstance().getWorkInfoByIdLiveData(uniqueWorkRequest.getId());
    }

    /**
     * Packs the username, password and role into the worker's input Data under the Config key
     * strings. A null user fails here before anything is enqueued.
     */
    private Data getCredentials(User user) {
        return new Data.Builder()
                .putString(Config.USER_USERNAME.toString(), user.getUsername())
                .putString(Config.USER_PASSWORD.toString(), user.getPassword())
                .putString(Config.USER_ROLE.toString(), user.getRole())
                .build();
    }

    /**
     * Start the Broadcastreceiver to fetch the data for the lecture timetable periodically.
     */
    public void startFetchingDataPeriodically(Context context) {
        // A fresh receiver instance is used only to set the alarm. This ViewModel is passed along
        // as the listener.
        CalendarBroadcastReceiver broadcastReceiver = new CalendarBroadcastReceiver();
        broadcastReceiver.setAlarm(context, this);
    }

    /**
     * Stop the Broadcastreceiver of the lecture timetable.
     */
    public void stopFetchingDataPeriodically(Context context) {
        // Cancelling also goes through a new instance, so the receiver object that set the alarm
        // is not needed.
        CalendarBroadcastReceiver broadcastReceiver = new CalendarBroadcastReceiver();
        broadcastReceiver.cancelAlarm(context, this);
    }

    /**
     * Start the Broadcastreceiver to fetch the URL for the lecture timetable periodically.
     */
    public void startFetchingSemesterUrlPeriodically(Context context) {
        SemesterUrlBroadcastReceiver broadcastReceiver = new SemesterUrlBroadcastReceiver();
        broadcastReceiver.setAlarm(context, this);
    }

    /**
     * Stop the Broadcastreceiver of the URL.
     */
    public void stopFetchingSemesterUrlPeriodically(Context context) {
        SemesterUrlBroadcastReceiver broadcastReceiver = new SemesterUrlBroadcastReceiver();
        broadcastReceiver.cancelAlarm(context, this);
    }

    /**
     * Register this ViewModel as listener of the CalendarBroadcastReceiver.
     */
    public void updateCalendarListener() {
        // The listener is static on the receiver. The fragment calls this each time it shows an
        // authenticated user, so callbacks reach the current ViewModel.
        CalendarBroadcastReceiver.setListener(this);
    }

    @Override
    public void onStartFetchingCalendar() {
        calendarProgressing.setValue(true);
    }

    @Override
    public void onFinishedFetchingCalendar(int counter) {
        // Progress is cleared before the count is set. For example, the fragment's progress
        // observer first calls showSyncFinished, which re-renders the summary.
        calendarProgressing.setValue(false);
        eventCounter.setValue(counter);
    }

    @Override
    public void onErrorFetchingCalendar(String error) {
        // The order matters: progress false makes the fragment rewrite the summary, and the error
        // observer then appends the error line to it. In the reverse order, the error line would
        // be overwritten.
        calendarProgressing.setValue(false);
        calendarError.setValue(error);
    }

    public LiveData<Boolean> getCalendarProgressing() {
        return calendarProgressing;
    }

    public LiveData<Integer> getEventCounter() {
        return eventCounter;
    }

    public LiveData<String> getCalendarError() {
        return calendarError;
    }


    /**
     * Semester URL callbacks do nothing, so those fetches change no LiveData here.
     */
    @Override
    public void onStartFetchingSemesterUrl() {

    }

    @Override
    public void onFinishedFetchingSemesterUrl(SemesterUrl semesterUrl) {

    }

    @Override
    public void onErrorFetchingSemesterUrl(String error) {

    }
}
