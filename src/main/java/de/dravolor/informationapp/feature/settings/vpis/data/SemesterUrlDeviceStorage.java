/*
 * Keeps the semester and its url as two strings in the private shared preferences file named by
 * Config.GENERAL_FILE_SETTINGS. persistSemesterUrl writes both, and loadSemesterUrl reads them
 * with "-" for any missing key. resetSemesterUrl overwrites both with Config.EMPTY, which
 * CalendarCreater.fetchUrl treats as the signal to fetch the url from the web again.
 */
package de.dravolor.informationapp.feature.settings.vpis.data;

import android.content.Context;
import android.content.SharedPreferences;

import de.dravolor.informationapp.feature.settings.vpis.model.SemesterUrl;
import de.dravolor.informationapp.util.Config;

public final class SemesterUrlDeviceStorage {

    private SemesterUrlDeviceStorage() {
    }

    public static void persistSemesterUrl(Context context, SemesterUrl semesterUrl) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Config.GENERAL_FILE_SETTINGS.toString(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Config.SETTINGS_SEMESTERURL_SEMESTER.toString(), semesterUrl.getSemester());
        editor.putString(Config.SETTINGS_SEMESTERURL_URL.toString(), semesterUrl.getUrl());
        // apply writes to disk asynchronously but updates the in-memory values at once, so a
        // following load in the same process already sees them.
        editor.apply();
    }

    public static SemesterUrl loadSemesterUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Config.GENERAL_FILE_SETTINGS.toString(), Context.MODE_PRIVATE);
        String semester = sharedPreferences.getString(Config.SETTINGS_SEMESTERURL_SEMESTER.toString(), "-");
        // "-" is returned for a key never written; after a reset the stored value is Config.EMPTY
        // instead.
        String url = sharedPreferences.getString(Config.SETTINGS_SEMESTERURL_URL.toString(), "-");
        return new SemesterUrl(semester, url);
    }

    public static void resetSemesterUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Config.GENERAL_FILE_SETTINGS.toString(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Config.SETTINGS_SEMESTERURL_SEMESTER.toString(), Config.EMPTY.toString());
        editor.putString(Config.SETTINGS_SEMESTERURL_URL.toString(), Config.EMPTY.toString());
        // Both keys are overwritten rather than removed, so a later load returns Config.EMPTY, not
        // the "-" default.
        editor.apply();
    }
}
