/*
 * Looks up the settings layout's views, wires their clicks and the notification switch to a
 * SettingsPresenter, and acts as the auth dialog's listener, passing the dialog's inputs to the
 * presenter. The presenter receives this activity and can reach its public views and helpers:
 * snackbars, the progress dialog, the sync button's spin and reloadActivity. reloadActivity
 * restarts the screen to show new state and carries a message through an intent extra, which
 * onCreate shows once. The open auth dialog fragment is kept in a field so that the callbacks and
 * snackbars can reach its views.
 */
package de.dravolor.informationapp.settings.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.onboarding.view.OnboardingView;
import de.dravolor.informationapp.settings.model.platform.Module;
import de.dravolor.informationapp.settings.model.platform.Platform;
import de.dravolor.informationapp.settings.presenter.SettingsPresenter;
import de.dravolor.informationapp.settings.view.fragment.AboutDialogFragment;
import de.dravolor.informationapp.settings.view.fragment.AuthDialogFragment;
import de.dravolor.informationapp.utils.views.CustomProgressDialog;
import de.dravolor.informationapp.utils.views.CustomSnackbar;
import de.dravolor.informationapp.utils.views.MainActivity;

/**
 * The settings screen: a row for VPIS and one for AWC, each with its login state and a button
 * that opens the auth dialog, the VPIS sync row, the AWC notification row and the about dialog.
 * The presenter and its layouts fill the rows.
 */
public class SettingsView extends MainActivity implements AuthDialogFragment.AuthDialogListener {

    /**
     * Key of the intent extra that carries a message across reloadActivity's restart; onCreate
     * reads it and then removes it.
     */
    private static final String EXTRA_MESSAGE = "message";
    /**
     * Fragment-manager tags under which the two dialogs are shown.
     */
    private static final String TAG_AUTH_DIALOG = "AuthDialogFragment";
    private static final String TAG_ABOUT_DIALOG = "AboutDialogFragment";

    /**
     * Public so that code outside this activity, such as the presenter it is handed to, can update
     * these views directly.
     */
    public TextView mVpisAuthTextView;
    public Button mVpisAuthButton;
    public TableRow mVpisSyncRow;
    public TextView mVpisSyncTextView;
    public TextView mAwcAuthTextView;
    public Button mAwcAuthButton;
    public TableRow mAwcNotificationTableRow;
    public TextView mAwcNotificationTextView;
    public SwitchCompat mAwcNotificationSwitch;

    private View mVpisSyncButton;
    private SettingsPresenter mPresenter;
    /**
     * Holds the most recently opened auth dialog; getAuthDialog and the listener callbacks reach
     * the dialog's views through it.
     */
    private AuthDialogFragment mAuthDialogFragment;
    private CustomProgressDialog mProgressDialog;

    public SettingsView() {
        super(R.layout.activity_settings, R.string.settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mVpisAuthTextView = findViewById(R.id.vpisAuth_textView);
        mVpisAuthButton = findViewById(R.id.vpisAuth_button);
        mVpisSyncRow = findViewById(R.id.vpisSync_tableRow);
        mVpisSyncTextView = findViewById(R.id.vpisSync_textView);
        mVpisSyncButton = findViewById(R.id.vpisSync_button);
        mAwcAuthTextView = findViewById(R.id.awcAuth_textView);
        mAwcAuthButton = findViewById(R.id.awcAuth_button);
        mAwcNotificationTableRow = findViewById(R.id.awcNotification_tableRow);
        mAwcNotificationTextView = findViewById(R.id.awcNotification_textView);
        mAwcNotificationSwitch = findViewById(R.id.awcNotification_switch);

        setupBottomNavigationBar(this, savedInstanceState, 3);

        // Created only after every view field is assigned, so any field it reads from its
        // constructor on is already set.
        mPresenter = new SettingsPresenter(this);

        // The login state is asked on each click, so the dialog gets the state at that moment
        // rather than the one at onCreate.
        mVpisAuthButton.setOnClickListener(view -> showAuthDialog(Platform.Name.VPIS,
                R.string.loginDescriptionVpis, mPresenter.isVpisAuthenticated()));
        mAwcAuthButton.setOnClickListener(view -> showAuthDialog(Platform.Name.AWC,
                R.string.loginDescriptionAwc, mPresenter.isAwcAuthenticated()));
        mVpisSyncButton.setOnClickListener(view -> mPresenter.updateVpisCalendar());
        // Fires for every change, including one made in code through setChecked, and each change
        // stores the value and then saves all platforms.
        mAwcNotificationSwitch.setOnCheckedChangeListener((button, checked) -> {
            mPresenter.setAwcNotified(checked);
            mPresenter.savePlatforms();
        });
        findViewById(R.id.about_button).setOnClickListener(view ->
                new AboutDialogFragment().show(getSupportFragmentManager(), TAG_ABOUT_DIALOG));

        // a message that reloadActivity handed over
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        // Removing the extra keeps the message from showing a second time when the activity is
        // recreated with the same intent, for example after a rotation.
        if (message != null) {
            getIntent().removeExtra(EXTRA_MESSAGE);
            showSettingsSnackbar(message);
        }
    }

    private void showAuthDialog(Platform.Name platformName, int descriptionId, boolean loggedIn) {
        // Any platform other than VPIS gets the header AWC.
        String header = platformName == Platform.Name.VPIS ? "VPIS" : "AWC";
        // Replacing the field drops the earlier fragment, so only the latest dialog stays
        // reachable through getAuthDialog.
        mAuthDialogFragment = AuthDialogFragment.newInstance(header, getString(descriptionId), platformName, loggedIn);
        mAuthDialogFragment.show(getSupportFragmentManager(), TAG_AUTH_DIALOG);
    }

    public Dialog getAuthDialog() {
        // Null before any dialog has been opened, and getDialog can itself return null, so callers
        // that chain calls on the result need the dialog to be open.
        return mAuthDialogFragment != null ? mAuthDialogFragment.getDialog() : null;
    }

    public void startOnboardingActivity() {
        startActivity(new Intent(this, OnboardingView.class));
        // finish takes settings off the back stack, so going back from onboarding does not return
        // to this screen.
        finish();
    }

    public void showAuthDialogSnackbar(String message) {
        // Only works while the auth dialog shows, since the snackbar is anchored in the dialog's
        // own coordinator layout.
        CustomSnackbar.show(getAuthDialog().findViewById(R.id.authDialogCoordinatorLayout), message);
    }

    public void showSettingsSnackbar(String message) {
        CustomSnackbar.show(findViewById(R.id.settingsCoordinatorLayout), message);
    }

    /** Starts this screen anew, so every row shows the new state, and shows the message there. */
    public void reloadActivity(String message) {
        // Reuses the launching intent, so any extras it already had travel along with the message.
        Intent intent = getIntent();
        intent.putExtra(EXTRA_MESSAGE, message);
        finish();
        // Zero enter and exit animations make the finish and restart look like an in-place
        // refresh.
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    public void showProgressDialog() {
        // Each call builds a new dialog and overwrites the field, so dismissProgressDialog closes
        // only the latest one.
        mProgressDialog = new CustomProgressDialog(this);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // A second call finds the field null and does nothing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void startVpisSyncButtonAnimation() {
        // The rotation is loaded anew on each start; stopVpisSyncButtonAnimation ends it with
        // clearAnimation.
        mVpisSyncButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.set_rotate));
    }

    public void stopVpisSyncButtonAnimation() {
        mVpisSyncButton.clearAnimation();
    }

    @NonNull
    @Override
    public String[] onGettingAutoCompleteUsernames() {
        return mPresenter.getAutoCompleteUsernames();
    }

    @Override
    public void onDeterminingLoginState(CoordinatorLayout pLayout, Platform.Name pPlatformName) {
        Button confirmButton = pLayout.findViewById(R.id.confirm_button);
        TextView descriptionTextView = pLayout.findViewById(R.id.description_textview);
        // The dialog hands in its own layout, from which the confirm button and the description
        // are taken for the presenter to set according to the platform's login state.
        mPresenter.determineLoginState(confirmButton, descriptionTextView, pPlatformName);
    }

    @Override
    public void onLogoutButtonClicked(Platform.Name pPlatformName) {
        // Logs out first, then closes the dialog, then restarts the screen so that every row shows
        // the logged-out state together with the message.
        mPresenter.logout(pPlatformName);
        getAuthDialog().dismiss();
        reloadActivity(getString(R.string.loggedOut));
    }

    @Override
    public void onLoginButtonClicked(Platform.Name pPlatformName) {
        Dialog dialog = getAuthDialog();
        // All four inputs are looked up whatever the platform; any of them missing from the
        // dialog's layout arrives as null.
        mPresenter.retrieveCredentials(pPlatformName,
                dialog.findViewById(R.id.username_field),
                dialog.findViewById(R.id.password_field),
                dialog.findViewById(R.id.vpisRole_radioGroup),
                dialog.findViewById(R.id.awcModule_spinner));
    }

    @Override
    public void onCancelButtonClicked() {
        getAuthDialog().dismiss();
    }

    @NonNull
    @Override
    public ArrayAdapter<Module> onCreatingModuleAdapter() {
        return mPresenter.createModuleAdapter();
    }
}
