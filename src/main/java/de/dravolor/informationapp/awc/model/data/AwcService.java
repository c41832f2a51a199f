package de.dravolor.informationapp.awc.model.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.awc.model.project.Project;
import de.dravolor.informationapp.awc.view.AwcView;
import de.dravolor.informationapp.settings.model.platform.Platform;
import de.dravolor.informationapp.utils.Helper;
import de.dravolor.informationapp.utils.StorageManager;
import de.dravolor.informationapp.utils.calendar.AsyncCalendarCreater;
import de.dravolor.informationapp.utils.calendar.AsyncCalendarDeleter;
import de.dravolor.informationapp.utils.constants.Awc;
import de.dravolor.informationapp.utils.formatter.StringFormatter;

import java.util.List;

public class AwcService extends Service implements AsyncCalendarCreater.CalendarCreationListener,
                                                   AsyncCalendarDeleter.CalendarDeletionListener {

    private Platform                    mAwc;
    private static AwcServiceListener   sListener;
    private boolean                     mShouldWelcomeUser;

    @Override
    public void onCreate() {
        // Let the changes of the database call this Service
        AwcDatabase.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object flag         = null;
        Object moduleIds    = null;

        // Get informations from the intent
        if (intent != null) {
            flag        = intent.getSerializableExtra("flag");
            moduleIds   = intent.getSerializableExtra("module ids");
        }

        // TODO: Find a better way to do this!
        mAwc = StorageManager.loadPlatforms().get(Awc.INDEX);

        // Check if user want's to delete his calendar
        if (Awc.Calendar.DELETE_CALENDAR.equals(flag)) {
            deleteCalendar();
        }
        // Make sure that the user is still authenticated
        else if (mAwc.isAuthenticated()) {
            // Check if user want's to create his calendar
            if (Awc.Calendar.CREATE_CALENDAR.equals(flag)) {
                mShouldWelcomeUser = true;
                createCalendar();
            }
            // Check if the user want's to update his calendar
            else if (Awc.Calendar.UPDATE_CALENDAR.equals(flag)) {
                boolean foundId = false;

                if (moduleIds != null) {
                    String id = mAwc.getUser().getModule().getId();

                    for (String moduleId : (String[]) moduleIds) {
                        foundId = moduleId.equals(id);

                        if (foundId) {
                            break;
                        }
                    }
                }

                if (foundId) {
                    createCalendar();
                }
            }
        }

        return START_STICKY;
    }

    /**
     * Delete the awc calendar.
     */
    private void deleteCalendar() {
        new AsyncCalendarDeleter(this).execute(Platform.Name.AWC);
    }

    /**
     * Create a completely new calendar for the user and start the {@link AsyncCalendarCreater}.
     */
    private void createCalendar() {
        String                          moduleId     = mAwc.getUser().getModule().getId();
        String                          moduleName   = mAwc.getUser().getModule().getName();
        AwcDatabase                     awcDatabase  = AwcDatabase.getInstance();
        List<Project>                   awcProjects  = awcDatabase.fetchProjectsByModuleId(moduleId);

        new AsyncCalendarCreater(this, moduleName, awcProjects, null).execute(Platform.Name.AWC);

    }

    /**
     * If the user allowed notifications and is not being welcomed, a notification about the
     * updated project data is shown. Also tell the listener that the calendar creation has finished.
     *
     * @param projectsAdded The projects added.
     */
    @Override
    public void onFinishedCalendarCreation(int projectsAdded) {
        String message;
        String calendarName;

        if (mAwc.isNotified() && !mShouldWelcomeUser) {
            String moduleName = mAwc.getUser().getModule().getName();
            String text       = getString(R.string.projectDataWasUpdated);
            int    drawable   = R.drawable.vector_awc_black;

            Helper.createNotification(moduleName, text, drawable, AwcView.class);
        }

        if (sListener != null) {
            calendarName = StorageManager.loadAwcCalendarName();

            if (mShouldWelcomeUser) {
                String hello= getString(R.string.hello);
                String all  = getString(R.string.theAppointmentsWereInTheCalendar);
                String was  = getString(R.string.populated);
                String look = getString(R.string.theLeftSymbolInTheBottomNavigation);

                message = StringFormatter.create(hello, " ", mAwc.getUser().getFirstName(), " ",
                                                 mAwc.getUser().getLastName(), "! ", look, ". ", all,
                                                 " \"", calendarName, "\" ", was, ".");

                mShouldWelcomeUser = false;
            }
            else {
                message = StringFormatter.updateCalendarMessage(calendarName);
            }

            sListener.onFinishedAwcService(message);
        }

        mShouldWelcomeUser = false;
    }

    /**
     * If there was an error in {@link AsyncCalendarCreater} the listener will be notified.
     *
     * @param errorMessage A message with free information what happened.
     */
    @Override
    public void onErrorCalendarCreation(String errorMessage) {
        if (sListener != null) {
            sListener.onErrorAwcService(errorMessage);
        }
    }

    /**
     * If the deletion was successful, the persistent files of the awc platform will be also deleted.
     * After this all files of this platform are gone and the listener can be notified.
     */
    @Override
    public void onFinishedCalendarDeletion() {
        String calendarName = StorageManager.loadAwcCalendarName();
        String message;

        StorageManager.deleteAwcFiles();

        if (sListener != null) {
            message = StringFormatter.deleteCalendarMessage(calendarName);
            sListener.onFinishedAwcService(message);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only used in case of bound services.
        return null;
    }

    /**
     * Set the listener to get informations about the current state of the service.
     * @param listener The listener itself.
     */
    public static void setListener(AwcServiceListener listener) {
        sListener = listener;
    }

    /**
     * Visualize information about the currently process of the {@link AwcService}.
     */
    public interface AwcServiceListener {

        /**
         * If the {@link AwcService} ends successful this method is called.
         *
         * @param text Text that represents the ended process.
         */
        void onFinishedAwcService(String text);

        /**
         * If the {@link AwcService} ends with an error this method is called.
         *
         * @param text Text that represents the error.
         */
        void onErrorAwcService(String text);

    }
}
