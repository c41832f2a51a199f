package de.dravolor.informationapp.feature.settings.miscellaneous.data;

import android.content.Context;
import android.content.SharedPreferences;

import de.dravolor.informationapp.feature.settings.miscellaneous.model.Version;
import de.dravolor.informationapp.util.Config;

/**
 * Saving and loading version from device memory.
 */
public final class VersionDeviceStorage
{
    private VersionDeviceStorage()
    {
    }

    /**
     * Saves new app version to device.
     * @param context Context required to save the preferences
     * @param version Latest app version
     */
    public static void persistInstalledAppVersion(Context context, Version version)
    {
        // Load and persist must use the same file and key from Config to see each other's value.
        final SharedPreferences settings = context.getSharedPreferences(Config.GENERAL_FILE_SETTINGS.toString(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString(Config.SETTINGS_APPVERSION_LATEST.toString(), version.getLatestVersion());
        editor.apply();
    }

    /**
     * Loads saved app version from device.
     * @param context Context required to retrieve the saved preferences
     * @return App version
     */
    public static Version loadInstalledAppVersion(Context context)
    {
        final SharedPreferences settings = context.getSharedPreferences(Config.GENERAL_FILE_SETTINGS.toString(), Context.MODE_PRIVATE);
        // When nothing has been stored yet, the Config.EMPTY string is handed to Version.
        final String version = settings.getString(Config.SETTINGS_APPVERSION_LATEST.toString(), Config.EMPTY.toString());
        return new Version(context, version);
    }
}
