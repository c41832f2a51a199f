package de.dravolor.informationapp.vpis.model.data;

import android.os.AsyncTask;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.model.platform.Platform;
import de.dravolor.informationapp.settings.model.platform.User;
import de.dravolor.informationapp.utils.App;
import de.dravolor.informationapp.util.AsyncTaskResult;
import de.dravolor.informationapp.utils.Authentication;
import de.dravolor.informationapp.utils.Helper;
import de.dravolor.informationapp.utils.constants.Vpis;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is responsible for downloading data from the VPIS.
 */

public class AsyncVpisDownloader extends AsyncTask<User, Void, AsyncTaskResult<String>> {
    private String mStringCredentialsAreInvalid;
    private String mStringCouldNotEstablish;
    private VpisDownloadListener mListener;

    private User mUser;

    /**
     * Default constructor of this class.
     *
     * @param listener The listener which gets notified about possible callbacks.
     */
    public AsyncVpisDownloader(VpisDownloadListener listener) {
        mListener = listener;

        // The messages are read here, when the task is built, so the background thread and the
        // catch blocks only use stored strings.
        mStringCredentialsAreInvalid = App.getInstance().getString(R.string.credentialsAreInvalid);
        mStringCouldNotEstablish = App.getInstance().getString(R.string.couldNotEstablishConnectionToVpisServer);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Inform the listener that the VPIS downloading has started.
        mListener.onStart();
    }

    @Override
    protected AsyncTaskResult<String> doInBackground(User... params) {
        final AsyncTaskResult<String> result;
        String link;

        // Only the first user is read; it is kept in a field because onPostExecute passes it on to
        // the listener.
        mUser = params[0];

        try {
            // Check if the user makes illegal attack attempts by typing a username which contains
            // unexpected characters. If that is the case retrieve corresponding message and pack it
            // into the result object which shall be returned.
            final Pattern pattern = Pattern.compile("[\\p{Alnum}]+");
            final Matcher matcher = pattern.matcher(mUser.getUsername());
            if (!matcher.matches()) {
                final String wrongFormatStudent = App.getInstance().getString(R.string.wrongFormatOfUsernameStudent);
                final String wrongFormatLecturer = App.getInstance().getString(R.string.wrongFormatOfUsernameLecturer);
                final String usernameMessage = App.getInstance().getString(R.string.typeInYourUserId) + " " + (mUser.getRole() == Vpis.Role.STUDENT ? wrongFormatStudent : wrongFormatLecturer);

                // The error is returned, not thrown, so a badly formed username never reaches the
                // catch blocks and sets no login delay.
                result = new AsyncTaskResult<>(new IllegalArgumentException(usernameMessage));
                return result;
            }

            if (mUser.getRole() == Vpis.Role.STUDENT) {
                link = "https://timetable.example/SS2018/student.php3/auth/icalendar.ics?Template=ICS";
            } else {
                link = "https://timetable.example/SS2018/team.php3/auth/Plan/SS2018.ics?Template=ICS";
            }

            // Try to login to the VPIS and download the iCalendar file. If this task fails an
            // exception will be thrown which gets caught in the following catch clause. If this
            // process works the result will be forwarded to the onPostExecute method.
            Authentication vpisAuthentication = new Authentication(link, mUser);
            // An IllegalArgumentException from run() is reported as invalid credentials and delays
            // the next login. Any other exception is reported as a connection failure.
            String data = vpisAuthentication.run();
            result = new AsyncTaskResult<>(data);
        } catch (IllegalArgumentException e) {
            // Save the next available date and time for the login to the VPIS.
            Helper.saveNextAvailableLoginTime(Platform.Name.VPIS);

            final IllegalArgumentException exception = new IllegalArgumentException(mStringCredentialsAreInvalid);
            return new AsyncTaskResult<>(exception);
        } catch (Exception ex) {
            // The catch blocks must keep this order: IllegalArgumentException is a subclass of
            // Exception.
            final IllegalArgumentException exception = new IllegalArgumentException(mStringCouldNotEstablish);
            return new AsyncTaskResult<>(exception);
        }

        return result;
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<String> result) {
        // This runs on the UI thread. Only a successful download clears the saved login delay, and
        // errors reach the listener only as message text.
        if (result.getError() != null) {
            // Send the listener information about the error that occurred while the data was
            // downloaded.
            final String errorMessage = result.getError().getMessage();
            mListener.onError(errorMessage);
        } else {
            // Reset the next available date and time for the login back to initial values.
            Helper.resetNextAvailableLoginTime(Platform.Name.VPIS);

            // Send the listener the downloaded iCalendar data string which can be used for further steps.
            String data = result.getResult();
            mListener.onFinished(data, mUser);
        }
    }

    /**
     * Listener which gets informed about the current state during the off main UI thread thread.
     */
    public interface VpisDownloadListener {
        /**
         * Informs the listener that the downloading of the data has started.
         */
        void onStart();

        /**
         * Informs the listener about a completed downloading process along with the downloaded data.
         *
         * @param data    The data which represents an iCalendar formatted string.
         * @param mUser   The user which typed in the credentials to get the data.
         */
        void onFinished(final String data, final User mUser);

        /**
         * Sends the listener the message about an error that occurred.
         *
         * @param message Message which describes the error.
         */
        void onError(final String message);
    }
}
