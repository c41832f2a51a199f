package de.dravolor.informationapp.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * <p>Unterstützt bei der Prüfung von übergebenen Objekten.</p>
 */
public final class Validation {

    /**
     * Verhindert Instanziierung
     */
    private Validation() {
    }

    /**
     * Prüft eine Liste von {@link List}-Objekten auf Gültigkeit
     * (not {@code null} und {@code not empty}).
     *
     * @param lists Zu prüfende Liste von Objekten
     * @return {@code true}, wenn alle Objekte gültig sind, ansonsten {@code false}
     */
    public static boolean areListsValid(List<?>... lists) {

        // Wird null übergeben wird ebenfalls mit false gesprungen, da dies auch nicht gültig ist.
        boolean state = lists != null && lists.length != 0;

        // The loop stops at the first null or empty list and state then stays false. For example,
        // (a, null, b) returns false without looking at b. A call with no arguments also returns
        // false.
        for (int i = 0; state && i < lists.length; i++) {
            List<?> list = lists[i];
            if (list != null && !list.isEmpty()) {
                state = true;
            } else {
                state = false;
            }
        }

        return state;

    }

    /**
     * <p>Prüft, ob die übergeben {@link String} nicht {@code null}, nicht leer und überein den vorgegebenen
     * 24-Stunden-Zeitformat von "HH:mm" besteht.</p>
     *
     * @param time {@link String}, welche auf Gültigkeit geprüft werden soll
     * @return {@code true}, wenn die Eingabe gültig entspricht, ansonsten {@code false}
     */
    public static boolean isTimeValid(String time) {

        // Parsing still runs after a failed string check. For null input, time.trim() throws a
        // NullPointerException that the catch below turns into false.
        boolean validCheck = areStringsValid(time);

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.GERMAN);
        // Non-lenient parsing rejects out-of-range fields such as "25:00" or "12:60" instead of
        // rolling them over.
        dateFormat.setLenient(false);
        try {

            // Hier wird versucht die gegebene String-Zeit auf Gültigkeit in dem spezifizierten Sinne zu prüfen
            // Dabei werden mit trim() führende und folgende Leerzeichen abgeschnitten
            // Text after the time makes it invalid.
            ParsePosition position = new ParsePosition(0);
            if (dateFormat.parse(time.trim(), position) == null || position.getIndex() != time.trim().length()) {
                validCheck = false;
            }
        } catch (Exception e) {
            validCheck = false;
        }
        return validCheck;
    }

    /**
     * <p>Prüft, ob die übergeben {@link String} nicht {@code null}, nicht leer und überein den vorgegebenen
     * Datumsformat von "yyyy-MM-dd" besteht.</p>
     *
     * @param date {@link String}, welche auf Gültigkeit geprüft werden soll
     * @return {@code true}, wenn die Eingabe gültig entspricht, ansonsten {@code false}
     */
    public static boolean isDateValid(String date) {

        boolean validCheck = areStringsValid(date);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
        // Non-lenient parsing rejects dates like "2021-02-30" or month 13 instead of rolling them
        // into the next month.
        dateFormat.setLenient(false);
        try {

            // Hier wird versucht das gegebene String-Datum auf Gültigkeit in dem spezifizierten Sinne zu prüfen
            // Text after the date makes it invalid.
            ParsePosition position = new ParsePosition(0);
            if (dateFormat.parse(date.trim(), position) == null || position.getIndex() != date.trim().length()) {
                validCheck = false;
            }
        } catch (Exception e) {
            validCheck = false;
        }
        return validCheck;

    }

    /**
     * Prüft eine Liste von {@link String}-Objekten auf Gültigkeit
     * (not {@code null} und {@code not empty}).
     *
     * @param strings Zu prüfende Liste von Objekten
     * @return {@code true}, wenn alle Strings gültig sind, ansonsten {@code false}
     */
    public static boolean areStringsValid(String... strings) {

        // Wird null übergeben wird ebenfalls mit false gesprungen, da dies auch nicht gültig ist.
        boolean state = strings != null && strings.length != 0;

        // Same short-circuit as areListsValid: the first null or empty string ends the loop with
        // false.
        for (int i = 0; state && i < strings.length; i++) {
            String string = strings[i];
            if (string != null && !string.isEmpty()) {
                state = true;
            } else {
                state = false;
            }
        }

        return state;

    }

}
