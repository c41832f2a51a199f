package de.dravolor.informationapp.utils.calendar;

import android.os.AsyncTask;

import de.dravolor.informationapp.settings.model.platform.Platform;
import de.dravolor.informationapp.util.AsyncTaskResult;

/**
 * Löscht asynchron einen bereits erstellten Kalender.
 */
public class AsyncCalendarDeleter
        extends AsyncTask<
        Platform.Name,              // Übergebenes Verwaltungssystem
        Void,                          // Fortschrittsprozent, wird hier nicht genutzt
        AsyncTaskResult<Void>> {    // Gibt entweder den Fehler zurück oder nichts

    /**
     * Details, ob und wenn ja, wie erfolgreich die Ausführung war
     */
    private CalendarDeletionListener mListener;

    /**
     * Erzeugt einen {@link AsyncTask}, welcher einen Kalender löscht.
     */
    public AsyncCalendarDeleter(CalendarDeletionListener listener) {
        mListener = listener;
    }

    @Override
    protected AsyncTaskResult<Void> doInBackground(Platform.Name... platformNames) {

        try {
            // Only the first argument is read, so execute must be given at least one platform
            // name.
            Platform.Name name = platformNames[0];

            switch (name) {
                case VPIS:
                    CalendarManager.deleteVpisCalendar();
                    break;

                case AWC:
                    CalendarManager.deleteAwcCalendar();
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            return new AsyncTaskResult<>(e);
        }

        // A successful run yields null instead of a result object.
        return null;
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Void> voidAsyncTaskResult) {
        // Only a successful run, which yields null, is reported as finished; an error result is not.
        if (voidAsyncTaskResult == null) {
            mListener.onFinishedCalendarDeletion();
        }
    }

    /**
     * Interface, welches über die Ausführung der Löschung des Kalenders({@code AsyncCalendarDeleter}) informiert.
     */
    public interface CalendarDeletionListener {

        /**
         * Führt die Aktion nach dem erfolgreichen Löschens des Kalenders durch.
         */
        void onFinishedCalendarDeletion();

    }
}
