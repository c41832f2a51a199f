/*
 * Holds the LiveData that a settings screen observes for checking the app version, fed by the
 * listener callbacks below. A check runs in one of two ways: a single delayed WorkManager job,
 * whose state the caller follows through the returned WorkInfo, or a periodic alarm set through
 * the broadcast receiver. When the receiver reports start, finish or error, the progress flag
 * switches on or off and the latest version or the error text is published.
 */
package de.dravolor.informationapp.settings.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import de.dravolor.informationapp.settings.model.version.AppVersionAsyncTask;
import de.dravolor.informationapp.settings.model.version.AppVersionBroadcastReceiver;
import de.dravolor.informationapp.settings.model.version.AppVersionWorker;

import java.util.concurrent.TimeUnit;

public class MiscellaneousViewModel extends ViewModel implements AppVersionAsyncTask.AppVersionListener {

    private static final String TAG_APPVERSION_UNIQUE = "MISCELLANEOUS_APPVERSION_UNIQUE";

    private MutableLiveData<Boolean> appVersionProgressing = new MutableLiveData<>();
    private MutableLiveData<String> appVersionLatest = new MutableLiveData<>();
    private MutableLiveData<String> appVersionError = new MutableLiveData<>();


    /**
     * Each call builds and enqueues a new request with its own id after a 2-second delay. The
     * returned LiveData follows only that id, so earlier requests are not observed.
     */
    public LiveData<WorkInfo> fetchLatestAppVersionUniquely() {
        OneTimeWorkRequest uniqueWorkRequest =
                new OneTimeWorkRequest.Builder(AppVersionWorker.class)
                        .setInitialDelay(2, TimeUnit.SECONDS)
                        .addTag(TAG_APPVERSION_UNIQUE)
                        .build();
        WorkManager.getInstance().enqueue(uniqueWorkRequest);
        return WorkManager.getInstance().getWorkInfoByIdLiveData(uniqueWorkRequest.getId());
    }

    public void startFetchingAppVersionPeriodically(Context context) {
        AppVersionBroadcastReceiver broadcastReceiver = new AppVersionBroadcastReceiver();
        broadcastReceiver.setAlarm(context, this);
    }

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
     * Registers this ViewModel with the receiver's static setter, so later callbacks reach this
     * instance.
     */
    public void updateAppVersionListener() {
        AppVersionBroadcastReceiver.setListener(this);
    }

    @Override
    public void onStartFetchingAppVersion() {
        appVersionProgressing.setValue(true);
    }

    @Override
    public void onFinishFetchingAppVersion(String latestVersion) {
        // The progress flag is cleared before the version is published, so observers see the check
        // end first.
        appVersionProgressing.setValue(false);
        appVersionLatest.setValue(latestVersion);
    }

    @Override
    public void onErrorFetchingAppVersion(String error) {
        // setValue must run on the main thread, so the error callback is expected to arrive there.
        appVersionProgressing.setValue(false);
        appVersionError.setValue(error);
    }
}
