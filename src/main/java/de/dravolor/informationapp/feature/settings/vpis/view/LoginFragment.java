/*
 * Shows the VPIS login form, checks that username and password are filled in, and runs the login
 * as background work through the VpisViewModel, observing its result. The User is loaded from
 * device storage, updated with the form input and, once the work finishes, marked as logged in or
 * failed and persisted again. After a failure determineLoginState locks the login button and runs
 * a CountDownTimer that updates the description each second until the waiting time stored in the
 * User has passed. Views are bound through ButterKnife in onCreateView and released in
 * onDestroyView.
 */
package de.dravolor.informationapp.feature.settings.vpis.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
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
import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.dravolor.informationapp.CustomSnackbar;
import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.settings.vpis.data.UserDeviceStorage;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.feature.settings.vpis.viewmodel.VpisViewModel;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.Helper;
import de.dravolor.informationapp.util.Permission;

import java.util.Date;

/**
 * This fragment offers a login functionality for the VPIS calendar sync.
 */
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
    MaterialRadioButton studentRole;

    @BindView(R.id.radiobutton_login_lecturer)
    MaterialRadioButton lecturerRole;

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

    private NavController navController;

    /**
     * Obtained from the activity, so within one activity it is the same instance that
     * LogoutFragment gets the same way.
     */
    private VpisViewModel viewModel;
    private Unbinder unbinder;
    /**
     * Set by determineLoginState when a lockout countdown starts; null until then.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are handed on to Permission.requestPermission together with this
        // fragment.
        Permission.requestPermission(this, requestCode, permissions, grantResults);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Binding must happen before any bound field is used below; the returned Unbinder is kept
        // for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        Helper.changeTitle(getActivity(), R.string.title_vpis_login);
        // The controller is taken from the activity's navigation host view.
        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);
        viewModel = ViewModelProviders.of(getActivity()).get(VpisViewModel.class);

        // The progress row starts hidden and is only shown while login work is running.
        progressLayout.setVisibility(View.GONE);
        progressMessage.setText(R.string.message_vpis_loginProgress);

        // The stored user carries the throttling state, so reopening this screen during a lockout
        // disables the button again for the time that remains.
        User user = UserDeviceStorage.loadUser(getContext(), Config.VPIS_FILE_USER.toString());
        determineLoginState(user);

        return view;
    }

    /**
     * Stops a running countdown and releases the bound views. onCreateView binds them again and
     * starts a new countdown for the stored waiting time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        unbinder.unbind();
    }

    /**
     * Handles the different states of the login atempt.
     *
     * @param user user information
     */
    public void determineLoginState(User user) {

        long currentMs = (new Date()).getTime();
        // Remaining lockout time: with the next attempt stored at 10000 ms and now at 7500 ms this
        // is 2500 ms; a stored 0 gives a negative value and no lockout.
        long timeoutInMs = user.getNextLoginAttemptInMs() - currentMs;

        // Authenticated users and expired lockouts skip the block and leave the button state as it
        // is.
        if (!user.isAuthenticated() && timeoutInMs > 0) {

            // disable login button
            loginButton.setEnabled(false);
            loginButton.setClickable(false);

            // create countdown timer to set the timeout text in seconds
            countDownTimer = new CountDownTimer(timeoutInMs, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    // getString needs the fragment attached to its host, so ticks while detached
                    // do nothing.
                    if (isAdded()) {

                        String description;
                        // Adds one second to the whole seconds left, so 2500 ms shows 3 and 400 ms
                        // shows 1 rather than 0.
                        long secondsUntilFinished = (millisUntilFinished / 1000) + 1;
                        int counter = user.getLoginAttemptCounter();

                        // After the first failure the text has no numbers; from the second failure
                        // on it shows the attempt count and the seconds left.
                        if (counter == 1) {

                            description = getString(R.string.error_vpis_loginFailedOnce);
                        } else {

                            description = getString(R.string.error_vpis_loginFailedRepeatedly, counter, secondsUntilFinished);
                        }

                        loginDescription.setText(description);
                    }
                }

                @Override
                public void onFinish() {

                    // enable button again and set original description text
                    loginButton.setEnabled(true);
                    loginButton.setClickable(true);
                    loginDescription.setText(R.string.message_vpis_login);
                }

            }.start();
        }
    }

    /**
     * Hides the keyboard when the field looses focus.
     */
    @OnFocusChange(R.id.edittext_login_username)
    void onUsernameInputEditTextFocusChanged() {

        // The handler reads the focus from the field itself, as no focus flag is passed in.
        if (!usernameInput.hasFocus()) {

            hideKeyboard(usernameInput);
        }
    }

    /**
     * Hiding the keyboard.
     */
    private void hideKeyboard(TextInputEditText input) {

        // The keyboard is closed through the window token of the field that lost focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard when the field looses focus.
     */
    @OnFocusChange(R.id.edittext_login_password)
    void onPasswordEditTextFocusChanged() {

        if (!passwordInput.hasFocus()) {

            hideKeyboard(passwordInput);
        }
    }

    /**
     * Hides the password visibility toggle icon when there is no input.
     */
    @OnTextChanged(R.id.edittext_login_password)
    void onPasswordInputEditTextChanged() {

        // An empty field hides the toggle; typing the first character shows it again.
        if (passwordInput.getText().length() == 0) {

            passwordLayout.setPasswordVisibilityToggleEnabled(false);
        } else {

            passwordLayout.setPasswordVisibilityToggleEnabled(true);
        }
    }

    /**
     * Sets the helper message of the matching role.
     *
     * @param isChecked is this button checked
     */
    @OnCheckedChanged(R.id.radiobutton_login_student)
    void onStudentRadioButtonChecked(boolean isChecked) {

        // Unchecking also fires this handler; only the newly checked button sets the helper text,
        // so the last checked role wins.
        if (isChecked) {

            String helperText = getString(R.string.helpertext_vpis_usernameStudent);
            usernameLayout.setHelperText(helperText);
        }
    }

    /**
     * Sets the helper message of the matching role.
     *
     * @param isChecked is this button checked
     */
    @OnCheckedChanged(R.id.radiobutton_login_lecturer)
    void onLecturerRadioButtonChecked(boolean isChecked) {

        if (isChecked) {

            String helperText = getString(R.string.helpertext_vpis_usernameLecturer);
            usernameLayout.setHelperText(helperText);
        }
    }

    /**
     * Navigates up when the user aborts the login.
     */
    @OnClick(R.id.button_login_cancel)
    void onCancelButtonClicked() {

        navController.navigateUp();
    }

    /**
     * Validates the user input and starts the login.
     */
    @OnClick(R.id.button_login_login)
    void onLoginButtonClicked() {

        // get user input
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Any state other than student checked counts as lecturer, including neither button
        // checked.
        String role = studentRole.isChecked() ? Config.USER_ROLE_STUDENT.toString() : Config.USER_ROLE_LECTURER.toString();

        // Both checks run even when the first fails, so both error messages can show at once.
        boolean userInputIsValid = true;

        // validate username
        if (username.isEmpty()) {

            String usernameError = getString(R.string.error_vpis_username);
            usernameInput.setError(usernameError);
            userInputIsValid = false;
        }

        // validate password
        if (password.isEmpty()) {

            String passwordError = getString(R.string.error_vpis_password);
            passwordInput.setError(passwordError);
            // The toggle is hidden along with the error, matching how an empty field is handled in
            // onPasswordInputEditTextChanged.
            passwordLayout.setPasswordVisibilityToggleEnabled(false);
            userInputIsValid = false;
        }

        // The permission check is only made for valid input; if it fails, nothing further happens
        // here and the controls stay enabled.
        if (userInputIsValid && Permission.hasCalendarWritePermission(getContext(), this)) {

            // Controls stay disabled until the work finishes; only the failure path enables them
            // again, while the success path leaves the screen.
            disableInputControls();
            progressLayout.setVisibility(View.VISIBLE);

            // The stored user is reused so its attempt counter and lockout time carry over; only
            // credentials and role come from the form.
            User user = UserDeviceStorage.loadUser(getContext(), Config.VPIS_FILE_USER.toString());
            user.setUsername(username);
            user.setPassword(password);
            user.setRole(role);

            // Observed with this fragment as lifecycle owner; the callback runs for each state
            // change of the work but acts only once the state is finished.
            viewModel.fetchDataUniquely(user).observe(this, workInfo -> {

                if (workInfo != null && workInfo.getState().isFinished()) {

                    // A result without the success key counts as a failure.
                    boolean success = workInfo.getOutputData().getBoolean(Config.WORKER_SUCCESS.toString(), false);
                    String errorMessage = workInfo.getOutputData().getString(Config.WORKER_ERROR_MESSAGE.toString());

                    if (success) {

                        String messageSuccess = getString(R.string.message_vpis_welcome, user.getUsername());
                        CustomSnackbar.showWithoutAction(getView(), messageSuccess);
                        // Resets the throttling before the user is persisted below.
                        user.login();

                        // Periodic syncing starts only after a successful login; LogoutFragment
                        // stops both jobs again.
                        viewModel.startFetchingDataPeriodically(getContext());
                        viewModel.startFetchingSemesterUrlPeriodically(getContext());

                        navController.navigateUp();
                    } else {

                        // Sets the new lockout time that determineLoginState reads two steps
                        // later.
                        user.failLogin();

                        // Work that ends without a message, such as cancelled work, shows none.
                        if (errorMessage != null) {
                            CustomSnackbar.showWithoutAction(getView(), errorMessage);
                        }
                        // enableInputControls turns the login button on and determineLoginState
                        // then turns it off for the new lockout; in reverse order the button would
                        // stay enabled during the wait.
                        enableInputControls();
                        determineLoginState(user);
                        progressLayout.setVisibility(View.GONE);
                    }

                    // Persisted on both paths, after login or failLogin, so the counter and
                    // lockout time survive leaving the screen.
                    UserDeviceStorage.persistUser(getContext(), Config.VPIS_FILE_USER.toString(), user);
                }

            });

        }
    }

    /**
     * Disables all controls with user input.
     */
    private void disableInputControls() {

        usernameInput.setEnabled(false);
        passwordInput.setEnabled(false);
        studentRole.setEnabled(false);
        lecturerRole.setEnabled(false);
        loginButton.setEnabled(false);
        cancelButton.setEnabled(false);

        // The up arrow is hidden as well, so the screen cannot be left through it while the work
        // runs.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Enables all controls with user input.
     */
    private void enableInputControls() {

        usernameInput.setEnabled(true);
        passwordInput.setEnabled(true);
        studentRole.setEnabled(true);
        lecturerRole.setEnabled(true);
        loginButton.setEnabled(true);
        cancelButton.setEnabled(true);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
