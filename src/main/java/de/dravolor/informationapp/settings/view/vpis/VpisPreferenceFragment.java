package de.dravolor.informationapp.settings.view.vpis;

import android.graphics.drawable.AnimatedVectorDrawable;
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

import de.dravolor.informationapp.CustomSnackbar;
import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.feature.settings.vpis.model.Calendar;
import de.dravolor.informationapp.settings.model.lectureplan.semesterurl.SemesterUrl;
import de.dravolor.informationapp.settings.viewmodel.VpisViewModel;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.Helper;

/**
 * Fragment to show the user the preferences for the VPIS data.
 */
public class VpisPreferenceFragment extends PreferenceFragmentCompat {

    private NavController navController;
    private VpisViewModel viewModel;

    private Preference loginPreference;
    private Preference logoutPreference;
    private Preference lastSyncPreference;


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.vpis_preferencescreen, rootKey);
    }


    /**
     * Runs after onCreatePreferences has already loaded the screen, so the findPreference lookups
     * in setupPreferences find their entries.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Helper.changeTitle(getActivity(), R.string.title_vpis);

        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);

        // Scoped to the activity, not the fragment. The same VpisViewModel and its progress and
        // error state outlive this fragment's views and are shared with other fragments of the
        // activity.
        viewModel = ViewModelProviders.of(getActivity())
                .get(VpisViewModel.class);

        // Observers registered here deliver only once the fragment is started, which is after
        // setupPreferences has assigned the preference fields they use.
        setupViewModel();
        setupPreferences();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupViewModel() {
        viewModel.getCalendarProgressing().observe(getViewLifecycleOwner(), progressing -> {
            if (progressing) {
                showSyncStarted();
            } else {
                showSyncFinished();
            }
        });

        // Null errors are ignored by showSyncError.
        viewModel.getCalendarError().observe(getViewLifecycleOwner(), this::showSyncError);
    }

    private void setupPreferences() {
        // Login.
        loginPreference = getPreferenceScreen().findPreference("vpis_login");
        loginPreference.setOnPreferenceClickListener(preference -> {
            // Start LoginFragment to display input fields to the user.
            navController.navigate(R.id.loginFragment);
            return true;
        });

        // Logout.
        logoutPreference = getPreferenceScreen().findPreference("vpis_logout");
        logoutPreference.setOnPreferenceClickListener(preference -> {
            // Start the LogoutFragment to ask the user if he/she really wants to deauthenticate.
            navController.navigate(R.id.logoutFragment);
            return true;
        });

        // Last synchronization.
        lastSyncPreference = getPreferenceScreen().findPreference("vpis_last_sync");
        // The preference is disabled while a sync runs, so a second request cannot be started by
        // clicking until showSyncFinished re-enables it.
        lastSyncPreference.setOnPreferenceClickListener(preference -> {
            // Start a worker to fetch VPIS data from the server after it waited for 2 seconds.
            showSyncStarted();

            // Read at click time so the worker gets the credentials currently stored, not those
            // seen when the view was created.
            User user = StorageManager.fetchUser(getContext(), Config.VPIS_FILE_USER.toString());

            // Observe the state of the work.
            viewModel.fetchDataUniquely(user).observe(this, workInfo -> {
                // The WorkInfo LiveData can emit null before WorkManager knows the request; wait
                // for a real value.
                if (workInfo == null) {
                    return;
                }

                // If the work is finished regardless of successful or failed,
                // update the values on the screen and show an appropriate error message.
                if (workInfo.getState().isFinished()) {
                    // Must come before showSyncError: showSyncFinished rewrites the summary, and
                    // the error text is appended to that new summary.
                    showSyncFinished();

                    // Null when the worker set no error key, so a successful run shows no error.
                    String errorMessage = workInfo.getOutputData().getString(Config.WORKER_ERROR_MESSAGE.toString());

                    showSyncError(errorMessage);
                }
            });

            return true;
        });
    }


    /**
     * The casts here and in showSyncFinished require the icon declared for "vpis_last_sync" to be
     * an AnimatedVectorDrawable; any other drawable throws ClassCastException.
     */
    private void showSyncStarted() {
        // Inform the user that the synchronization is processing.
        lastSyncPreference.setSummary(R.string.message_vpis_synchronizing);

        // Disallow user input during the synchronization.
        lastSyncPreference.setEnabled(false);
        logoutPreference.setEnabled(false);

        // Start the icon animation while the synchronization is running.
        ((AnimatedVectorDrawable) lastSyncPreference.getIcon()).start();
    }


    private void showSyncFinished() {
        // Update the values shown to the user.
        showUserInformation();

        // Allow user input.
        lastSyncPreference.setEnabled(true);
        logoutPreference.setEnabled(true);

        // Stop the icon animation.
        ((AnimatedVectorDrawable) lastSyncPreference.getIcon()).stop();
    }


    /**
     * Requires the summary to be non-null. For example "Semester …\nStatus …" becomes "Semester
     * …\nStatus …\n" followed by the synchronization error text.
     */
    private void showSyncError(String errorMessage) {
        if (errorMessage != null) {
            // Show an non-interactive Snackbar to the user to indicate that the synchronization ended with an error.
            CustomSnackbar.showWithoutAction(getView(), errorMessage);

            String error = lastSyncPreference.getSummary().toString() + "\n" + getString(R.string.error_vpis_synchronization);
            lastSyncPreference.setSummary(error);
        }
    }

    /**
     * Show the user his/her username, role, semester and last synchronization of the calendar.
     */
    private void showUserInformation() {
        // Reloaded from storage on every call, so changes made by the login or logout screens
        // appear on return.
        User user = StorageManager.fetchUser(getContext(), Config.VPIS_FILE_USER.toString());

        if (user.isAuthenticated()) {
            // The user is authenticated, display the logout preferences.
            showAuthenticatedPreferences();

            // Set user role.
            String role = (Config.USER_ROLE_STUDENT.toString().equals(user.getRole()))
                    ? getString(R.string.info_student) : getString(R.string.info_lecturer);

            // Set logout description.
            String description = getString(R.string.message_vpis_username, user.getUsername()) + "\n"
                    + getString(R.string.message_vpis_role, role);
            logoutPreference.setSummary(description);

            // Set user semester.
            SemesterUrl semesterUrl = StorageManager.fetchSemesterUrl(getContext());

            // Set user status.
            Calendar calendar = StorageManager.fetchCalendar(getContext(), Config.VPIS_FILE_CALENDAR.toString());

            // Set last sync description.
            description = getString(R.string.message_vpis_semester, semesterUrl.getSemester()) + "\n"
                    + getString(R.string.message_vpis_status, calendar.getLastSync());
            lastSyncPreference.setSummary(description);

            // Register the ViewModel as listener of the CalendarBroadcastReceiver.
            viewModel.updateCalendarListener();
        } else {
            // The user is not authenticated yet, display the login preferences.
            showNotAuthenticatedPreferences();
        }
    }

    /**
     * Show the preferences to log out of the VPIS account.
     */
    private void showAuthenticatedPreferences() {
        // Toggled by key; these are the same Preference objects held in the fields above.
        getPreferenceScreen().findPreference("vpis_login").setVisible(false);
        getPreferenceScreen().findPreference("vpis_login_info").setVisible(false);

        getPreferenceScreen().findPreference("vpis_logout").setVisible(true);
        getPreferenceScreen().findPreference("vpis_last_sync").setVisible(true);
    }

    /**
     * Show the preferences to log into the VPIS account.
     */
    private void showNotAuthenticatedPreferences() {
        getPreferenceScreen().findPreference("vpis_login").setVisible(true);
        getPreferenceScreen().findPreference("vpis_login_info").setVisible(true);

        getPreferenceScreen().findPreference("vpis_logout").setVisible(false);
        getPreferenceScreen().findPreference("vpis_last_sync").setVisible(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Also called from onResume, which refreshes the summaries after returning from the login
        // or logout fragment.
        showUserInformation();
    }

    @Override
    public void onResume() {
        super.onResume();
        showUserInformation();
    }
}
