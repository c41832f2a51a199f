/*
 * Keeps the AWC rows of the settings screen in step with the model and reacts to AWC login and
 * service callbacks. It reaches the view, model and presenter only through the shared
 * LayoutManager. init either shows the signed-in user, module and notification switch, or shows a
 * logged-out row with the notification row hidden. The login callbacks drive the progress dialog
 * and either store the user in the model or, on failure, show the error and start the login
 * cooldown on the auth dialog. The service callbacks only forward their messages to the presenter.
 */
package de.dravolor.informationapp.settings.presenter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.CoordinatorLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.awc.model.data.AsyncAwcAuthenticater;
import de.dravolor.informationapp.awc.model.data.AwcService;
import de.dravolor.informationapp.settings.model.platform.Platform;
import de.dravolor.informationapp.settings.model.platform.User;
import de.dravolor.informationapp.utils.formatter.StringFormatter;

public class AwcLayout implements AsyncAwcAuthenticater.AwcAuthenticateListener, AwcService.AwcServiceListener {

    private LayoutManager mLayoutManager;

    public AwcLayout(LayoutManager pLayoutManager) {

        mLayoutManager = pLayoutManager;

        // Registers this instance with AwcService through its static setter, so service results
        // arrive at onFinishedAwcService and onErrorAwcService; this happens in the constructor,
        // before init runs.
        AwcService.setListener(this);
    }

    public void init() {

        // The model's authentication state chooses between the full rows and the logged-out row,
        // and the login button's label switches between login and logout to match.
        if (mLayoutManager.getModel().isAwcAuthenticated()) {

            initAuthRow();
            initNotificationRow();

        } else {

            mLayoutManager.getView().mAwcAuthTextView.setText(R.string.loggedOut);
            mLayoutManager.getView().mAwcAuthButton.setText(R.string.login);

            // Notifications will be available after a valid login has been made
            mLayoutManager.getView().mAwcNotificationTableRow.setVisibility(View.GONE);
        }
    }

    private void initAuthRow() {

        Spannable userInformationText = createAuthText();
        mLayoutManager.getView().mAwcAuthTextView.setText(userInformationText);
        mLayoutManager.getView().mAwcAuthButton.setText(R.string.logout);
    }

    // -- NOTIFICATIONS ----------------------------------------------------------

    private void initNotificationRow() {

        // Read once so that the label and the switch below always agree.
        boolean hasNotifications = mLayoutManager.getModel().isAwcNotified();

        // Made visible here because the logged-out branch of init hides this row.
        mLayoutManager.getView().mAwcNotificationTableRow.setVisibility(View.VISIBLE);

        if (hasNotifications) {

            String enabledNotificationsText = StringFormatter.create(mLayoutManager.getView().getString(R.string.notificationsEnabled), ".");
            mLayoutManager.getView().mAwcNotificationTextView.setText(enabledNotificationsText);

        } else {

            String disabledNotificationsText = StringFormatter.create(mLayoutManager.getView().getString(R.string.notificationsDisabled), ".");
            mLayoutManager.getView().mAwcNotificationTextView.setText(disabledNotificationsText);
        }

        mLayoutManager.getView().mAwcNotificationSwitch.setChecked(hasNotifications);
    }

    private Spannable createAuthText() {

        String username_text = mLayoutManager.getView().getString(R.string.username);
        String username = mLayoutManager.getModel().getAwcUsername();

        String module_text = mLayoutManager.getView().getString(R.string.module);
        String module_name = mLayoutManager.getModel().getAwcModuleName();

        // Builds label, newline, username, two newlines, module label, newline, module name; the
        // offsets below assume the pieces are joined end to end with nothing inserted between
        // them.
        String userInformationText = StringFormatter.create(
                username_text,
                "\n",
                username,
                "\n",
                "\n",
                module_text,
                "\n",
                module_name
        );

        Spannable userInformationFormattedText = new SpannableString(userInformationText);

        // Worked example: with a 4-character label and username "abc", end_username_text is 4 and
        // the newline sits at index 4, so the name spans 5 to 8. end_username is 5 + 3 + 1 = 9, so
        // the blue span also covers the newline at index 8, and start_module_text = 10 skips the
        // blank-line newline at index 9.
        int end_username_text = username_text.length();
        int start_username = end_username_text + 1;
        int end_username = start_username + username.length() + 1;

        int start_module_text = end_username + 1;
        int end_module_text = start_module_text + module_text.length();

        // The module name starts one past the newline that follows the module label and runs to
        // the end of the text.
        int start_module_name = end_module_text + 1;
        int end_module_name = start_module_name + module_name.length();

        // Labels are bold and values are blue; SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from growing
        // when text is inserted at its edges.
        userInformationFormattedText.setSpan(new StyleSpan(Typeface.BOLD), 0, end_username_text, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userInformationFormattedText.setSpan(new ForegroundColorSpan(Color.BLUE), start_username, end_username, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        userInformationFormattedText.setSpan(new StyleSpan(Typeface.BOLD), start_module_text, end_module_text, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userInformationFormattedText.setSpan(new ForegroundColorSpan(Color.BLUE), start_module_name, end_module_name, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userInformationFormattedText;
    }

    // -- CALLBACKS --------------------------------------------------------------

    /**
     * Will be executed when logging in to the AWC server was started.
     */
    @Override
    public void onStart() {

        mLayoutManager.getView().showProgressDialog();
    }

    /**
     * Will be executed when logging in to the AWC server was finished successfully.
     *
     * @param pUser
     *          The logged in user.
     *
     * @see de.dravolor.informationapp.awc.model.data.AsyncAwcAuthenticater.AwcAuthenticateListener#onFinished(User)
     */
    @Override
    public void onFinished(User pUser) {

        System.out.println("AwcLayout - onFinished() : " + pUser);

        mLayoutManager.getModel().loginAwc(pUser);
        mLayoutManager.getView().dismissProgressDialog();
    }

    /**
     * Will be executed when logging in to the AWC server failed.
     *
     * @param pErrorMessage
     *          The determined error message.
     *
     * @see  de.dravolor.informationapp.awc.model.data.AsyncAwcAuthenticater.AwcAuthenticateListener#onError(String)
     */
    @Override
    public void onError(String pErrorMessage) {

        // The progress dialog is dismissed first; showError then routes the message to the auth
        // dialog's snackbar if that dialog is still showing, and otherwise to the settings
        // snackbar.
        mLayoutManager.getView().dismissProgressDialog();
        mLayoutManager.getPresenter().showError(pErrorMessage);

        // Looks up the confirm button and description inside the auth dialog so that
        // determineLoginState can disable the button and show a per-second countdown while the
        // model reports that the next AWC login is not yet allowed.
        CoordinatorLayout authDialog = mLayoutManager.getView().getAuthDialog().findViewById(R.id.authDialogCoordinatorLayout);
        Button button = authDialog.findViewById(R.id.confirm_button);
        TextView textView = authDialog.findViewById(R.id.description_textview);

        mLayoutManager.getPresenter().determineLoginState(button, textView, Platform.Name.AWC);
    }

    /**
     * This method will be executed when the AWC service has finished.
     *
     * @param pMessage
     *          The message to display.
     *
     * @see de.dravolor.informationapp.awc.model.data.AwcService.AwcServiceListener#onFinishedAwcService(String).
     */
    @Override
    public void onFinishedAwcService(String pMessage) {

        // showSuccess closes a showing auth dialog and reloads the activity with the message;
        // otherwise it shows the message in the settings snackbar.
        mLayoutManager.getPresenter().showSuccess(pMessage);
    }

    /**
     * This method will be invoked in case an error occurred.
     *
     * @param pErrorMessage
     *          The error message.
     */
    @Override
    public void onErrorAwcService(String pErrorMessage) {

        mLayoutManager.getPresenter().showError(pErrorMessage);
    }
}
