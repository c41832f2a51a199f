package de.dravolor.informationapp.feature.settings.miscellaneous.model;

import android.content.Context;

import de.dravolor.informationapp.util.DeviceInformation;

/**
 * The latest app version known from the server beside the version installed on this device.
 */
public class Version
{
    private String latestVersion;
    private String installedVersion;

    public Version(Context context, String latestVersion)
    {
        this.latestVersion = latestVersion;
        this.installedVersion = DeviceInformation.getApplicationVersion(context);
    }

    public String getLatestVersion()
    {
        return latestVersion;
    }

    public String getInstalledVersion()
    {
        return installedVersion;
    }
}
