/*
 * Lets a user sign in with a username, a password and a student or lecturer role. onLoginClicked
 * validates the fields and checks for calendar write permission. It then asks the activity-scoped
 * SettingsViewModel to run a one-off fetch for a new User and observes the work state. On success
 * the user is persisted, periodic fetching starts and the screen pops; on failure the controls are
 * unlocked and an optional message is shown. Permission denials arrive in
 * onRequestPermissionsResult, which either asks again or points the user to app settings.
 */
package de.dravolor.informationapp.settings.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.dravolor.informationapp.CustomSnackbar;
import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.settings.viewmodel.SettingsViewModel;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.Helper;
import de.dravolor.informationapp.util.Text;

public class LoginFragment extends Fragment {

    @BindView(R.id.textinputlayout_login_username)
    TextInputLayout usernameLayout;
    @BindView(R.id.edittext_login_username)
    TextInputEditText usernameInput;
    @BindView(R.id.textinputlayout_login_password)
    TextInputLayout passwordLayout;
    @BindView(R.id.edittext_login_password)
    TextInputEditText passwordInput;
    @BindView(R.id.radiobutton_login_student)
    AppCompatRadioButton studentRole;
    @BindView(R.id.radiobutton_login_lecturer)
    AppCompatRadioButton lecturerRole;
    @BindView(R.id.button_login_login)
    MaterialButton loginButton;
    @BindView(R.id.button_login_cancel)
    MaterialButton cancelButton;
    @BindView(R.id.linearlayout_progress)
    LinearLayoutCompat progressLayout;
    @BindView(R.id.textview_progress_message)
    AppCompatTextView progressMessage;

    private NavController navController;
    /**
     * Obtained through the activity's provider, so it is the instance shared by fragments of this
     * activity, not one tied to this fragment alone.
     */
    private SettingsViewModel viewModel;

    public LoginFragment() {
    }

    /**
     * Only a denial is handled here. A grant does nothing, so the login goes ahead when the user
     * taps the login button again. Results carrying any other request code are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The config value's string form must parse as a decimal int, and it must match the code
        // passed in hasCalendarWritePermission, or this branch is never taken.
        if (requestCode == Integer.valueOf(Config.VPIS_REQUEST_CODE.toString())) { // Only handle permissions responses for calendar access
            // Only the first result is read because the request carries the single WRITE_CALENDAR
            // permission. An empty array, as for an interrupted request, falls through and nothing
            // is shown.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                // The rationale flag is true after a plain denial and false once the user has
                // chosen not to be asked again. That decides between asking again in a dialog and
                // sending the user to settings.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)) {
                    // The user denied the permission
                    AlertDialog.Builder authRequiredDialog = new AlertDialog.Builder(getActivity());
                    authRequiredDialog.setMessage(Text.SETTINGS_ACCESS_REQUIRED);
                    authRequiredDialog.setTitle(Text.SETTINGS_LECTURE_PLAN);

                    // Repeats the request with the same permissions and code, so its answer comes
                    // back to this method again.
                    authRequiredDialog.setPositiveButton(Text.SETTINGS_ALLOW_ACCESS,
                            (dialog, which) -> {
                                // User wants to allow access after initial denial
                                requestPermissions(permissions, requestCode);
                            }
                    );
                    authRequiredDialog.setNegativeButton(Text.SETTINGS_CANCEL,
                            (dialog, which) -> {
                                // User cancelled denied authentication request
                                dialog.dismiss();
                            }
                    );
                    authRequiredDialog.show();
                } else {
                    // User denied the permission and clicked never ask again
                    Snackbar neverAskAgainDeniedSnackbar = Snackbar.make(getView(), Text.SETTINGS_ACCESS_REQUIRED, Snackbar.LENGTH_LONG);
                    // The system no longer shows the permission dialog, so the action opens this
                    // app's details page in system settings, where the permission can be turned on
                    // by hand. The null check covers a tap that arrives after the fragment has
                    // detached.
                    neverAskAgainDeniedSnackbar.setAction(Text.SETTINGS_ALLOW_ACCESS, view -> {
                        if (getActivity() != null) {
                            // Take the user to settings
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package:<name>" URI selects which app's details page the settings
                            // intent opens.
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    neverAskAgainDeniedSnackbar.show();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);

        Helper.changeTitle(getActivity(), R.string.vpis_login_title);

        // The controller belongs to the activity's navigation host, so navigateUp pops this
        // fragment from that host's back stack.
        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);
        viewModel = ViewModelProviders.of(getActivity()).get(SettingsViewModel.class);

        // Hidden at first; onLoginClicked shows it only once the fetch starts.
        progressLayout.setVisibility(View.GONE);
        progressMessage.setText(Text.SETTINGS_LOGIN_PROGRESS);

        // Tied to the view lifecycle, so it is removed along with the view. It is enabled from the
        // start, so back always navigates up.
        getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                navController.navigateUp();
            }
        });

        return view;
    }

    /**
     * Runs on every edit. The visibility toggle is offered only while the field holds text, so
     * deleting the last character hides the toggle again.
     */
    @OnTextChanged(R.id.edittext_login_password)
    void onPasswordInputChanged() {
        if (passwordInput.getText().length() == 0) {
            passwordLayout.setPasswordVisibilityToggleEnabled(false);
        } else {
            passwordLayout.setPasswordVisibilityToggleEnabled(true);
        }
    }

    /**
     * The binding calls this both when the field gains focus and when it loses it, so the hasFocus
     * check limits the work to leaving the field.
     */
    @OnFocusChange(R.id.edittext_login_username)
    void onUsernameFocusChanged() {
        if (!usernameInput.hasFocus()) {
            hideKeyboard(usernameInput);
        }
    }

    private void hideKeyboard(TextInputEditText inputField) {
        // Hides the keyboard using the field's window token. It needs the fragment attached,
        // because the service is looked up through getActivity.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    @OnFocusChange(R.id.edittext_login_password)
    void onPasswordFocusChanged() {
        if (!passwordInput.hasFocus()) {
            hideKeyboard(passwordInput);
        }
    }

    /**
     * Only a check updates the helper text. The uncheck event is ignored because checking the
     * other button sets its own text.
     */
    @OnCheckedChanged(R.id.radiobutton_login_student)
    void onStudentChecked(boolean checked) {
        if (checked) {
            usernameLayout.setHelperText(Text.VPIS_LOGIN_USERNAME_HELPER_STUDENT);
        }
    }

    @OnCheckedChanged(R.id.radiobutton_login_lecturer)
    void onLecturerChecked(boolean checked) {
        if (checked) {
            usernameLayout.setHelperText(Text.VPIS_LOGIN_USERNAME_HELPER_LECTURER);
        }
    }

    @OnClick(R.id.button_login_cancel)
    void onCancelClicked() {
        navController.navigateUp();
    }

    /**
     * Reads the form, flags empty fields and goes on only when both fields are filled and the
     * permission is already held. For the role, a checked studentRole gives the student value; any
     * other state, including neither button checked, gives the lecturer value.
     */
    @OnClick(R.id.button_login_login)
    void onLoginClicked() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String role = studentRole.isChecked() ? Config.USER_ROLE_STUDENT.toString() : Config.USER_ROLE_LECTURER.toString();

        // Both checks run before the decision, so an empty username and an empty password are
        // flagged together, not one per tap.
        boolean isValid = true;
        // Validate the input
        if (username.isEmpty()) {
            usernameInput.setError(Text.SETTINGS_ERROR_USERNAME);
            isValid = false;
        }

        if (password.isEmpty()) {
            passwordInput.setError(Text.SETTINGS_ERROR_PASSWORD);
            // The toggle is switched off together with the error; onPasswordInputChanged switches
            // it back on as soon as the user types.
            passwordLayout.setPasswordVisibilityToggleEnabled(false);
            isValid = false;
        }
        // If permission is missing, no need to proceed before user accepts to grant
        if (isValid && hasCalendarWritePermission()) {
            // Reached only with a valid form and permission already held. Because &&
            // short-circuits, an invalid form never triggers a permission request. The controls
            // are locked so the input cannot change or be sent twice while the fetch runs.
            disableInputControls();
            progressLayout.setVisibility(View.VISIBLE);

            // Create a new user object for the current login
            User user = new User(username, password, role);

            // The fragment is the lifecycle owner here. The callback fires on every state change,
            // but only finished states (succeeded, failed or cancelled) are acted on, and a
            // missing success flag reads as false.
            viewModel.fetchDataUniquely(user).observe(this, workInfo -> {
                if (workInfo != null && workInfo.getState().isFinished()) {
                    boolean success = workInfo.getOutputData().getBoolean(Config.WORKER_SUCCESS.toString(), false);
                    String errorMessage = workInfo.getOutputData().getString(Config.WORKER_ERROR_MESSAGE.toString());

                    if (success) {
                        // Store current user on device and start fetching data periodically
                        StorageManager.persistUser(getContext(), Config.VPIS_FILE_USER.toString(), user);
                        viewModel.startFetchingDataPeriodically(getContext());
                        // On success the screen is left at once, so the progress layout and locked
                        // controls are not reset first.
                        navController.navigateUp();
                    } else {
                        // Work that ends without a message, such as cancelled work, shows none.
                        if (errorMessage != null) {
                            CustomSnackbar.showWithoutAction(getView(), errorMessage);
                        }
                        // Unlocks the form for another attempt with the typed values kept.
                        enableInputControls();
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Checks whether the calendar write permission is granted.
     *
     * @return true if permission granted, otherwise false. If permission property doesn't get
     * granted, a request will be made.
     */
    private boolean hasCalendarWritePermission() {
        // The request is asynchronous: without the permission this returns false at once, and the
        // user's answer arrives later in onRequestPermissionsResult.
        boolean hasCalendarPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        if (!hasCalendarPermission) {
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, Integer.valueOf(Config.VPIS_REQUEST_CODE.toString()));
        }
        return hasCalendarPermission;
    }

    /**
     * Locks every input and also the cancel button, so the only way out during a fetch is the back
     * press, which the registered callback still handles.
     */
    private void disableInputControls() {
        usernameInput.setEnabled(false);
        passwordInput.setEnabled(false);
        studentRole.setEnabled(false);
        lecturerRole.setEnabled(false);
        loginButton.setEnabled(false);
        cancelButton.setEnabled(false);
    }

    /**
     * Mirrors disableInputControls exactly; when a control is added, both lists have to change
     * together.
     */
    private void enableInputControls() {
        usernameInput.setEnabled(true);
        passwordInput.setEnabled(true);
        studentRole.setEnabled(true);
        lecturerRole.setEnabled(true);
        loginButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }
}
