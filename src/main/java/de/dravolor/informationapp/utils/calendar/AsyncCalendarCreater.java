package de.dravolor.informationapp.utils.calendar;

import android.content.Context;
import android.os.AsyncTask;

import de.dravolor.informationapp.awc.model.project.Project;
import de.dravolor.informationapp.settings.model.platform.Platform;
import de.dravolor.informationapp.utils.App;
import de.dravolor.informationapp.util.AsyncTaskResult;

import java.util.List;

/**
 * Erstellt einen Kalender basierend auf übergebenen {@link Project} nach der übergebenen Anmeldung
 * durch das Verwaltungssystem.
 */
public class AsyncCalendarCreater extends AsyncTask<
        Platform.Name,
        Void,
        AsyncTaskResult<Integer>> {

    /**
     * Details, ob und wenn ja, wie erfolgreich die Ausführung war
     */
    private CalendarCreationListener mListener;
    /**
     * Bezeichnung des Moduls für die funktionalen Veranstaltungen
     */
    private String mModuleName;
    /**
     * Liste aller funktionalen Veranstaltungen
     */
    private List<Project> mProjects;
    /**
     * Text der Fakultätsseite für die strukturellen Veranstaltungen
     */
    private String mCalendarData;

    /**
     * Erzeugt einen {@link AsyncTask}, welcher einen Kalender speichert.
     *  @param listener     Abrufen, das ob und ggf. wie erfolgreiche der {@link AsyncTask} erfolgreich geendet ist
     * @param moduleName   Bezeichnung des Moduls für die funktionalen Veranstaltungen
     * @param projects     Liste aller funktionalen Veranstaltungen
     * @param calendarData Text der Fakultätsseite für die strukturellen Veranstaltungen
     */
    public AsyncCalendarCreater(CalendarCreationListener listener, String moduleName, List<Project> projects, String calendarData) {
        mListener = listener;
        mModuleName = moduleName;
        mProjects = projects;
        mCalendarData = calendarData;
    }

    @Override
    protected AsyncTaskResult<Integer> doInBackground(Platform.Name... platformNames) {

        try {
            // Only the first argument is read, so execute must be given at least one platform
            // name.
            Platform.Name name = platformNames[0];
            Context context = App.getInstance().getApplicationContext();

            // Falls der Kalender erstellt werden konnte, wird die Anzahl der Termine (nicht -1) zurückgegeben
            int returnValue = -1;

            switch (name) {
                case VPIS:
                    // If the input for the requested platform is missing, returnValue stays -1 and
                    // an error is reported.
                    if (mCalendarData != null) {
                        // The old calendar is deleted before the new one is created, so a repeat
                        // run replaces it instead of adding a second calendar. The stored ID is
                        // then overwritten by the create step.
                        CalendarManager.deleteVpisCalendar();
                        returnValue = CalendarManager.createVpisCalendar(context, mCalendarData);
                    }
                    break;

                case AWC:
                    if (mModuleName != null && mProjects != null) {
                        CalendarManager.deleteAwcCalendar();
                        returnValue = CalendarManager.createAwcCalendar(context, mModuleName, mProjects);
                    }
                    break;
                default:
                    break;
            }

            // -1 covers both missing input and an unhandled platform. A count of 0 is a success: a
            // calendar with no events.
            if (returnValue == -1) {
                throw new IllegalArgumentException(name + "-Kalender konnte nicht erzeugt werden");
            }

            return new AsyncTaskResult<>(returnValue);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException becomes an error result. Other exceptions from
            // CalendarManager leave doInBackground uncaught.
            return new AsyncTaskResult<>(e);
        }

    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Integer> asyncTaskResult) {

        // onPostExecute runs on the UI thread, so both listener methods are called there.
        if (asyncTaskResult.getError() != null) {
            String errorMessage = asyncTaskResult.getError().getMessage();
            mListener.onErrorCalendarCreation(errorMessage);
        } else {
            int returnValue = asyncTaskResult.getResult();
            mListener.onFinishedCalendarCreation(returnValue);
        }

    }

    /**
     * Interface, welches über die Ausführung der Erstellung des Kalenders({@code AsyncCalendarCreater}) informiert.
     */
    public interface CalendarCreationListener {

        /**
         * Führt die Aktion nach dem erfolgreichen Anlegen des Kalenders durch
         * @param count Anzahl der im Kalender erstellten Termine
         */
        void onFinishedCalendarCreation(int count);

        /**
         * Führt die Aktion durch, wenn ein Fehler beim Ausführen des
         * {@code AsyncCalendarCreater} aufgetreten ist
         *
         * @param message Spezifische Fehlernachricht, die dabei mit übergeben wurde
         */
        void onErrorCalendarCreation(String message);

    }

}
