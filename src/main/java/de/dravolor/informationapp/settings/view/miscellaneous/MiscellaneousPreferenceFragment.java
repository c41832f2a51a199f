/*
 * Shows the miscellaneous settings: app version status with a manual update check, a feedback
 * mail, and links to the version history and information pages. onCreateView gets an
 * activity-scoped MiscellaneousViewModel and observes its progress flag. That flag switches the
 * version entry between a busy state (disabled, animated icon) and an idle state, and the view
 * model also starts periodic fetching. Clicking the version entry starts a one-off fetch, and its
 * work info is observed until it finishes. The summary is rebuilt from the Version held by
 * StorageManager on resume and after each fetch.
 */
package de.dravolor.informationapp.settings.view.miscellaneous;

import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import butterknife.ButterKnife;

import de.dravolor.informationapp.CustomSnackbar;
import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.model.DeviceInformation;
import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.feature.settings.miscellaneous.model.Version;
import de.dravolor.informationapp.settings.viewmodel.MiscellaneousViewModel;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.Helper;

public class MiscellaneousPreferenceFragment extends PreferenceFragmentCompat {

    private Preference appVersionPreference;
    private NavController navController;
    /**
     * The view model is scoped to the activity, so other fragments of that activity share the same
     * instance and its progress state, and it outlives this fragment's views.
     */
    private MiscellaneousViewModel viewModel;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.miscellaneous_preferencescreen, rootKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Helper.changeTitle(getActivity(), R.string.title_miscellaneous);
        ButterKnife.bind(this, container);
        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);
        viewModel = ViewModelProviders.of(getActivity()).get(MiscellaneousViewModel.class);

        // LiveData delivers to the observer only once the view lifecycle is started. By then
        // setupPreferences has assigned appVersionPreference, which the busy and idle helpers use.
        setupViewModel();
        setupPreferences();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupViewModel() {
        viewModel.getAppVersionProgressing().observe(getViewLifecycleOwner(), progressing -> {
            // true shows the busy state. false shows the idle state with a refreshed summary.
            if (progressing) {
                showFetchingAppVersionStarted();
            } else {
                showFetchingAppVersionFinished();
            }
        });

        // Start automatic fetching of app version information
        viewModel.startFetchingAppVersionPeriodically(getContext());
    }

    private void setupPreferences(){
        // App version preference
        appVersionPreference = getPreferenceScreen().findPreference("miscellaneous_appversion");
        appVersionPreference.setOnPreferenceClickListener(preference -> {
            // The busy state is shown at once, without waiting for the view model's progress flag.
            showFetchingAppVersionStarted();

            // Initiate fetching and observe state
            viewModel.fetchLatestAppVersionUniquely().observe(this, workInfo -> {
                // Only a finished work state (succeeded, failed or cancelled) ends the busy state.
                // Earlier states such as enqueued or running leave the entry disabled.
                if (workInfo != null && workInfo.getState().isFinished()) {
                    showFetchingAppVersionFinished();

                    // Error handling
                    String errorMessage = workInfo.getOutputData().getString(Config.WORKER_ERROR_MESSAGE.toString());
                    // The worker reports failures through this output key. When the key is absent,
                    // no snackbar is shown.
                    if (errorMessage != null) {
                        CustomSnackbar.showWithoutAction(getView(), errorMessage);
                    }
                }

            });

            return true;
        });

        // Feedback
        getPreferenceScreen().findPreference("miscellaneous_feedback").setOnPreferenceClickListener(preference -> {
            // The body starts with two blank lines, so the user's text goes above the device
            // information.
            String emailBody = "\n\n" +
                    getString(R.string.message_feedback_email, DeviceInformation.getFullInformationInSeveralLines(getContext()));
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // A mailto: URI with ACTION_SENDTO limits the choice to email apps. The recipient and
            // subject come from Config.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Config.EMAIL_RECEIVER.toString()});
            intent.putExtra(Intent.EXTRA_SUBJECT, Config.EMAIL_SUBJECT.toString());
            intent.putExtra(Intent.EXTRA_TEXT, emailBody);
            // If no app can handle the intent, the click does nothing rather than throw
            // ActivityNotFoundException.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }

            return true;
        });

        // Version history
        getPreferenceScreen().findPreference("miscellaneous_versionhistory").setOnPreferenceClickListener(preference -> {
            navController.navigate(R.id.versionhistoryFragment);
            return true;
        });

        // Information
        getPreferenceScreen().findPreference("miscellaneous_information").setOnPreferenceClickListener(preference -> {
            navController.navigate(R.id.informationFragment);
            return true;
        });
    }

    /**
     * The cast requires the preference icon to be an AnimatedVectorDrawable; any other drawable
     * type throws ClassCastException.
     */
    private void showFetchingAppVersionStarted() {
        // Show hint that version checking is in progress
        appVersionPreference.setSummary(R.string.message_version_retrieving);

        // Disable preference while fetching
        appVersionPreference.setEnabled(false);

        // Start animation
        AnimatedVectorDrawable d = (AnimatedVectorDrawable) appVersionPreference.getIcon();
        d.start();
    }

    private void showFetchingAppVersionFinished() {
        // Update summary and enable click
        updateAppVersionInformation();
        appVersionPreference.setEnabled(true);

        // Stop animation
        AnimatedVectorDrawable d = (AnimatedVectorDrawable) appVersionPreference.getIcon();
        d.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The summary is refreshed on every return to this screen, so a version saved while the
        // screen was hidden is shown.
        updateAppVersionInformation();
    }

    /**
     * The summary has the installed version, then the latest version, then a status line. A latest
     * version of "-" means none is known, and then no status is added. Because the strings are
     * only compared for equality, any difference counts as outdated. For example, with 2.1.0
     * installed, a latest 2.1.0 adds the current line, while a latest 2.2.0 adds the outdated and
     * download lines.
     */
    private void updateAppVersionInformation() {
        Version appVersion = StorageManager.fetchInstalledAppVersion(getContext());
        String summary = getString(R.string.summary_version_installed, appVersion.getInstalledVersion())
                + "\n" + getString(R.string.summary_version_latest, appVersion.getLatestVersion());

        // Check if a latest version is known
        if (!appVersion.getLatestVersion().equals("-")
                && !appVersion.getLatestVersion().equals(appVersion.getInstalledVersion())) {
            // A newer version exists
            summary += "\n" + getString(R.string.summary_version_outdated)
                    + "\n\n" + getString(R.string.summary_version_download);
        } else if(!appVersion.getLatestVersion().equals("-")){
            // Latest version is installed
            summary += "\n" + getString(R.string.summary_version_current);
        }

        appVersionPreference.setSummary(summary);

        // Informs the view model after each summary refresh.
        viewModel.updateAppVersionListener();
    }
}
