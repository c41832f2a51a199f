/*
 * Keeps the VPIS rows of the settings screen in step with the model and reacts to login and
 * background-sync callbacks. It reaches the view, model and presenter through the shared
 * LayoutManager. When the model reports a VPIS login, init shows the username and a sync row. That
 * row's text and button animation follow the model's update flag and its last-sync timestamp.
 * Otherwise the row reads logged out and the sync row is hidden. Login callbacks manage the
 * progress dialog and either store the user or start the login cooldown. Alarm callbacks refresh
 * the sync row only while logged in, then pass their messages to the presenter.
 */
package de.dravolor.informationapp.settings.presenter;

import android.app.Dialog;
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
import de.dravolor.informationapp.settings.model.platform.Platform;
import de.dravolor.informationapp.settings.model.platform.User;
import de.dravolor.informationapp.utils.formatter.StringFormatter;
import de.dravolor.informationapp.vpis.model.data.AsyncVpisDownloader;
import de.dravolor.informationapp.vpis.model.data.VpisAlarm;

public class VpisLayout implements AsyncVpisDownloader.VpisDownloadListener, VpisAlarm.VpisAlarmListener {

    LayoutManager mLayoutManager;

    public VpisLayout(LayoutManager pLayoutManager) {

        mLayoutManager = pLayoutManager;

        // Registers with VpisAlarm through its static setter, so alarm start, finish and error
        // events reach this instance.
        VpisAlarm.setListener(this);
    }

    public void init() {

        // Login state in the model decides between showing the user and sync row and showing the
        // logged-out row with the sync row hidden.
        if (mLayoutManager.getModel().isVpisAuthenticated()) {

            initAuthRow();
            initSyncRow();

        } else {

            mLayoutManager.getView().mVpisAuthTextView.setText(R.string.loggedOut);
            mLayoutManager.getView().mVpisAuthButton.setText(R.string.login);

            mLayoutManager.getView().mVpisSyncRow.setVisibility(View.GONE);
        }
    }

    private void initAuthRow() {

        Spannable userInformationText = createAuthText();
        mLayoutManager.getView().mVpisAuthTextView.setText(userInformationText);
        mLayoutManager.getView().mVpisAuthButton.setText(R.string.logout);
    }

    // -- SYNCHRONISATION --------------------------------------------------------

    private void initSyncRow() {

        // Made visible here because the logged-out branch of init hides it. The animation is
        // started or stopped to match whether the model says a calendar update is running.
        mLayoutManager.getView().mVpisSyncRow.setVisibility(View.VISIBLE);

        if (mLayoutManager.getModel().isUpdatingVpisCalendar()) {

            mLayoutManager.getView().startVpisSyncButtonAnimation();

        } else {

            mLayoutManager.getView().stopVpisSyncButtonAnimation();
        }

        renewSyncMessage();
    }

    private Spannable createAuthText() {

        String username_text = mLayoutManager.getView().getString(R.string.username);
        String username = mLayoutManager.getModel().getVpisUsername();

        // The text is label, newline, username. With a 5-character label and username "abc", the
        // bold span covers 0 to 5 and the blue span covers 6 to 9, skipping the newline at index
        // 5.
        String userInformationText = StringFormatter.create(username_text, "\n", username);
        Spannable userInformationFormattedText = new SpannableString(userInformationText);

        int end_username_text = username_text.length();
        int start_username = end_username_text + 1;
        int end_username = start_username + username.length();

        userInformationFormattedText.setSpan(new StyleSpan(Typeface.BOLD), 0, end_username_text, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userInformationFormattedText.setSpan(new ForegroundColorSpan(Color.BLUE), start_username, end_username, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return userInformationFormattedText;
    }

    private void renewSyncMessage() {

        // Does nothing when the view has no sync text view.
        if (mLayoutManager.getView().mVpisSyncTextView != null) {

            String timestamp = mLayoutManager.getModel().getVpisTimestamp();

            // An empty timestamp (no sync stored yet) or a running update both show the sync-soon
            // text instead of a date.
            if (timestamp.isEmpty() || mLayoutManager.getModel().isUpdatingVpisCalendar()) {

                String formatSync = StringFormatter.create(mLayoutManager.getView().getString(R.string.syncSoon), ".");
                mLayoutManager.getView().mVpisSyncTextView.setText(formatSync);

            } else {

                String stringLastSync = mLayoutManager.getView().getString(R.string.lastSync);
                String stringOn = mLayoutManager.getView().getString(R.string.on);
                String stringAt = mLayoutManager.getView().getString(R.string.at);
                String stringClock = mLayoutManager.getView().getString(R.string.clock);

                // The timestamp must hold at least two whitespace-separated parts, which are taken
                // as date and time; any further parts are ignored.
                String[] dateTimeFragments = timestamp.split("\\s+");

                String syncDate = dateTimeFragments[0];
                String syncTime = dateTimeFragments[1];

                // Produces last-sync label, newline, on-word, space, date, newline, at-word,
                // space, time, space, clock-word; the offsets below depend on exactly this order.
                String lastSyncText = StringFormatter.create(
                        stringLastSync,
                        "\n", stringOn, " ", syncDate,
                        "\n", stringAt, " ", syncTime, " ", stringClock);

                Spannable lastSyncFormattedText = new SpannableString(lastSyncText);

                int length_lastSync = stringLastSync.length();

                // Worked example: a 9-character label and a 2-character on-word put the date at 9
                // + 1 + 2 + 1 = 13. With a 10-character date it ends at 23, and a 2-character
                // at-word puts the time at 23 + 1 + 2 + 1 = 27.
                int start_lastSyncDate = length_lastSync + 1 + stringOn.length() + 1;
                int end_lastSyncDate = start_lastSyncDate + syncDate.length();

                int start_lastSyncTime = end_lastSyncDate + 1 + stringAt.length() + 1;
                int end_lastSyncTime = start_lastSyncTime + syncTime.length();

                // Only the label is bold and only the date and time are blue; the on, at and clock
                // words stay plain.
                lastSyncFormattedText.setSpan(new StyleSpan(Typeface.BOLD), 0, length_lastSync, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lastSyncFormattedText.setSpan(new ForegroundColorSpan(Color.BLUE), start_lastSyncDate, end_lastSyncDate, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lastSyncFormattedText.setSpan(new ForegroundColorSpan(Color.BLUE), start_lastSyncTime, end_lastSyncTime, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mLayoutManager.getView().mVpisSyncTextView.setText(lastSyncFormattedText);
            }
        }
    }

    // -- CALLBACKS --------------------------------------------------------------

    /**
     * Will be executed when logging in to the VPIS server was started.
     */
    @Override
    public void onStart() {

        mLayoutManager.getView().showProgressDialog();
    }

    /**
     * Will be executed when logging in to the VPIS server was finished successfully.
     *
     * @param pData
     *          The downloaded data.
     *
     * @see de.dravolor.informationapp.vpis.model.data.AsyncVpisDownloader.VpisDownloadListener#onFinished(String, User)
     */
    @Override
    public void onFinished(String pData, User pUser) {

        // Acts only when the model does not yet report a VPIS login, so the login and greeting are
        // not repeated. When a login already exists, this callback does nothing at all.
        if (!mLayoutManager.getModel().isVpisAuthenticated()) {

            String stringHello = mLayoutManager.getView().getString(R.string.hello);
            String stringSyncSoon = mLayoutManager.getView().getString(R.string.syncSoon);
            String stringTheUpdate = mLayoutManager.getView().getString(R.string.theUpdateOccursEveryHour);

            // The greeting is built from pUser's username before loginVpis stores the user.
            String introMessage = StringFormatter.create(stringHello, " ", pUser.getUsername(), "! ", stringSyncSoon, ". ", stringTheUpdate, ".");

            mLayoutManager.getModel().loginVpis(pUser);

            mLayoutManager.getView().dismissProgressDialog();
            // showSuccess closes a showing auth dialog and reloads the activity with the greeting;
            // otherwise it shows the greeting in the settings snackbar.
            mLayoutManager.getPresenter().showSuccess(introMessage);
        }
    }

    /**
     * Will be executed when logging in to the VPIS server failed.
     *
     * @param pErrorMessage
     *          The determined error message.
     *
     * @see  de.dravolor.informationapp.vpis.model.data.AsyncVpisDownloader.VpisDownloadListener#onError(String)
     */
    @Override
    public void onError(String pErrorMessage) {

        // Dismissal comes before showError, which picks the auth dialog's snackbar when that
        // dialog is showing.
        mLayoutManager.getView().dismissProgressDialog();
        mLayoutManager.getPresenter().showError(pErrorMessage);

        Dialog dialog = mLayoutManager.getView().getAuthDialog();

        // The login state can only be shown if an auth dialog exists
        if (dialog != null) {

            CoordinatorLayout cl = dialog.findViewById(R.id.authDialogCoordinatorLayout);
            Button button = cl.findViewById(R.id.confirm_button);
            TextView textView = cl.findViewById(R.id.description_textview);

            // determineLoginState disables the confirm button and counts down in the description
            // while the model's next allowed VPIS login lies in the future; it does nothing if
            // either view is null.
            mLayoutManager.getPresenter().determineLoginState(button, textView, Platform.Name.VPIS);
        }
    }

    /**
     * This method is called whenever the associated receiver receives a broadcast intent and the automatic updater will be started.
     */
    @Override
    public void onStartVpisAlarm() {

        // The sync row is only visible while logged in, so it is refreshed and animated only then.
        if (mLayoutManager.getModel().isVpisAuthenticated()) {

            renewSyncMessage();
            mLayoutManager.getView().startVpisSyncButtonAnimation();
        }
    }


    /**
     * This method is called whenever the associated receiver receives a broadcast intent and the automatic updater finished successfully.
     *
     * @param pData
     *          The message to display.
     */
    @Override
    public void onFinishedVpisAlarm(String pData) {

        // The sync row is refreshed and its animation stopped only while logged in, but the
        // message is shown either way.
        if (mLayoutManager.getModel().isVpisAuthenticated()) {

            renewSyncMessage();
            mLayoutManager.getView().stopVpisSyncButtonAnimation();
        }

        mLayoutManager.getPresenter().showSuccess(pData);
    }

    /**
     * This method is called whenever the associated receiver receives a broadcast intent and an error occurred during the downloading process.
     *
     * @param pErrorMessage
     *          The error message.
     */
    @Override
    public void onErrorVpisAlarm(String pErrorMessage) {

        // As in the finish callback, the sync row depends on the login state, while the error is
        // always passed on to showError.
        if (mLayoutManager.getModel().isVpisAuthenticated()) {

            renewSyncMessage();
            mLayoutManager.getView().stopVpisSyncButtonAnimation();
        }

        mLayoutManager.getPresenter().showError(pErrorMessage);
    }
}
