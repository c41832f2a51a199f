package de.dravolor.informationapp.settings.presenter;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.model.SettingsModel;
import de.dravolor.informationapp.settings.model.platform.Module;
import de.dravolor.informationapp.settings.model.platform.Platform;
import de.dravolor.informationapp.settings.model.platform.User;
import de.dravolor.informationapp.settings.view.SettingsView;
import de.dravolor.informationapp.utils.Helper;
import de.dravolor.informationapp.utils.constants.General;
import de.dravolor.informationapp.utils.constants.Vpis;
import de.dravolor.informationapp.utils.formatter.StringFormatter;

import java.util.Date;
import java.util.List;

/**
 * Mediates between the settings view and the model, and creates the model and the LayoutManager
 * itself.
 */
public class SettingsPresenter {

    private SettingsModel mModel;
    private SettingsView mView;

    private LayoutManager mLayoutManager;

    public SettingsPresenter(SettingsView pView) {

        mView = pView;
        mModel = new SettingsModel();

        // Building the LayoutManager also builds both layouts, which register themselves as static
        // listeners even when onboarding takes over next.
        mLayoutManager = new LayoutManager(mView, this, mModel);

        // Rows are only filled once onboarding is finished. Otherwise the onboarding screen is
        // started and the layouts stay uninitialized.
        if (mModel.hasFinishedOnboarding()) {

            mLayoutManager.initLayouts();

        } else {

            mView.startOnboardingActivity();
        }
    }

    /**
     * Will be executed whenever the user pressed on the submit button inside of the authentication dialog.
     * Method will determine if the needed data from the text fields and spinner are correctly selected and invokes the authentication.
     */
    public void retrieveCredentials(final Platform.Name pPlatformName, final AutoCompleteTextView pUsernameView,
                                    final EditText pPasswordView,
                                    final RadioGroup pRoleButtons, final AppCompatSpinner pModuleSpinner) {
        /*
        These are the credentials, which the user entered
        in the alert dialog in order to login.
        We try authenticating the user with these.
         */

        if (Helper.isOnline()) {

            // This is reached only when online. When offline, nothing is validated and only the
            // no-connection error is shown.
            String username = pUsernameView.getText().toString();
            String password = pPasswordView.getText().toString();
            // Stays null only for a platform that neither case handles.
            User user = null;

            switch (pPlatformName) {

                case VPIS:

                    Vpis.Role role = getVpisRole(pRoleButtons);
                    user = new User(username, password, role);

                    break;

                case AWC:

                    Module module = getAwcModule(pModuleSpinner);
                    user = new User(username, password, module);

                    break;
            }

            validateCredentials(pPlatformName, user);

        } else {

            String errorMessage = StringFormatter.create(mView.getString(R.string.noInternetConnectionAvailable), ".");
            showError(errorMessage);
        }
    }

    /**
     * Returns null when no role group is given. Any checked button whose text differs from the
     * student string counts as LECTURER.
     */
    private Vpis.Role getVpisRole(RadioGroup pRoleButtons) {

        Vpis.Role role = null;

        if (pRoleButtons != null) {

            RadioButton selectedRoleButton = pRoleButtons.findViewById(pRoleButtons.getCheckedRadioButtonId());
            String textRadioButton = selectedRoleButton.getText().toString();
            String stringStudent = mView.getString(R.string.student);

            if (textRadioButton.equals(stringStudent)) {

                role = Vpis.Role.STUDENT;

            } else {

                role = Vpis.Role.LECTURER;
            }
        }

        return role;
    }

    /**
     * Returns null when there is no spinner or nothing is selected. validateCredentials reads a
     * null module as no AWC connection.
     */
    private Module getAwcModule(AppCompatSpinner pModuleSpinner) {

        Module module = null;

        if(pModuleSpinner != null && pModuleSpinner.getSelectedItem() != null) {

            module = (Module) pModuleSpinner.getSelectedItem();
        }

        return module;
    }

    private void validateCredentials(Platform.Name pPlatform, User pUser) {

        // If the user selected the platform AWC and a proper connection has not been established, do not allow to log on and display an error message
        if (pPlatform == Platform.Name.AWC && pUser.getModule() == null) {

            String errorMessage = StringFormatter.create(mView.getString(R.string.couldNotEstablishConnectionToAwcServer), ". ", mView.getString(R.string.loginIsCurrentlyNotAvailable), ".");
            showError(errorMessage);

        // There was a connection established to the server, so the login attempt will be made
        } else  if (pUser.getUsername().isEmpty() && pUser.getPassword().isEmpty()) {

            // Both fields are flagged at once when both are empty.
            setEditTextError(R.id.username_field, R.id.password_field);

        } else if (pUser.getUsername().isEmpty()) {

            setEditTextError(R.id.username_field);

        } else if (pUser.getPassword().isEmpty()) {

            setEditTextError(R.id.password_field);

        } else {

            // Reached only with a non-empty username and password and, for AWC, a module. Each
            // platform's layout is passed as the listener for its own login callbacks.
            switch (pPlatform) {

                case VPIS:

                    mModel.authenticate(pUser, mLayoutManager.getVpisLayouter());
                    break;

                case AWC:

                    mModel.authenticate(pUser, mLayoutManager.getAwcLayouter());
                    break;
            }
        }
    }

    /**
     * This will show in case of a wrong authentication attempt an error message.
     *
     * @param pMessage
     *          The determined error message.
     */
    public void showError(String pMessage) {

        // A showing auth dialog takes the message in its own snackbar; otherwise the settings
        // screen shows it.
        Dialog authDialog = mView.getAuthDialog();

        if (authDialog != null && authDialog.isShowing()) {

            mView.showAuthDialogSnackbar(pMessage);

        } else {

            mView.showSettingsSnackbar(pMessage);
        }
    }

    /**
     * This will assign an error message to the provided edit text field.
     *
     * @param pIds
     *          A variable amount of resource ID's.
     */
    private void setEditTextError(int... pIds) {

        String errorMessage = mView.getString(R.string.pleaseEnter);

        // Runs backwards so the last requestFocus lands on the first id. With (username,
        // password), the username field ends up focused.
        for (int counter = pIds.length - 1; counter >= 0; counter--) {

            EditText field = mView.getAuthDialog().findViewById(pIds[counter]);
            field.requestFocus();
            field.setError(errorMessage);
        }
    }

    /**
     * This will determine the login state of a specific platform. It will check whether a login is currently possible or not.
     *
     * @param pCancelButton
     *          The confirm button of the view, that invoked the method.
     *
     * @param pDescriptionTextView
     *          The description text view of the view, that invoked the method.
     *
     * @param pPlatformName
     *          The name of the platform
     */
    public void determineLoginState(final Button pCancelButton, final TextView pDescriptionTextView, final Platform.Name pPlatformName) {

        // Does nothing when either view is missing or the next login time is not in the future.
        // The button state is then left as it is.
        if (pCancelButton != null && pDescriptionTextView != null) {

            long timeCurrent = new Date().getTime();
            long timeNextAvailableLogin = mModel.getNextAvailableLoginTimeInMs(pPlatformName);

            long remainingMillisecondsTillLoginIsPossibleAgain = timeNextAvailableLogin - timeCurrent;

            // Carrying out the login is currently not possible, so the button "login" should not be clickable
            // And a countdown timer will be displayed in the description text view
            if (remainingMillisecondsTillLoginIsPossibleAgain > 0) {

                pCancelButton.setEnabled(false);
                pCancelButton.setClickable(false);

                // Ticks every 1000 ms over the remaining time. The strings are read once, when the
                // timer is created.
                CountDownTimer timer = new CountDownTimer(remainingMillisecondsTillLoginIsPossibleAgain, 1000) {

                    private final String STRING_YOUR_LAST_LOGIN= mView.getString(R.string.yourLastLoginAttemptFailed);
                    private final String STRING_PLEASE_TRY_AGAIN= mView.getString(R.string.pleaseTryAgainIn);
                    private final String STRING_SECOND = mView.getString(R.string.second);
                    private final String STRING_SECONDS = mView.getString(R.string.seconds);

                    public void onTick(long pMillisecondsUntilFinished) {

                        // Integer division truncates: 2500 ms shows "2", 1999 ms shows "1" with
                        // the singular, and anything under 1000 ms shows "0" with the plural.
                        String remainingSeconds = String.valueOf(pMillisecondsUntilFinished / 1000);
                        String stringSuffix = (remainingSeconds.equals("1")) ? STRING_SECOND : STRING_SECONDS;
                        String message = StringFormatter.create(STRING_YOUR_LAST_LOGIN, ".", "\n", STRING_PLEASE_TRY_AGAIN, " ", remainingSeconds, " ", stringSuffix, ".");

                        pDescriptionTextView.setText(message);
                    }

                    public void onFinish() {

                        pCancelButton.setEnabled(true);
                        pCancelButton.setClickable(true);

                        // Any platform other than AWC gets the VPIS description.
                        int resourceId = (pPlatformName == Platform.Name.AWC) ? R.string.loginDescriptionAwc : R.string.loginDescriptionVpis;

                        pDescriptionTextView.setText(mView.getString(resourceId));
                    }
                };

                timer.start();
            }
        }
    }

    public boolean hasCalendarPermission() {

        boolean hasPermission = (ContextCompat.checkSelfPermission(mView.getApplicationContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED);

        if (!hasPermission) {

            String[] permissions = new String[]{ Manifest.permission.WRITE_CALENDAR };
            // Returns false right after asking. The grant arrives later in the activity's
            // permission callback under General.PERMISSION_CODE.
            ActivityCompat.requestPermissions(mView, permissions, General.PERMISSION_CODE);
        }

        return hasPermission;
    }

    public ArrayAdapter<Module> createModuleAdapter() {

        List<Module> modules = mModel.getAwcModules();
        return new ModuleArrayAdapter(mView.getApplicationContext(), R.layout.layout_settings_spinner_item, modules);
    }

    public void logout(Platform.Name pName) {

        switch (pName) {

            case VPIS:

                mModel.logoutVpis();
                break;

            case AWC:

                mModel.logoutAwc();
                break;
        }
    }

    public void savePlatforms() {

        mModel.savePlatforms();
    }

    public boolean isVpisAuthenticated() {

        return mModel.isVpisAuthenticated();
    }

    public void updateVpisCalendar() {

        mModel.updateVpisCalendar();
    }

    public void setAwcNotified(boolean pNotify) {

        mModel.setAwcNotified(pNotify);
    }

    public boolean isAwcAuthenticated() {

        return mModel.isAwcAuthenticated();
    }

    /**
     * On success with the auth dialog open, the dialog is closed and the activity is reloaded with
     * the message. Otherwise the message goes to the settings snackbar.
     */
    public void showSuccess(String pMessage) {

        Dialog authDialog = mView.getAuthDialog();

        if (authDialog != null && authDialog.isShowing()) {

            authDialog.dismiss();
            mView.reloadActivity(pMessage);

        } else {

            mView.showSettingsSnackbar(pMessage);
        }
    }

    public String[] getAutoCompleteUsernames() {

        return mModel.getAutoCompleteUsernames();
    }
}
