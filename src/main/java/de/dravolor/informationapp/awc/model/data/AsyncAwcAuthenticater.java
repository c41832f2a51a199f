/*
 * Checks a user's credentials in the background by running a one-shot pull replication with them,
 * then looks the user up among the locally stored users. doInBackground marks the shared
 * replication state active, starts the replication with this object as its change listener, and
 * polls until changed sees the replication stop. changed records a 401 as a credentials error and
 * any other failure as a server error, in volatile fields that both methods share. After the wait,
 * a recorded error is rethrown; otherwise username and module are matched and the result goes to
 * onPostExecute, which reports to the listener.
 */
package de.dravolor.informationapp.awc.model.data;

import android.os.AsyncTask;

import com.couchbase.lite.replicator.RemoteRequestResponseException;
import com.couchbase.lite.replicator.Replication;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.model.platform.Module;
import de.dravolor.informationapp.settings.model.platform.Platform;
import de.dravolor.informationapp.settings.model.platform.User;
import de.dravolor.informationapp.utils.App;
import de.dravolor.informationapp.util.AsyncTaskResult;
import de.dravolor.informationapp.utils.Helper;

import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * This subclass of {@link AsyncTask} authenticates an user against the AWC database. The actual
 * request for the user is done in the {@link AwcDatabase} class.
 *
 * For visual information an interface {@link AwcAuthenticateListener} was define.
 */
public class AsyncAwcAuthenticater extends AsyncTask<User, Void, AsyncTaskResult<User>>
        implements Replication.ChangeListener {

    private AwcAuthenticateListener         mListener;
    /**
     * Written by changed and read by the wait in doInBackground, so it is volatile. Only a 401
     * lands here; every other failure goes to mServerException.
     */
    private volatile IllegalArgumentException       mUserException;
    private volatile IllegalStateException          mServerException;
    /**
     * Starts OFFLINE. doInBackground sets it ACTIVE before starting the replication, and changed
     * sets it back to OFFLINE once the replication reports STOPPED, which ends the wait loop.
     */
    private volatile Replication.ReplicationStatus  mReplicationState;

    public AsyncAwcAuthenticater(AwcAuthenticateListener listener) {
        mListener          = listener;
        mReplicationState  = Replication.ReplicationStatus.REPLICATION_OFFLINE;
    }

    /**
     * Do not try to change anything within this method!
     */
    @Override
    protected AsyncTaskResult<User> doInBackground(User... users) {
        try {
            User user               = users[0];
            String username         = user.getUsername();
            // The replication authenticates with the lowercase hex form of the MD5 digest, not the
            // typed password, and the returned User keeps this digest.
            String password         = new String(Hex.encodeHex(DigestUtils.md5(user.getPassword())));
            Module module           = user.getModule();
            AwcDatabase awcDatabase = AwcDatabase.getInstance();

            // First start authentication (Asynchronous)
            mReplicationState = Replication.ReplicationStatus.REPLICATION_ACTIVE;
            // The state is set to ACTIVE before this call. If it were set afterwards, a quick stop
            // reported through changed could be overwritten and the loop below would never end.
            awcDatabase.authenticate(username, password, this);

            // Then waiting till the asynchronous authenticate is stopped
            while(mReplicationState != Replication.ReplicationStatus.REPLICATION_OFFLINE) {
                // Ends only when changed sees the replication stop, or when the sleep is
                // interrupted, which the catch below turns into an error result.
                Thread.sleep(250);
            }

            // And finally, if no exceptions were thrown, get user information
            if (mUserException != null) {
                // When both kinds of error were recorded, the credentials error wins, so the
                // message and the login delay in onPostExecute follow the credentials case.
                throw mUserException;
            } else if (mServerException != null) {
                throw mServerException;
            }

            // Reads users from the local database after the replication has stopped. The keys are
            // built without a password or module.
            Map<User, List<String>> usersWithModuleIds = awcDatabase.fetchUsersWithModuleIds();
            User usr = null;

            for (Map.Entry<User, List<String>> userWithModuleIds : usersWithModuleIds.entrySet()) {
                User curUser            = userWithModuleIds.getKey();
                List<String> moduleIds  = userWithModuleIds.getValue();

                // Both username and module id match case-insensitively. The stored spelling of the
                // username replaces the typed one: typed "ABC" with stored "abc" yields a User
                // named "abc".
                if (curUser.getUsername().equalsIgnoreCase(username)) {

                    for (String moduleId : moduleIds) {
                        if (moduleId.equalsIgnoreCase(module.getId())) {
                            // User was found. Use this user.

                            username    = curUser.getUsername();
                            String fn   = curUser.getFirstName();
                            String ln   = curUser.getLastName();
                            // The new User carries the hashed password and the requested module,
                            // together with the names from the database.
                            usr         = new User(username, password, module, fn, ln);
                            break;
                        }
                    }
                }

                if (usr != null) {
                    // Stops at the first matching user, so map order decides if several stored
                    // usernames differ only in case.
                    break;
                }
            }

            // User could not be found.
            if (usr == null) {
                // A known username without the requested module gets the same invalid-credentials
                // message as a 401, and so also saves a login delay in onPostExecute.
                String message = App.getInstance().getString(R.string.credentialsAreInvalid);
                throw new IllegalArgumentException(message);
            }

            return new AsyncTaskResult<>(usr);
        }
        catch (Exception e) {
            // Every failure, including rethrown replication errors and an interrupted sleep, is
            // returned rather than thrown, so onPostExecute can report it on the UI thread.
            return new AsyncTaskResult<>(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mListener.onStart();
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<User> result) {
        Exception   exception   = result.getError();
        User        user        = null;

        mReplicationState = Replication.ReplicationStatus.REPLICATION_OFFLINE;
        mUserException    = null;
        mServerException  = null;

        if (exception != null) {

            // Only credential errors save a next available login time. Server and connection
            // errors leave the login timing unchanged.
            if (exception instanceof IllegalArgumentException) {
                Helper.saveNextAvailableLoginTime(Platform.Name.AWC);
            }

            String errorMessage = exception.getMessage();
            mListener.onError(errorMessage);
        } else {

            // A successful login clears any saved delay for this platform.
            Helper.resetNextAvailableLoginTime(Platform.Name.AWC);
            user = result.getResult();
            mListener.onFinished(user);
        }
    }

    @Override
    public void changed(Replication.ChangeEvent event) {
        Throwable throwable = event.getError();
        String message;

        // Only HTTP status errors from the server are mapped by code. Any other throwable counts
        // as a connection failure, and an event without an error records nothing.
        if (throwable instanceof RemoteRequestResponseException) {
            int errorCode = ((RemoteRequestResponseException) throwable).getCode();

            // For example, code 401 sets mUserException, while 503 and any other code such as 500
            // set mServerException with different messages.
            switch (errorCode) {
                case 503: // Temporarily unavailable
                    message = App.getInstance().getString(R.string.databaseIsunderMaintenance);
                    mServerException = new IllegalStateException(message);
                    break;
                case 401: // Unauthorized
                    message = App.getInstance().getString(R.string.credentialsAreInvalid);
                    mUserException = new IllegalArgumentException(message);
                    break;
                default:
                    message = App.getInstance().getString(R.string.unknownConnectionError);
                    mServerException = new IllegalStateException(message);
            }

        } else if (throwable != null) {

            message = App.getInstance().getString(R.string.couldNotEstablishConnectionToAwcServer);
            mServerException = new IllegalStateException(message);
        }

        // An error from this event or an earlier one is stored before the state flips, so
        // doInBackground sees it as soon as its loop ends.
        if (event.getSource().getStatus() == Replication.ReplicationStatus.REPLICATION_STOPPED) {
            mReplicationState = Replication.ReplicationStatus.REPLICATION_OFFLINE;
        }
    }

    /**
     * Interface to visualize information of the {@link AsyncAwcAuthenticater}.
     */
    public interface AwcAuthenticateListener {

        /**
         * If the {@link AsyncAwcAuthenticater} is started.
         */
        void onStart();

        /**
         * If the authentication was finished.
         */
        void onFinished(User user);

        /**
         * If an error occurred during the authentication process.
         * @param errorMessage  A message with free information what happened.
         */
        void onError(String errorMessage);
    }
}
