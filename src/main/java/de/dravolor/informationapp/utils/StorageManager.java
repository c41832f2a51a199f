package de.dravolor.informationapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import de.dravolor.informationapp.settings.model.platform.Platform;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * <p>
 * Verwaltet das Speichern und laden diverser Dateien im lokalen Speicher.
 * </p>
 *
 * <p>Nutzt für Java-Objekte einen {@link FileOutputStream}, jedoch für einfache Daten
 * {@link android.content.SharedPreferences}.</p>
 */
public final class StorageManager {

    // Dateinamen für FileOutputStream-Dateien:
    /**
     * Dateiname für Dateien, die Referenzen und Daten der Hochschulen verwalten
     */
    private static final String FILE_PLATFORMS = "platforms.dat";

    // Dateinamen für SharedPreference-Dateien:
    /**
     * Dateiname für Dateien, die die Benutzernamen verwalten
     */
    private static final String FILE_USERNAMES = "usernames.dat";

    /**
     * Dateiname für Dateien, die VPIS-Daten verwalten
     */
    private static final String FILE_VPIS = "vpis.dat";

    /**
     * Dateiname für Dateien, die AWC-Daten verwalten
     */
    private static final String FILE_AWC = "awc.dat";

    /**
     * Dateiname für Dateien, die Daten des Onboarding verwalten
     */
    private static final String FILE_ONBOARDING = "onboarding.dat";

    /**
     * Key für eine gespeicherte ID eines angelegten Kalendars
     */
    private static final String CALENDAR_ID = "calendarId";

    /**
     * Key für eine gespeicherte Bezeichnung eines angelegten Kalendars
     */
    private static final String CALENDAR_NAME = "calendarName";

    /**
     * Key für die Anzahl der bisherigen Anmeldeversuche
     */
    private static final String LOGIN_ATTEMPTS = "loginAttempts";

    /**
     * Key für einen gespeicherten zeitstempels bis zu welchen ein erneuter Loginversuc vermieden
     * werden sollte
     */
    private static final String NEXT_AVAILABLE_LOGIN_TIME = "loginWaitTime";

    /**
     * Key für Benutzernamen
     */
    private static final String USERNAMES = "usernames";

    /**
     * Key für den Wert für die Prüfung ob der neue OnboardingScreen angezeigt werden soll oder nicht
     */
    private static final String ONBOARDING_STATE = "onboardingState";

    /**
     * Key für einen gespeicherten Zeitstempel der letzten VPIS-Synchronisierung
     */
    private static final String CALENDAR_TIMESTAMP = "calendarTimestamp";

    /**
     * Key für den Updatestatus
     */
    private static final String CALENDAR_UPDATE_STATE = "calendarUpdateState";

    /**
     * Konstruktor zum Verhindern der Objekterzeugung
     */
    private StorageManager() {
    }

    /**
     * Speichert eine Liste der {@link Platform}-Objekte in eine Datei
     *
     * @param platforms Liste mit Platform-Objekten, die gespeichert werden sollen
     */
    public static void savePlatforms(List<Platform> platforms) {
        // The whole list is written as one object, replacing the file each time. If any element
        // cannot be serialized, writeObject throws an IOException that is swallowed below, and
        // nothing usable is saved. Both streams are closed in any case, the object stream first,
        // which flushes its buffer into the file.
        try (FileOutputStream fileOutputStream = App.getContext().openFileOutput(FILE_PLATFORMS, Context.MODE_PRIVATE);
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
            objectOutputStream.writeObject(platforms);
        } catch (IOException e) {
            // Fehler beim Speichern werden ignoriert
        }
    }

    /**
     * Läd die in einer Datei gespeicherte Liste von {@link Platform}-Objekten
     *
     * @return Liste der Hochschulen
     */
    public static List<Platform> loadPlatforms() {
        // Staying null on any failure lets the fallback below cover every case. That includes no
        // file on first start, unreadable content, and a changed Platform class.
        List<Platform> platforms = null;
        try (FileInputStream fileInputStream = App.getContext().openFileInput(FILE_PLATFORMS);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            // The cast is unchecked because of erasure, so element types are not verified here.
            // Wrong contents only fail later, where the elements are used.
            platforms = (List<Platform>) objectInputStream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Fehler beim Laden werden ignoriert, es wird die Standardliste verwendet
        }

        // Falls nicht geladen werden konnte oder die Liste nicht gefüllt ist werden
        // die beiden unterstützten Plattformen verwendet
        if (platforms == null || platforms.isEmpty()) {
            // The default is always VPIS followed by AWC. It is not written back here, so it is
            // rebuilt on every load until savePlatforms is called.
            platforms = new ArrayList<>(2);
            platforms.add(new Platform(Platform.Name.VPIS));
            platforms.add(new Platform(Platform.Name.AWC));
        }

        return platforms;
    }

    /**
     * Speichert die bisherige Anzahl an Versuchen bezüglich des Verwaltungssystems
     *
     * @param attempts Anzahl der Versuche
     */
    public static void saveLoginAttempts(int attempts, Platform.Name name) {
        // Every name except AWC, null included, maps to the VPIS file. Login data therefore shares
        // a file with that platform's calendar data, and deleteAwcFiles/deleteVpisFiles reset it
        // too.
        String fileName = name == Platform.Name.AWC ? FILE_AWC : FILE_VPIS;
        SharedPreferences.Editor editor = App.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();

        editor.putInt(LOGIN_ATTEMPTS, attempts);
        // apply() writes to disk in the background, but the new value is visible at once to later
        // reads in the same process.
        editor.apply();
    }

    /**
     * Läd die Anzahl der Versuche bezüglich des des Verwaltungssystems ein
     *
     * @param name Name des Systems für das die Anmeldedaten gespeichert werden sollen
     * @return Anzahl der bisherigen Versuche
     */
    public static int loadLoginAttempts(Platform.Name name) {
        String fileName = name == Platform.Name.AWC ? FILE_AWC : FILE_VPIS;
        // Returns 0 when nothing was stored or the file was cleared.
        return App.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(LOGIN_ATTEMPTS, 0);
    }

    /**
     * Speichert einen Zeitstempel (als UNIX-Zeit in Millisekunden), bis wohin ein erneuter
     * Anmeldeversuch ausgesetzt werden soll
     *
     * @param loginTimeInMs Zeitstempel ab dann ein neuer Anmeldeversuch ausgeführt werden darf (als UNIX-Zeit in Millisekunden)
     */
    public static void saveNextAvailableLoginTimeInMs(long loginTimeInMs, Platform.Name name) {
        String fileName = name == Platform.Name.AWC ? FILE_AWC : FILE_VPIS;
        SharedPreferences.Editor editor = App.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();

        editor.putLong(NEXT_AVAILABLE_LOGIN_TIME, loginTimeInMs);
        editor.apply();
    }

    /**
     * Läd den Zeitstempel (als UNIX-Zeit in Millisekunden) ein, bis wohin ein erneuter
     * Anmeldeversuch ausgesetzt werden soll
     *
     * @param name Name des Systems für das die Anmeldedaten gespeichert werden sollen
     * @return Zeitstmepel, wann ein neuer Anmeldeversuch ausgeführt werden darf (als UNIX-Zeit in Millisekunden)
     */
    public static long loadNextAvailableLoginTimeInMs(Platform.Name name) {
        String fileName = name == Platform.Name.AWC ? FILE_AWC : FILE_VPIS;
        // The 0 default is a time already in the past, so no wait applies when nothing was stored.
        return App.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(NEXT_AVAILABLE_LOGIN_TIME, 0);
    }

    /**
     * Speichert die ID und Bezeichnung des funktionalen Kalenders
     *
     * @param id   ID des funktionalen Kalenders
     * @param name Bezeichnung des funktionalen Kalenders
     */
    public static void saveAwcCalendar(long id, String name) {
        // ID and name go through one editor, so both are applied together.
        SharedPreferences.Editor editor = App.getContext().getSharedPreferences(FILE_AWC, Context.MODE_PRIVATE).edit();

        editor.putLong(CALENDAR_ID, id);
        editor.putString(CALENDAR_NAME, name);
        editor.apply();
    }

    /**
     * Läd die ID des funktionalen Kalenders
     *
     * @return ID des funktionalen Kalenders. Falls keiner angelegt wurde, kommt -1 zurück.
     */
    public static long loadAwcCalendarId() {
        // -1 is the "no calendar" marker that CalendarManager.deleteCalendar checks before
        // deleting.
        return App.getContext().getSharedPreferences(FILE_AWC, Context.MODE_PRIVATE).getLong(CALENDAR_ID, -1);
    }

    /**
     * Läd die Bezeichnung des funktionalen Kalenders
     *
     * @return Bezeichnung des funktionalen Kalenders. Wurde kein Name gespeichert, kommt "N/A" zurück.
     */
    public static String loadAwcCalendarName() {
        return App.getContext().getSharedPreferences(FILE_AWC, Context.MODE_PRIVATE).getString(CALENDAR_NAME, "N/A");
    }

    /**
     * Löscht alle Daten bezgl. AWC
     */
    public static void deleteAwcFiles() {
        // This also removes the login attempts and wait time, because they live in the same file
        // as the calendar ID and name.
        App.getContext().getSharedPreferences(FILE_AWC, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Speichert die ID und Bezeichnung des strukturellen Kalenders
     *
     * @param id   ID des strukturellen Kalenders
     * @param name Bezeichnung des strukturellen Kalenders
     */
    public static void saveVpisCalendar(long id, String name) {
        SharedPreferences.Editor editor = App.getContext().getSharedPreferences(FILE_VPIS, Context.MODE_PRIVATE).edit();

        editor.putLong(CALENDAR_ID, id);
        editor.putString(CALENDAR_NAME, name);
        editor.apply();
    }

    /**
     * Speichert einen Zeitstempel für die letzten VPIS-Synchronisierung
     *
     * @param timestamp Zeitstempel der letzten Synchronisierung
     */
    public static void saveVpisTimestamp(String timestamp) {
        SharedPreferences.Editor editor = App.getContext().getSharedPreferences(FILE_VPIS, Context.MODE_PRIVATE).edit();

        editor.putString(CALENDAR_TIMESTAMP, timestamp);
        editor.apply();
    }

    /**
     * Speichert den Updatestatus des strukturellen Kalenders
     *
     * @param state aktueller Updatestatus
     */
    public static void saveVpisCalendarUpdateState(boolean state) {
        SharedPreferences.Editor editor = App.getContext().getSharedPreferences(FILE_VPIS, Context.MODE_PRIVATE).edit();

        editor.putBoolean(CALENDAR_UPDATE_STATE, state);
        editor.apply();
    }

    /**
     * Läd die ID des strukturellen Kalenders
     *
     * @return ID des strukturellen Kalenders. Falls keiner angelegt wurde, kommt -1 zurück.
     */
    public static long loadVpisCalendarId() {
        return App.getContext().getSharedPreferences(FILE_VPIS, Context.MODE_PRIVATE).getLong(CALENDAR_ID, -1);
    }

    /**
     * Läd die Bezeichnung des strukturellen Kalenders
     *
     * @return Bezeichnung des strukturellen Kalenders. Wurde kein Name gespeichert, kommt "N/A" zurück.
     */
    public static String loadVpisCalendarName() {
        return App.getContext().getSharedPreferences(FILE_VPIS, Context.MODE_PRIVATE).getString(CALENDAR_NAME, "N/A");
    }

    /**
     * Läd den Zeitstempel der letzten Aktualisierung
     *
     * @return Wann die Daten zuletzt aktualisiert wurden
     */
    public static String loadVpisTimestamp() {
        // Returns an empty string if no synchronisation was ever saved.
        return App.getContext().getSharedPreferences(FILE_VPIS, Context.MODE_PRIVATE).getString(CALENDAR_TIMESTAMP, "");
    }

    /**
     * Läd den aktuellen Updatestatus
     *
     * @return Status für die Prüfung, ob die alten Daten aktualisiert werden müssen oder nicht
     */

    public static boolean loadVpisCalendarUpdateState() {
         // Returns false when never stored or after deleteVpisFiles.
         return App.getContext().getSharedPreferences(FILE_VPIS, Context.MODE_PRIVATE).getBoolean(CALENDAR_UPDATE_STATE, false);
    }

    /**
     * Löscht alle Daten bezgl. VPIS
     */
    public static void deleteVpisFiles() {
        // This also removes the VPIS login attempts and wait time, which share this file.
        App.getContext().getSharedPreferences(FILE_VPIS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Speichert die Flag, ob das Onboarding bereits angezeigt wurde.
     */
    public static void saveOnboardingState(boolean state) {
        App.getContext().getSharedPreferences(FILE_ONBOARDING, Context.MODE_PRIVATE)
                .edit().putBoolean(ONBOARDING_STATE, state).apply();
    }

    /**
     * Lädt die Flag, ob ein neuer OnboardingScreen angezeigt werden soll oder nicht.
     * @return Flag, ob der OnboardingScreen angezeigt werden soll oder nicht.
     */
    public static boolean loadOnboardingState() {
        // Returns false before the first save.
        return App.getContext().getSharedPreferences(FILE_ONBOARDING, Context.MODE_PRIVATE)
                .getBoolean(ONBOARDING_STATE, false);
    }

    /**
     * Fügt einen Benutzernamen der Liste der vorher eingebenen Benutzernamen hinzu
     *
     * @param username neuer Benutzername
     */
    public static void addUsername(String username) {
        SharedPreferences sharedPreferences = App.getContext().getSharedPreferences(FILE_USERNAMES, Context.MODE_PRIVATE);
        // Kopie anlegen, da das von getStringSet gelieferte Set nicht verändert werden darf
        Set<String> usernames = new TreeSet<>(sharedPreferences.getStringSet(USERNAMES, new TreeSet<>()));
        // The TreeSet keeps names sorted and drops duplicates, so adding an existing name changes
        // nothing.
        usernames.add(username);
        sharedPreferences.edit().putStringSet(USERNAMES, usernames).apply();
    }

    /**
     * Läd alle vorher eingegebenen Benutzernamen als String-Array
     *
     * @return String-Array mit allen Benutzernamen
     */
    public static String[] loadUsernames() {
        Set<String> usernames = App.getContext().getSharedPreferences(FILE_USERNAMES, Context.MODE_PRIVATE)
                .getStringSet(USERNAMES, new TreeSet<String>());

        // With no names stored, the default empty set gives an empty array, never null.
        String[] returnArray = new String[usernames.size()];
        usernames.toArray(returnArray);

        return returnArray;
    }

}
