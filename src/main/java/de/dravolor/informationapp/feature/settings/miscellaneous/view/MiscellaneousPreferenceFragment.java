/*
 * Preference screen for the app version, feedback email and navigation to the history and
 * information screens. onCreateView gets the activity-scoped view model, observes its fetching
 * flag, starts the periodic fetch and wires up the preference clicks. The version preference
 * switches between two looks: fetching (disabled, animated icon, "retrieving" summary) and
 * finished (enabled, icon stopped, summary built from the stored Version). The summary is rebuilt
 * on every resume and after every fetch ends.
 */
package de.dravolor.informationapp.feature.settings.miscellaneous.view;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.work.WorkInfo;

import butterknife.ButterKnife;

import de.dravolor.informationapp.CustomSnackbar;
import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.settings.miscellaneous.data.VersionDeviceStorage;
import de.dravolor.informationapp.feature.settings.miscellaneous.model.Version;
import de.dravolor.informationapp.feature.settings.miscellaneous.viewmodel.MiscellaneousViewModel;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.DeviceInformation;
import de.dravolor.informationapp.util.Helper;

/** View for miscellaneous settings in preferences.
 * Shows and manages application version, prepares sending of feedback.
 * @see MiscellaneousViewModel
 */
public class MiscellaneousPreferenceFragment
        extends PreferenceFragmentCompat {

    /**
     * Scoped to the activity, so other fragments of the same activity that ask for
     * MiscellaneousViewModel get this same instance.
     */
    private MiscellaneousViewModel viewModel;
    private NavController navController;
    /**
     * Assigned in setupPreferences. The observers that use it only receive values once the view
     * lifecycle has started, which is after onCreateView returns.
     */
    private Preference appVersionPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The preference keys looked up in setupPreferences must exist in this XML, or
        // findPreference returns null.
        setPreferencesFromResource(R.xml.miscellaneous_preferencescreen, rootKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Helper.changeTitle(getActivity(), R.string.title_miscellaneous);
        ButterKnife.bind(this, container);
        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);
        viewModel = ViewModelProviders.of(getActivity()).get(MiscellaneousViewModel.class);

        // The view model is wired before the preferences, and super.onCreateView then builds the
        // list view that is returned.
        setupViewModel();
        setupPreferences();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupViewModel() {
        // Maps the flag to one of the two looks: true shows the fetching state, false the finished
        // state.
        viewModel.getAppVersionProgressing().observe(getViewLifecycleOwner(), isFetching -> {

            if (isFetching) {
                showFetchingAppVersionStarted();
            } else {
                showFetchingAppVersionFinished();
            }
        });

        viewModel.startFetchingAppVersionPeriodically(getContext());
    }

    private void setupPreferences() {

        appVersionPreference = getPreferenceScreen().findPreference("miscellaneous_appversion");
        // A click shows the fetching state immediately, then follows the one-off work returned by
        // the view model.
        appVersionPreference.setOnPreferenceClickListener(preference -> {
            showFetchingAppVersionStarted();
            LiveData<WorkInfo> versionWork = viewModel.fetchLatestAppVersionUniquely();
            versionWork.observe(getViewLifecycleOwner(), workInfo -> {

                // WorkInfo can be null while WorkManager has no record of the work yet, so it is
                // ignored until a real value arrives.
                if (workInfo != null) {

                    // Only a finished state stops the spinner. An error message in the
                    // output data is then shown as a snackbar, and this observer is done.
                    if (workInfo.getState().isFinished()) {

                        // Removing the observers stops later emissions of the finished work from
                        // repeating the finish handling.
                        versionWork.removeObservers(getViewLifecycleOwner());

                        showFetchingAppVersionFinished();

                        // The worker's output holds an error message under this key only on
                        // failure; otherwise this is null and no snackbar appears.
                        String errorMsg = workInfo.getOutputData().getString(Config.WORKER_ERROR_MESSAGE.toString());
                        if (errorMsg != null)
                            CustomSnackbar.showWithoutAction(getView(), errorMsg);
                    }
                }
            });
            // Returning true marks the click as handled.
            return true;
        });

        getPreferenceScreen().findPreference("miscellaneous_feedback").setOnPreferenceClickListener(preference -> {

            // The body starts with two line breaks, leaving room above the device information for
            // the user's own text.
            String emailBody = "\n\n" + getString(R.string.message_feedback_email, DeviceInformation.getFullInformationInSeveralLines(getContext()));
            // ACTION_SENDTO with a plain mailto: URI limits the handlers to email apps.
            Intent intent = new Intent(Intent.ACTION_SENDTO);

            intent .setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {Config.EMAIL_RECEIVER.toString()});
            intent.putExtra(Intent.EXTRA_SUBJECT, Config.EMAIL_SUBJECT.toString());
            intent.putExtra(Intent.EXTRA_TEXT, emailBody);

            // resolveActivity returns null when no app can handle the intent. The click then does
            // nothing instead of startActivity throwing ActivityNotFoundException.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                startActivity(intent);

            return true;
        });

        getPreferenceScreen().findPreference("miscellaneous_versionhistory").setOnPreferenceClickListener(preference -> {
            navController.navigate(R.id.versionhistoryFragment);
            return true;
        });

        getPreferenceScreen().findPreference("miscellaneous_information").setOnPreferenceClickListener(preference -> {
            navController.navigate(R.id.informationFragment);
            return true;
        });
    }

    /** Appearance of the application version while progressing */
    private void showFetchingAppVersionStarted() {

        // The preference is disabled so a second click cannot start another fetch while one is
        // running. The icon must be an Animatable drawable, or the cast throws ClassCastException.
        appVersionPreference.setSummary(R.string.message_version_retrieving);
        appVersionPreference.setEnabled(false);
        ((Animatable) appVersionPreference.getIcon()).start();
    }

    /** Appearance of the application version after progressing */
    private void showFetchingAppVersionFinished() {

        // The rebuilt summary replaces the "retrieving" text.
        updateAppVersionInformation();
        appVersionPreference.setEnabled(true);
        ((Animatable) appVersionPreference.getIcon()).stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on resume picks up version data stored while the screen was not visible.
        updateAppVersionInformation();
    }

    private void updateAppVersionInformation() {

        Version version = VersionDeviceStorage.loadInstalledAppVersion(getContext());
        String summary = getString(R.string.summary_version_installed, version.getInstalledVersion()) + "\n" + getString(R.string.summary_version_latest, version.getLatestVersion());

        // EMPTY means the latest version is unknown, and then only the two basic lines are shown.
        // With installed "2.2.0" and latest "2.2.0", the "current" line is added; with latest
        // "2.3.0", the outdated line, a blank line and the download hint are added. The comparison
        // is plain string equality, so "2.2" against "2.2.0" counts as outdated.
        if (!version.getLatestVersion().equals(Config.EMPTY.toString())) {

            if (!version.getLatestVersion().equals(version.getInstalledVersion())) {

                summary += "\n" + getString(R.string.summary_version_outdated) + "\n\n" + getString(R.string.summary_version_download);
            } else {

                summary += "\n" + getString(R.string.summary_version_current);
            }
        }

        appVersionPreference.setSummary(summary);

        // Runs after every summary rebuild, which includes each resume and each finished fetch.
        viewModel.updateAppVersionListener();
    }
}
