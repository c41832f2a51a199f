package de.dravolor.informationapp.feature.settings.vpis.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import de.dravolor.informationapp.feature.settings.vpis.data.CalendarAsyncTask;
import de.dravolor.informationapp.feature.settings.vpis.data.CalendarBroadcastReceiver;
import de.dravolor.informationapp.feature.settings.vpis.data.CalendarWorker;
import de.dravolor.informationapp.feature.settings.vpis.data.SemesterUrlAsyncTask;
import de.dravolor.informationapp.feature.settings.vpis.data.SemesterUrlBroadcastReceiver;
import de.dravolor.informationapp.feature.settings.vpis.model.SemesterUrl;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.util.Config;

import java.util.concurrent.TimeUnit;

/**
 * Holds calendar sync state for the settings screen and receives callbacks from the calendar and
 * semester URL tasks.
 */
public class VpisViewModel extends ViewModel
    implements CalendarAsyncTask.CalendarAsyncTaskListener,
        SemesterUrlAsyncTask.SemesterUrlAsyncTaskListener {

  /**
   * Name of the unique work: a new request replaces an earlier one that has not finished.
   */
  private static final String TAG_DATA_UNIQUE = "VPIS_DATA_UNIQUE";
  private MutableLiveData<Boolean> calendarProgressing;
  private MutableLiveData<Integer> eventCounter;
  private MutableLiveData<String> calendarError;

  public VpisViewModel() {
    calendarProgressing = new MutableLiveData<>();
    eventCounter = new MutableLiveData<>();
    calendarError = new MutableLiveData<>();
  }

  /**
   * Registers {@link CalendarWorker} with an 2 second delay which fetches calendar data.
   *
   * @param user Info about current logged in user.
   * @return Returns {@link LiveData<WorkInfo>}
   */
  public LiveData<WorkInfo> fetchDataUniquely(User user) {
    // Password included; whatever reads this input must use the same Config keys.
    Data userData = getCredentials(user);

    OneTimeWorkRequest oneTimeWorkRequest =
        new OneTimeWorkRequest.Builder(CalendarWorker.class)
            .setInputData(userData)
            .setInitialDelay(2, TimeUnit.SECONDS)
            .addTag(TAG_DATA_UNIQUE)
            .build();
    // The context-free getInstance requires WorkManager to be initialised already, otherwise it
    // throws.
    WorkManager.getInstance().enqueueUniqueWork(TAG_DATA_UNIQUE, ExistingWorkPolicy.REPLACE, oneTimeWorkRequest);

    // Observing by id reports only this request, not earlier ones with the same name.
    return WorkManager.getInstance().getWorkInfoByIdLiveData(oneTimeWorkRequest.getId());
  }

  /**
   * Converts user credentials into {@link Data} object.
   *
   * @param user {@link User}
   * @return Returns {@link Data}
   */
  private Data getCredentials(User user) {
    return new Data.Builder()
        .putString(Config.USER_USERNAME.toString(), user.getUsername())
        .putString(Config.USER_PASSWORD.toString(), user.getPassword())
        .putString(Config.USER_ROLE.toString(), user.getRole())
        .build();
  }

  /**
   * Start alarmManager of {@link CalendarBroadcastReceiver}, which fetches calendar data
   * periodically.
   *
   * @param context Context
   */
  public void startFetchingDataPeriodically(Context context) {
    // A fresh receiver is created per call; this view model is handed over as the listener.
    CalendarBroadcastReceiver alarm = new CalendarBroadcastReceiver();

    alarm.setAlarm(context, this);
  }

  /**
   * Stop alarmManager of {@link CalendarBroadcastReceiver}.
   *
   * @param context Context
   */
  public void stopFetchingDataPeriodically(Context context) {
    CalendarBroadcastReceiver alarm = new CalendarBroadcastReceiver();

    alarm.cancelAlarm(context, this);
  }

  /**
   * Start alarmManager of {@link SemesterUrlBroadcastReceiver}, which fetches the semester url
   * periodically.
   *
   * @param context Context
   */
  public void startFetchingSemesterUrlPeriodically(Context context) {
    SemesterUrlBroadcastReceiver alarm = new SemesterUrlBroadcastReceiver();

    alarm.setAlarm(context, this);
  }

  /**
   * Stop alarmManager of {@link SemesterUrlBroadcastReceiver}.
   *
   * @param context Context
   */
  public void stopFetchingSemesterUrlPeriodically(Context context) {
    SemesterUrlBroadcastReceiver alarm = new SemesterUrlBroadcastReceiver();

    alarm.cancelAlarm(context, this);
  }

  /** Registers this view model as listener of {@link CalendarBroadcastReceiver}. */
  public void updateCalendarListener() {
    // Registered on the receiver class rather than on an instance.
    CalendarBroadcastReceiver.setListener(this);
  }

  /**
   * Change {@link VpisViewModel#calendarProgressing} to true, if the process of fetching calendar
   * starts.
   */
  @Override
  public void onStartFetchingCalendar() {
    // setValue must be called on the main thread, so these callbacks have to arrive there.
    calendarProgressing.setValue(true);
  }

  /**
   * Change {@link VpisViewModel#calendarProgressing} to false, if the process of fetching calendar
   * has finished.
   *
   * @param eventCount Number of all fetched events
   */
  @Override
  public void onFinishedFetchingCalendar(int eventCount) {
    calendarProgressing.setValue(false);
    eventCounter.setValue(eventCount);
  }

  /**
   * Change {@link VpisViewModel#calendarProgressing} to false, if the process of fetching calendar
   * throws an exception.
   *
   * @param error Error message of the failed fetch
   */
  @Override
  public void onErrorFetchingCalendar(String error) {
    calendarProgressing.setValue(false);
    // Progress is cleared before the error is posted, so the fragment rebuilds the summary before
    // appending the error line.
    calendarError.setValue(error);
  }

  /**
   * Returns a {@link LiveData} containing a boolean, which is true as long as fetching calendar
   * data is in progress.
   *
   * @return {@link LiveData}
   */
  public LiveData<Boolean> getCalendarProgressing() {
    return calendarProgressing;
  }

  /**
   * Returns a {@link LiveData} for the amount of events.
   *
   * @return {@link LiveData}
   */
  public LiveData<Integer> getEventCounter() {
    return eventCounter;
  }

  /**
   * Returns a {@link LiveData} containing an error message if fetching calendar data was
   * unsuccessful.
   *
   * @return {@link LiveData}
   */
  public LiveData<String> getCalendarError() {
    return calendarError;
  }

  /** Lets go of this cleared view model, so the receiver does not keep it. */
  @Override
  protected void onCleared() {
    CalendarBroadcastReceiver.setListener(null);
  }

  /**
   * Semester URL callbacks are accepted but deliberately do nothing.
   */
  @Override
  public void onStartFetchingSemesterUrl() {}

  @Override
  public void onFinishedFetchingSemesterUrl(SemesterUrl semesterUrl) {}

  @Override
  public void onErrorFetchingSemesterUrl(String error) {}
}
