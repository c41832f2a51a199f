/*
 * Shows the settings screen built from the settings XML resource and keeps its entries in step
 * with background work for calendar sync and app version checks. onCreateView finds the navigation
 * controller, binds the activity-scoped SettingsViewModel and its LiveData observers, then looks
 * up the preferences and wires their click listeners. onActivityCreated shows the login or logout
 * category depending on the stored user, and onResume rebuilds both summaries from storage. Work
 * in progress is shown by disabling an entry, replacing its summary and starting its animated
 * icon. Finishing reloads the stored data and stops the animation.
 */
package de.dravolor.informationapp.settings.view;

import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.work.WorkInfo;

import de.dravolor.informationapp.CustomSnackbar;
import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.settings.vpis.model.Calendar;
import de.dravolor.informationapp.settings.model.DeviceInformation;
import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.feature.settings.miscellaneous.model.Version;
import de.dravolor.informationapp.settings.viewmodel.SettingsViewModel;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.Helper;
import de.dravolor.informationapp.util.Text;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Scoped to the hosting activity in setupViewModel, so its LiveData values outlive this
     * fragment and can be shared with other fragments of the same activity.
     */
    private SettingsViewModel viewModel;
    private NavController     navController;
    
    // Menu entries
    private Preference vpisLoginPreference;
    /**
     * Its summary shows the stored user name and role while a user is logged in.
     */
    private Preference vpisLogoutPreference;
    /**
     * Shows the last sync date and also starts a manual sync when clicked; its icon must be an
     * AnimatedVectorDrawable for the start and stop casts below.
     */
    private Preference vpisLastSyncPreference;
    private Preference appVersionPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Every key looked up in setupPreferences and showLogin/LogoutPreferences must exist in
        // this resource, otherwise findPreference returns null and the following call throws.
        setPreferencesFromResource(R.xml.settings, rootKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Helper.changeTitle(this.getActivity(), R.string.settings_title);
        Text.initSettings(this.getContext());
        
        // Navigation.findNavController throws if the activity has no NavController under this id.
        this.navController = Navigation.findNavController(this.getActivity(), R.id.fragment_navigationhost);
        
        // The view model is bound first because setupPreferences' listeners and the update methods
        // call it.
        this.setupViewModel();
        this.setupPreferences();
    
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    private void setupViewModel() {
        // Passing the activity rather than this fragment makes every fragment of that activity get
        // the same SettingsViewModel instance.
        this.viewModel = ViewModelProviders.of(this.getActivity()).get(SettingsViewModel.class);
        
        // get calendar background task information
        // observes the data fetched in a aync task
        // reacts and (de)activates some ui elements
        // shows a message depending on the state
        
        // if calendar data state changes
        this.viewModel.getCalendarProgressing().observe(this.getViewLifecycleOwner(), (progressing) -> {
            // The value turns false both after success and after an error, so the finished state
            // is always restored before any error text is added.
            if (progressing) {
                this.showVpisSyncStarted();
            } else {
                this.showVpisSyncFinished();
            }
        });
        
        // if an error occurred while fetching calendar data
        this.viewModel.getCalendarError().observe(this.getViewLifecycleOwner(), (error) -> {
            // A null error is ignored inside showVpisSyncError.
            this.showVpisSyncError(error);
        });
        
        // if app version state changed
        this.viewModel.getAppVersionProgressing().observe(this.getViewLifecycleOwner(), (progressing) -> {
            if (progressing) {
                this.showStartFetchingAppVersion();
            } else {
                this.showFinishFetchingAppVersion();
            }
        });
        
        // start periodically background task to fetch for app version online
        this.viewModel.startFetchingAppVersionPeriodically(this.getContext());
    }
    
    /**
     * Disabling the entry keeps a second manual sync from being started by clicking it while one
     * is running.
     */
    private void showVpisSyncStarted() {
        this.vpisLastSyncPreference.setSummary(Text.SETTINGS_UPDATE_PROGRESS);
        this.vpisLastSyncPreference.setEnabled(false);
        ((AnimatedVectorDrawable) this.vpisLastSyncPreference.getIcon()).start();
    }
    
    /**
     * updateUserInformation replaces the progress text only when a user is stored; with no stored
     * user the progress text stays in place.
     */
    private void showVpisSyncFinished() {
        this.updateUserInformation();
        this.vpisLastSyncPreference.setEnabled(true);
        ((AnimatedVectorDrawable) this.vpisLastSyncPreference.getIcon()).stop();
    }
    
    /**
     * Appends the failure line to the current summary, so it must run after the summary has been
     * refreshed; for example "<status>: <date>" becomes "<status>: <date>\n<failed>".
     */
    private void showVpisSyncError(String error) {
        if (error != null) {
            CustomSnackbar.showWithoutAction(this.getView(), error);

            String summary = this.vpisLastSyncPreference.getSummary().toString() + "\n";
            summary += Text.SETTINGS_SYNCHRONIZATION_FAILED;
            this.vpisLastSyncPreference.setSummary(summary);
        }
    }
    
    /**
     * Same pattern as showVpisSyncStarted, applied to the version entry.
     */
    private void showStartFetchingAppVersion() {
        this.appVersionPreference.setSummary(Text.SETTINGS_RETRIEVING_VERSION);
        this.appVersionPreference.setEnabled(false);
        ((AnimatedVectorDrawable) this.appVersionPreference.getIcon()).start();
    }
    
    /**
     * The summary is rebuilt from storage, so it reflects whatever the finished work saved.
     */
    private void showFinishFetchingAppVersion() {
        this.updateAppVersionInformation();
        this.appVersionPreference.setEnabled(true);
        ((AnimatedVectorDrawable) this.appVersionPreference.getIcon()).stop();
    }
    
    /**
     * Does nothing when the stored user name is empty, that is, when nobody is logged in.
     */
    private void updateUserInformation() {
        User user = StorageManager.fetchUser(this.getContext(), Config.VPIS_FILE_USER.toString());
        
        if (!user.getUsername().isEmpty()) {
            // get type of user
            String role = Config.USER_ROLE_STUDENT.toString().equals(user.getRole()) ?
                    Text.VPIS_STUDENT : Text.VPIS_LECTURER;
            
            // update user view information
            String summary = Text.SETTINGS_USERNAME + ": " + user.getUsername() + "\n";
            // Role text is the student label only for an exact match with the student role value;
            // any other role, including null, shows as lecturer.
            summary += Text.SETTINGS_ROLE + ": " + role;
            this.vpisLogoutPreference.setSummary(summary);
            
            // get last sync date and update view
            Calendar calendar = StorageManager.fetchCalendar(this.getContext(), Config.VPIS_FILE_CALENDAR.toString());
            // Overwrites the whole summary, dropping any earlier failure line or progress text.
            String lastSync = Text.SETTINGS_STATUS_LECTUREPLAN + ": " + calendar.getLastSync();
            this.vpisLastSyncPreference.setSummary(lastSync);
    
            // activate calendar listener
            this.viewModel.updateCalendarListener();
        }
    }

    /**
     * "-" is treated as "latest version not known yet"; in that case only the two version lines
     * are shown.
     */
    private void updateAppVersionInformation() {
        Version version = StorageManager.fetchInstalledAppVersion(this.getContext());
        String summary = "";

        // update view with informations from saved storage
        summary += Text.SETTINGS_INSTALLED_VERSION + ": " + version.getInstalledVersion() + "\n";
        summary += Text.SETTINGS_LATEST_VERSION + ": " + version.getLatestVersion() + "\n";

        // Example: installed "1.0" and latest "1.1" gives the outdated note and the website hint;
        // installed and latest both "1.1" gives the up-to-date note.
        if (!version.getLatestVersion().equals("-") &&
            !version.getLatestVersion().equals(version.getInstalledVersion())) {
            // Character.toChars turns the code point into a surrogate pair so it can be put into a
            // String.
            summary += Text.SETTINGS_INSTALLED_OUTDATED_VERSION + " " + new String(Character.toChars(0x1F61F));
            summary += "\n\n" + Text.SETTINGS_NEWER_VERSION_WEBSITE;
        } else if (!version.getLatestVersion().equals("-")) {
            // show only if the latest version was already retrieved
            summary += Text.SETTINGS_INSTALLED_LATEST_VERSION + " " + new String(Character.toChars(0x1F60A));
        }

        // updateAppVersionListener runs after the summary is set, so the view model is registered
        // on the receiver each time this method runs, including on every onResume.
        this.appVersionPreference.setSummary(summary);

        // each time this view gets visible, we need to start the observing
        // the livedata for changes from background thread
        this.viewModel.updateAppVersionListener();
    }
    
    //-------------------------------------------------------------------------
    // Setup preference listeners
    //-------------------------------------------------------------------------
    
    private void setupPreferences() {
        // vpis
        this.vpisLoginPreference = this.getPreferenceScreen().findPreference("vpis_login");
        // Returning true marks the click as handled.
        this.vpisLoginPreference.setOnPreferenceClickListener((Preference preference) -> {
            this.navController.navigate(R.id.loginFragment);
            return true;
        });
    
        this.vpisLogoutPreference = this.getPreferenceScreen().findPreference("vpis_logout");
        this.vpisLogoutPreference.setOnPreferenceClickListener((Preference preference) -> {
            this.navController.navigate(R.id.logoutFragment);
            return true;
        });
        
        // Clicking this entry starts a one-time sync with the stored credentials.
        this.vpisLastSyncPreference = this.getPreferenceScreen().findPreference("vpis_last_sync");
        this.vpisLastSyncPreference.setOnPreferenceClickListener((Preference preference) -> {
            // Progress is shown at once, although the work itself only starts after the request's
            // initial delay.
            this.showVpisSyncStarted();

            // get stored user
            User user = StorageManager.fetchUser(this.getContext(), Config.VPIS_FILE_USER.toString());

            // manual sync is started by
            // calling worker and listen for changes of syncing
            this.viewModel.fetchDataUniquely(user).observe(this, (workInfo) -> {
                // if task is finished
                if (workInfo != null && workInfo.getState().isFinished()) {
                    // isFinished is true for succeeded, failed and cancelled work alike, so the
                    // finished UI is restored in every case; a new observer is added to a new
                    // request's LiveData on each click.
                    this.showVpisSyncFinished();

                    // fetch relevant information about error
                    String error = workInfo.getOutputData().getString(Config.WORKER_ERROR_MESSAGE.toString());

                    // show the error, if there is one
                    this.showVpisSyncError(error);
                }
            });
    
            return true;
        });
    
        this.appVersionPreference = this.getPreferenceScreen().findPreference("miscellaneous_appversion");
        // Clicking the version entry triggers a one-time check of the latest app version.
        this.appVersionPreference.setOnPreferenceClickListener((Preference preference) -> {
            this.showStartFetchingAppVersion();

            // The observer uses the fragment itself as lifecycle owner, so updates stop once the
            // fragment is destroyed.
            this.viewModel.fetchLatestAppVersionUniquely().observe(this, (workInfo) -> {
                // if task is finished
                if (workInfo != null && workInfo.getState().isFinished()) {
                    // Only a snackbar is shown for errors here; the summary gets no failure line.
                    this.showFinishFetchingAppVersion();

                    // fetch relevant information about error
                    String error = workInfo.getOutputData().getString(Config.WORKER_ERROR_MESSAGE.toString());

                    // we have an error, we must show it
                    if (error != null) {
                        CustomSnackbar.showWithoutAction(this.getView(), error);
                    }
                }
            });
            
            return true;
        });
        
        // miscellaneous
        this.getPreferenceScreen().findPreference("miscellaneous_about").setOnPreferenceClickListener(preference -> {
            // Opens the about screen through the navigation graph.
            this.navController.navigate(R.id.aboutFragment);
            return true;
        });
        
        // Opens an email app with recipient, subject and a body carrying device details.
        this.getPreferenceScreen().findPreference("miscellaneous_feedback").setOnPreferenceClickListener((Preference preference) -> {
            // create mail content
            String content = "\n\n" +
                    Text.SETTINGS_FEEDBACK_EMAIL_NOTE + "\n" +
                    DeviceInformation.getFullInformationInSeveralLines(this.getContext());
    
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // The empty mailto URI limits matching activities to those handling the mailto scheme.
            intent.setData(Uri.parse("mailto:")); // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { Config.EMAIL_RECEIVER.toString() });
            intent.putExtra(Intent.EXTRA_SUBJECT, Config.EMAIL_SUBJECT.toString());
            intent.putExtra(Intent.EXTRA_TEXT, content);
            
            // When no activity can handle the intent, nothing happens, but the click still counts
            // as handled.
            if (intent.resolveActivity(this.getActivity().getPackageManager()) != null) {
                this.startActivity(intent);
            }
            
            return true;
        });
    }
    
    /**
     * Runs after onCreateView, so the preferences are already looked up when the categories are
     * toggled.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // if vpis is currently logged out: display vpis login preferences
        // otherwise, display vpis logout preferences
        if (StorageManager.fetchUser(this.getContext(), Config.VPIS_FILE_USER.toString()).getUsername().isEmpty()) {
            this.showLoginPreferences();
        } else {
            this.showLogoutPreferences();
            // The summary is filled here and again in onResume.
            this.updateUserInformation();
        }
    }

    /**
     * The login and logout categories are always toggled together, so exactly one of them is
     * visible.
     */
    private void showLoginPreferences() {
        this.getPreferenceScreen().findPreference("vpis_category_login").setVisible(true);
        this.getPreferenceScreen().findPreference("vpis_category_logout").setVisible(false);
    }

    private void showLogoutPreferences() {
        this.getPreferenceScreen().findPreference("vpis_category_login").setVisible(false);
        this.getPreferenceScreen().findPreference("vpis_category_logout").setVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs every time the screen becomes visible again, for example after returning from the
        // login screen, so newly stored data is shown.
        updateUserInformation();
        updateAppVersionInformation();
    }
}
