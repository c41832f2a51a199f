/*
 * Shows the VPIS settings screen and switches between the logged-in and logged-out preference
 * groups, depending on the user kept in device storage. onCreateView fetches the navigation
 * controller and an activity-scoped view model, registers observers, binds the preference fields
 * and listeners, and then renders the stored user. Pressing the sync preference enqueues a
 * calendar work request. Progress from that work, and from the view model's calendar LiveData,
 * toggles a sync animation and disables preferences while it runs. Errors appear in a snackbar and
 * are appended to the last-sync summary.
 */
package de.dravolor.informationapp.feature.settings.vpis.view;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import de.dravolor.informationapp.CustomSnackbar;
import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.settings.vpis.data.CalendarDeviceStorage;
import de.dravolor.informationapp.feature.settings.vpis.data.SemesterUrlDeviceStorage;
import de.dravolor.informationapp.feature.settings.vpis.data.UserDeviceStorage;
import de.dravolor.informationapp.feature.settings.vpis.model.Calendar;
import de.dravolor.informationapp.feature.settings.vpis.model.SemesterUrl;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.feature.settings.vpis.viewmodel.VpisViewModel;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.Helper;
import de.dravolor.informationapp.util.Permission;

public class VpisPreferenceFragment extends PreferenceFragmentCompat {

  private VpisViewModel viewModel;
  private NavController navController;
  private Preference loginPreference;
  private Preference logoutPreference;
  private Preference lastSyncPreference;
  private SwitchPreferenceCompat colorSwitchPreference;
  private SwitchPreferenceCompat notificationSwitchPreference;
  private SeekBarPreference notificationSeekBarPreference;

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    // Each key looked up later with findPreference must exist in this XML. Otherwise
    // findPreference returns null and the following calls throw.
    setPreferencesFromResource(R.xml.vpis_preferencescreen, rootKey);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Helper.changeTitle(getActivity(), R.string.title_vpis);
    navController =
        Navigation.findNavController(
            getActivity(), R.id.fragment_navigationhost);
    // Scoping the view model to the activity shares one instance with every fragment that requests
    // it from the same activity.
    viewModel = ViewModelProviders.of(getActivity()).get(VpisViewModel.class);

    setupViewModel();
    // This must run before showUserInformation, which reads the preference fields assigned here.
    setupPreferences();
    showUserInformation();

    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Re-reading storage on each resume shows a login state that changed while another
    // destination, such as the login or logout screen, was open.
    showUserInformation();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Permission results are passed on to the Permission helper, which sees this fragment and the
    // request code.
    Permission.requestPermission(this, requestCode, permissions, grantResults);
  }

  /** Shows user information if there is an authenticated user. */
  private void showUserInformation() {
    User user =
        UserDeviceStorage.loadUser(getContext(), Config.VPIS_FILE_USER.toString());

    // Only an authenticated stored user gets the account, sync and notification groups; any other
    // user sees the login group.
    if (user.isAuthenticated()) {
      showAuthenticatedPreferences();

      // show user data
      String role =
          (Config.USER_ROLE_STUDENT.toString().equals(user.getRole()))
              ? getString(R.string.info_student)
              : getString(R.string.info_lecturer);
      // The username and role become a two-line summary on the logout preference.
      String userData =
          getString(R.string.message_vpis_username, user.getUsername())
              + "\n"
              + getString(R.string.message_vpis_role, role);
      logoutPreference.setSummary(userData);

      // show last synchronization / last downloaded calendar data
      SemesterUrl semesterUrl = SemesterUrlDeviceStorage.loadSemesterUrl(getContext());
      Calendar calendar =
          CalendarDeviceStorage.loadCalendar(
              getContext(), Config.VPIS_FILE_CALENDAR.toString());

      // The summary joins the stored semester and the calendar's last sync time, one per line. It
      // also replaces the synchronizing text set by startSyncAnimation.
      String sync =
          getString(R.string.message_vpis_semester, semesterUrl.getSemester())
              + "\n"
              + getString(R.string.message_vpis_status, calendar.getLastSync());
      lastSyncPreference.setSummary(sync);

      // re-register the view model as calendar listener
      viewModel.updateCalendarListener();
    } else {
      // An unauthenticated user gets only the login category, and the view model listener is not
      // re-registered.
      showNotAuthenticatedPreferences();
    }
  }

  /** Changes visibility of relevant preferences for an authenticated user. */
  private void showAuthenticatedPreferences() {
    // visibility of notauthenticated category
    getPreferenceScreen()
        .findPreference("vpis_category_general_notauthenticated")
        .setVisible(false);
    // visibility of authenticated category
    getPreferenceScreen().findPreference("vpis_category_general_authenticated").setVisible(true);
    // visibility of notifications category
    getPreferenceScreen().findPreference("vpis_category_notifications").setVisible(true);

    // The change listener only updates the summary when the value changes, so after a reload the
    // stored checked state must be turned into the summary here.
    if (colorSwitchPreference.isChecked()) {
      colorSwitchPreference.setSummary(R.string.summary_vpis_multicolored);
    } else {
      colorSwitchPreference.setSummary(R.string.summary_vpis_unicolored);
    }

    // hide and show again so the preferences are redrawn
    notificationSwitchPreference.setVisible(false);
    notificationSwitchPreference.setVisible(true);

    notificationSeekBarPreference.setVisible(false);
    notificationSeekBarPreference.setVisible(true);

    // This mirrors the notification change listener, so icon, title and seek bar visibility match
    // the stored switch state. The seek bar stays visible only while notifications are on.
    if (notificationSwitchPreference.isChecked()) {
      notificationSwitchPreference.setIcon(R.drawable.vector_notification_on);
      notificationSwitchPreference.setTitle(R.string.state_vpis_notificationsOn);
      notificationSeekBarPreference.setVisible(true);
    } else {
      notificationSwitchPreference.setIcon(R.drawable.vector_notification_off);
      notificationSwitchPreference.setTitle(R.string.state_vpis_notificationsOff);
      notificationSeekBarPreference.setVisible(false);
    }
  }

  /** Changes visibility of relevant preferences for an unauthenticated user. */
  private void showNotAuthenticatedPreferences() {
    // visibility of notauthenticated category
    getPreferenceScreen()
        .findPreference("vpis_category_general_notauthenticated")
        .setVisible(true);
    // visibility of authenticated category
    getPreferenceScreen()
        .findPreference("vpis_category_general_authenticated")
        .setVisible(false);
    // visibility of notifications category
    getPreferenceScreen().findPreference("vpis_category_notifications").setVisible(false);
  }

  /** Observes calendar progress and calendar errors of the view model. */
  private void setupViewModel() {
    // calendar progress observer for sync and logout preference
    viewModel
        .getCalendarProgressing()
        .observe(
            getViewLifecycleOwner(),
            progressing -> {
              // True arrives from onStartFetchingCalendar; false arrives from both the finished
              // and the error callbacks, so any end of a fetch stops the animation.
              if (progressing) {
                startSyncAnimation();
              } else {
                stopSyncAnimation();
              }
            });

    // calendar error observer to show snackbar
    viewModel.getCalendarError().observe(getViewLifecycleOwner(), errorMessage -> showSyncError(errorMessage));
  }

  /** Disabled interaction for specified preferences when synchronizing data. */
  private void startSyncAnimation() {
    // While syncing, the sync and logout preferences are disabled so no second sync or logout can
    // start mid-fetch. The sync icon must be an Animatable drawable, or the cast below throws.
    lastSyncPreference.setSummary(R.string.message_vpis_synchronizing);
    lastSyncPreference.setEnabled(false);
    logoutPreference.setEnabled(false);
    ((Animatable) lastSyncPreference.getIcon()).start();
  }

  /** Stops synchronization animation, restores enabled state of relevant preferences. */
  private void stopSyncAnimation() {
    // Rebuilding the user information replaces the synchronizing summary with fresh semester and
    // status text before the preferences are enabled again.
    showUserInformation();
    lastSyncPreference.setEnabled(true);
    logoutPreference.setEnabled(true);
    ((Animatable) lastSyncPreference.getIcon()).stop();
  }

  /**
   * Adds onClickListeners to relevant preferences. Sets preference title and summary for seekBar.
   */
  private void setupPreferences() {
    loginPreference = getPreferenceScreen().findPreference("vpis_login");
    loginPreference.setOnPreferenceClickListener(
        preference -> {
          navController.navigate(R.id.loginFragment);
          // Returning true marks the click as handled.
          return true;
        });

    logoutPreference = getPreferenceScreen().findPreference("vpis_logout");
    logoutPreference.setOnPreferenceClickListener(
        preference -> {
          navController.navigate(R.id.logoutFragment);
          return true;
        });

    lastSyncPreference = getPreferenceScreen().findPreference("vpis_last_sync");
    lastSyncPreference.setOnPreferenceClickListener(
        preference -> {
          // Without calendar write permission the click does nothing more here.
          if (Permission.hasCalendarWritePermission(getContext(), this)) {
            // The animation starts at once, although the view model delays the work by two
            // seconds.
            startSyncAnimation();

            // The user is read at click time, so the request carries the credentials stored right
            // now.
            User user =
                UserDeviceStorage.loadUser(
                    getContext(), Config.VPIS_FILE_USER.toString());

            // The work is unique under one name with REPLACE, so a pending request from an earlier
            // click is replaced. It is observed with the fragment itself as lifecycle owner.
            viewModel
                .fetchDataUniquely(user)
                .observe(
                    this,
                    info -> {
                      // The info is null until WorkManager has a record. isFinished is true for
                      // succeeded, failed and cancelled states.
                      if (info != null && info.getState().isFinished()) {
                        // Stopping first rebuilds the summary, so the error line is appended to
                        // fresh text rather than to the synchronizing message. When the output
                        // holds no error key, getString returns null and showSyncError does
                        // nothing.
                        stopSyncAnimation();
                        showSyncError(
                            info.getOutputData()
                                .getString(Config.WORKER_ERROR_MESSAGE.toString()));
                      }
                    });
          }
          // The click is consumed whether or not sync was started.
          return true;
        });

    colorSwitchPreference =
        getPreferenceScreen().findPreference("vpis_typecolor_checkbox");
    colorSwitchPreference.setOnPreferenceChangeListener(
        (preference, newValue) -> {
          String switchstate;
          // The new value of a switch preference is a Boolean. Returning true lets the preference
          // store it.
          if ((boolean) newValue) {
            preference.setSummary(R.string.summary_vpis_multicolored);
            switchstate = getString(R.string.summary_vpis_multicolored);
          } else {
            preference.setSummary(R.string.summary_vpis_unicolored);
            switchstate = getString(R.string.summary_vpis_unicolored);
          }
          String message = getString(R.string.message_vpis_change, switchstate);
          CustomSnackbar.showWithoutAction(getView(), message);
          return true;
        });

    notificationSeekBarPreference =
        getPreferenceScreen().findPreference("vpis_notification_seekbar");
    // Only value changes reach this listener, so the initial summary is set separately below from
    // the stored value. For example, a stored value of 15 gives the summary string formatted with
    // "15".
    notificationSeekBarPreference.setOnPreferenceChangeListener(
        (preference, newValue) -> {
          preference.setSummary(
              getString(R.string.summary_vpis_notification, String.valueOf(newValue)));
          return true;
        });
    String notificationTime =
        getString(
            R.string.summary_vpis_notification,
            String.valueOf(notificationSeekBarPreference.getValue()));
    notificationSeekBarPreference.setSummary(notificationTime);

    notificationSwitchPreference =
        getPreferenceScreen().findPreference("vpis_notification_checkbox");
    notificationSwitchPreference.setOnPreferenceChangeListener(
        (preference, newValue) -> {
          String switchstate;
          if ((boolean) newValue) {
            preference.setIcon(R.drawable.vector_notification_on);
            preference.setTitle(R.string.state_vpis_notificationsOn);
            // Turning notifications off also hides the seek bar, which matches the state restored
            // in showAuthenticatedPreferences.
            notificationSeekBarPreference.setVisible(true);
            switchstate = getString(R.string.message_vpis_change_notificationOn);
          } else {
            preference.setIcon(R.drawable.vector_notification_off);
            preference.setTitle(R.string.state_vpis_notificationsOff);
            notificationSeekBarPreference.setVisible(false);
            switchstate = getString(R.string.message_vpis_change_notificationOff);
          }
          String message = getString(R.string.message_vpis_change, switchstate);
          CustomSnackbar.showWithoutAction(getView(), message);
          return true;
        });
  }

  /**
   * Shows an snackbar with the error message.
   *
   * @param errorMessage String
   */
  private void showSyncError(String errorMessage) {
    // A null message, as from a successful work result, is ignored. Otherwise the error line is
    // added under the current summary, making a two-line semester and status summary three lines.
    if (errorMessage != null) {
      // show snackbar
      CustomSnackbar.showWithoutAction(getView(), errorMessage);

      // change summary
      String sync =
          lastSyncPreference.getSummary().toString()
              + "\n"
              + getString(R.string.error_vpis_synchronization);
      lastSyncPreference.setSummary(sync);
    }
  }
}
