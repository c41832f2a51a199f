package de.dravolor.informationapp.feature.settings.miscellaneous.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import de.dravolor.informationapp.feature.settings.miscellaneous.data.VersionAsyncTask;
import de.dravolor.informationapp.feature.settings.miscellaneous.data.VersionBroadcastReceiver;
import de.dravolor.informationapp.feature.settings.miscellaneous.data.VersionWorker;

import java.util.concurrent.TimeUnit;

/**
 * Receives start, result and error callbacks of the version fetch and republishes them as
 * LiveData, so observers survive configuration changes.
 */
public class MiscellaneousViewModel extends ViewModel implements VersionAsyncTask.AppVersionListener {

    private static final String TAG_APPVERSION_UNIQUE = "MISCELLANEOUS_APPVERSION_UNIQUE";
    private MutableLiveData<Boolean> appVersionProgressing = new MutableLiveData<>();
    private MutableLiveData<String> appVersionLatest = new MutableLiveData<>();
    private MutableLiveData<String> appVersionError = new MutableLiveData<>();


    /**
     * Starts fetching the app version once by enqueuing a work request.
     *
     * @return the work info of the enqueued request
     */
    public LiveData<WorkInfo> fetchLatestAppVersionUniquely() {
        // Construct specific work request for the task
        OneTimeWorkRequest versionWorkRequest =
                new OneTimeWorkRequest.Builder(VersionWorker.class)
                        .setInitialDelay(2, TimeUnit.SECONDS)
                        .addTag(TAG_APPVERSION_UNIQUE)
                        .build();

        // The work is unique under the tag's name: a new request replaces an unfinished earlier
        // one. The returned LiveData follows only this request's id.
        WorkManager workManager = WorkManager.getInstance();
        workManager.enqueueUniqueWork(TAG_APPVERSION_UNIQUE, ExistingWorkPolicy.REPLACE, versionWorkRequest);
        return workManager.getWorkInfoByIdLiveData(versionWorkRequest.getId());


    }

    public void startFetchingAppVersionPeriodically(Context context) {
        VersionBroadcastReceiver receiver = new VersionBroadcastReceiver();
        // Passes this view model as the listener, so alarm-triggered fetches report into the
        // LiveData below.
        receiver.setAlarm(context, this);
    }


    /**
     * LiveData
     */
    public LiveData<Boolean> getAppVersionProgressing() {
        return appVersionProgressing;
    }

    public LiveData<String> getAppVersionLatest() {
        return appVersionLatest;
    }

    public LiveData<String> getAppVersionError() {
        return appVersionError;
    }


    /**
     * LiveData: Listener
     */
    public void updateAppVersionListener() {
        // The receiver keeps its listener in a static field. Calling this again points it at this
        // instance, for example after the view model was recreated.
        VersionBroadcastReceiver.setListener(this);
    }


    /** Lets go of this cleared view model, so the receiver does not keep it. */
    @Override
    protected void onCleared() {
        VersionBroadcastReceiver.setListener(null);
    }

    @Override
    public void onStartFetchingAppVersion() {
        // setValue must be called on the main thread, so these callbacks must arrive there.
        appVersionProgressing.setValue(true);
    }

    @Override
    public void onFinishFetchingAppVersion(String appVersionString) {
        // Both finishing paths clear progress, so the indicator does not stay on after a result or
        // an error.
        appVersionProgressing.setValue(false);
        appVersionLatest.setValue(appVersionString);
    }

    @Override
    public void onErrorFetchingAppVersion(String message) {
        appVersionProgressing.setValue(false);
        appVersionError.setValue(message);
    }
}
