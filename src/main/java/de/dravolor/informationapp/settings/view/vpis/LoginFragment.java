/*
 * Drives the login screen: it reads username, password and role, checks that neither text field is
 * empty, and makes sure calendar write access is granted. It then hands the stored user, with the
 * new credentials, to the activity-scoped view model's fetchDataUniquely and observes the returned
 * WorkInfo until it finishes. On success the user is logged in, periodic fetching starts and the
 * screen navigates up. On failure the failure is recorded and determineLoginState may lock the
 * login button behind a countdown. The countDownTimer field is shared with onDestroyView, which
 * cancels it when the view goes away.
 */
package de.dravolor.informationapp.settings.view.vpis;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.work.WorkInfo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.dravolor.informationapp.CustomSnackbar;
import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.settings.viewmodel.VpisViewModel;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.Helper;

import java.util.Date;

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
    @BindView(R.id.textView_login_description)
    AppCompatTextView loginDescription;
    @BindView(R.id.button_login_cancel)
    MaterialButton cancelButton;
    @BindView(R.id.button_login_login)
    MaterialButton loginButton;
    @BindView(R.id.linearlayout_progress)
    LinearLayoutCompat progressLayout;
    @BindView(R.id.textview_progress_message)
    AppCompatTextView progressMessage;
    /**
     * Scoped to the activity, so other fragments of the same activity get this same instance.
     */
    private VpisViewModel viewModel;
    private NavController navController;
    /**
     * Stays null until a lockout starts; only the most recently created timer is held here.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Must run before any bound field is touched, since the fields stay null until bound.
        ButterKnife.bind(this, view);
        Helper.changeTitle(getActivity(), R.string.title_vpis_login);
        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);
        // Using the activity as scope lets the logout screen reach the same view model.
        viewModel = ViewModelProviders.of(getActivity()).get(VpisViewModel.class);
        // Kept hidden until a login request is actually started.
        progressLayout.setVisibility(View.GONE);
        progressMessage.setText(R.string.message_vpis_loginProgress);
        // Reading the stored user here restores a lockout that is still running, so leaving and
        // reopening the screen does not skip the wait.
        determineLoginState(StorageManager.fetchUser(getContext(), Config.VPIS_FILE_USER.toString()));
        // Register custom back button implementation
        getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                navController.navigateUp();
            }
        });
        return view;
    }

    /**
     * Stops a running countdown with the view. onCreateView starts a new one for the stored
     * waiting time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Wait time is nextLoginAttemptInMs minus now. For example, a next attempt 30500 ms ahead
     * gives a 30500 ms countdown ticking every second. An authenticated user, or a wait of zero or
     * less, leaves the button unchanged.
     */
    public void determineLoginState(User user) {
        long millisNow = new Date().getTime();
        long loginWaitMillis = user.getNextLoginAttemptInMs() - millisNow;
        if (!user.isAuthenticated() && loginWaitMillis > 0) //! User is not logged in and restricted login.
        { // Restrict login
            // Both enabled and clickable are turned off, and onFinish restores both.
            loginButton.setEnabled(false);
            loginButton.setClickable(false);
            countDownTimer = new CountDownTimer(loginWaitMillis, 1000) {
                public void onTick(long millisUntilFinished) {
                    int counter = user.getLoginAttemptCounter();
                    // Rounds up, so 29400 ms shows 30 and 999 ms shows 1; a tick never shows 0
                    // while time remains.
                    long remainingSeconds = (millisUntilFinished / 1000) + 1;
                    // A counter of exactly 1 uses the message without arguments; any other count
                    // formats the count and remaining seconds.
                    String message = counter == 1 ? getString(R.string.error_vpis_loginFailedOnce) :
                            getString(R.string.error_vpis_loginFailedRepeatedly, counter, remainingSeconds);
                    loginDescription.setText(message);
                }

                // Restores the default description that the ticks replaced.
                public void onFinish() {
                    loginButton.setEnabled(true);
                    loginButton.setClickable(true);
                    loginDescription.setText(R.string.message_vpis_login);
                }
            }.start();
        }
    }

    @OnFocusChange(R.id.edittext_login_username)
    void onUsernameInputEditTextFocusChanged() {
        // The listener fires on both gaining and losing focus, so the keyboard is hidden only on
        // loss.
        if (!usernameInput.hasFocus())
            hideKeyboard(usernameInput);
    }

    /**
     * Hides the soft keyboard attached to the given field's window.
     */
    private void hideKeyboard(TextInputEditText editText) {
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @OnFocusChange(R.id.edittext_login_password)
    void onPasswordEditTextFocusChanged() {
        if (!passwordInput.hasFocus())
            hideKeyboard(passwordInput);
    }

    @OnTextChanged(R.id.edittext_login_password)
    void onPasswordInputEditTextChanged() {
        // The visibility toggle is shown only while the password is non-empty; this runs on every
        // text change.
        if (passwordInput.getText().length() == 0)
            passwordLayout.setPasswordVisibilityToggleEnabled(false);
        else
            passwordLayout.setPasswordVisibilityToggleEnabled(true);
    }

    @OnCheckedChanged(R.id.radiobutton_login_student)
    void onStudentRadioButtonChecked(boolean checked) {
        // Checking one radio button also fires this listener on the other one with false, so only
        // the checked one sets the helper text.
        if (checked) {
            String helpertext = getString(R.string.helpertext_vpis_usernameStudent);
            usernameLayout.setHelperText(helpertext);
        }
    }

    @OnCheckedChanged(R.id.radiobutton_login_lecturer)
    void onLecturerRadioButtonChecked(boolean checked) {
        if (checked) {
            String helpertext = getString(R.string.helpertext_vpis_usernameLecturer);
            usernameLayout.setHelperText(helpertext);
        }
    }

    @OnClick(R.id.button_login_cancel)
    void onCancelButtonClicked() {
        navController.navigateUp();
    }

    @OnClick(R.id.button_login_login)
    void onLoginButtonClicked() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Any state other than student checked, including neither being checked, yields the
        // lecturer role.
        String role = studentRole.isChecked() ? Config.USER_ROLE_STUDENT.toString() : Config.USER_ROLE_LECTURER.toString();
        // A flag instead of an early return lets both empty-field errors show at once.
        boolean proceed = true;
        if (username.isEmpty()) {
            String errorMessage = getString(R.string.error_vpis_username);
            usernameInput.setError(errorMessage);
            proceed = false;
        }
        if (password.isEmpty()) {
            String errorMessage = getString(R.string.error_vpis_password);
            passwordInput.setError(errorMessage);
            // Hides the toggle so it does not cover the error icon.
            passwordLayout.setPasswordVisibilityToggleEnabled(false);
            proceed = false;
        }
        // Short-circuit order means the permission is only checked or requested when both fields
        // are filled. If access is missing, the request starts and this click does nothing more,
        // so the user taps login again after granting.
        if (proceed && hasCalendarWritePermission()) {
            disableInputControls();
            progressLayout.setVisibility(View.VISIBLE);
            // Starting from the stored user keeps its failure counter and lockout time; only the
            // credentials and role are replaced.
            User user = StorageManager.fetchUser(getContext(), Config.VPIS_FILE_USER.toString());
            user.setUsername(username);
            user.setPassword(password);
            user.setRole(role);
            // If data can be fetched successfully, log the user in; the user is persisted in any case.
            LiveData<WorkInfo> data = viewModel.fetchDataUniquely(user);
            // Observed with the fragment itself as lifecycle owner, not its view lifecycle.
            data.observe(this, workInfo -> {
                // isFinished is true for succeeded, failed and cancelled work; running or queued
                // states are skipped.
                if (workInfo != null && workInfo.getState().isFinished()) {
                    // A missing success flag counts as failure.
                    boolean success = workInfo.getOutputData().getBoolean(Config.WORKER_SUCCESS.toString(), false);
                    String errorMessage = workInfo.getOutputData().getString(Config.WORKER_ERROR_MESSAGE.toString());
                    if (success) {
                        String message = getString(R.string.message_vpis_welcome, user.getUsername());
                        CustomSnackbar.showWithoutAction(getView(), message);
                        // Marks the user logged in before the persist call below stores it.
                        user.login();
                        viewModel.startFetchingDataPeriodically(getContext());
                        viewModel.startFetchingSemesterUrlPeriodically(getContext());
                        // Input controls stay disabled here because the screen is left.
                        navController.navigateUp();
                    } else {
                        // failLogin runs before determineLoginState, so the counter and lockout it
                        // sets drive the new countdown. Work that ends without a message, such as
                        // cancelled work, shows none.
                        user.failLogin();
                        if (errorMessage != null) {
                            CustomSnackbar.showWithoutAction(getView(), errorMessage);
                        }
                        // Runs before determineLoginState, so a new lockout disables the login
                        // button again after this re-enables it.
                        enableInputControls();
                        determineLoginState(user);
                        progressLayout.setVisibility(View.GONE);
                    }
                    // Runs for both outcomes, after login or failLogin has updated the user.
                    StorageManager.persistUser(getContext(), Config.VPIS_FILE_USER.toString(), user);
                }
            });
        }
    }

    /**
     * Returns true only if access is already granted. Otherwise it starts a request whose answer
     * arrives in onRequestPermissionsResult, and returns false.
     */
    private boolean hasCalendarWritePermission() {
        boolean hasPermission = false;
        // check permission
        int permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CALENDAR);

        if (permission == PackageManager.PERMISSION_GRANTED)
            hasPermission = true;
        else
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, Integer.valueOf(Config.VPIS_REQUEST_CODE.toString()));

        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Reacts only to a denial of the first permission in a result carrying this request code;
        // a grant does nothing here.
        if (requestCode == Integer.valueOf(Config.VPIS_REQUEST_CODE.toString()) && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // When a rationale is wanted, a dialog offers to ask again; otherwise the snackbar's
            // action opens this app's details page in system settings.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)) {
                // If permission denied, inform user that the permission is required
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setMessage(R.string.message_vpis_accessRequired);
                alertDialog.setTitle(R.string.title_vpis);
                // Re-requests through this fragment, so the answer comes back to this method.
                alertDialog.setPositiveButton(R.string.action_vpis_allowAccess, (dialog, which) ->
                        requestPermissions(permissions, requestCode)
                );
                alertDialog.setNegativeButton(R.string.action_vpis_cancel, (dialog, which) ->
                        dialog.dismiss()
                );
                alertDialog.show();
            } else {
                String message = getString(R.string.message_vpis_accessRequired);
                CustomSnackbar.showWithAction(getView(), message,
                        R.string.action_vpis_allowAccess, v -> {
                            // The snackbar action can run after the fragment is detached, when
                            // getActivity returns null.
                            if (getActivity() != null) {
                                // If the permission is denied, redirect to the app_settings to grant permission
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A package-scheme URI naming this app selects its own details
                                // page.
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
            }
        }
    }

    /**
     * Blocks edits, role changes and repeated submits while the request runs.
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
     * Also enables the login button; a lockout applied afterwards takes precedence.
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
