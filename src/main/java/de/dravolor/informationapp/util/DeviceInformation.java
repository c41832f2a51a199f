/*
 * Builds diagnostic strings about the app and the device from the package manager and
 * android.os.Build fields. getApplicationVersion supplies the version name. The two
 * full-information methods combine it with the app name, a timestamp from DateTimeFormatter and
 * the Build values. The one-line form reuses getAndroidVersion and getDeviceInformation and joins
 * the parts with " | ".
 */
package de.dravolor.informationapp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import de.dravolor.informationapp.R;

public final class DeviceInformation {

    // constants
    private static final String MANUFACTURER = "Manufacturer";
    private static final String MODEL = "Model";
    private static final String FINGERPRINT = "Fingerprint";
    private static final String USER = "User";
    private static final String PRODUCT = "Product";
    private static final String RELEASE = "Release";
    private static final String SDK = "SDK";


    // CONSTRUCT
    /**
     * Erstellt ein neues Geräte-Informationen Objekt
     */
    private DeviceInformation() {}

    public static String getFullInformationInSeveralLines(final Context context) {
        // The timestamp is formatted from a fixed milliseconds constant rather than the current
        // time, so the suffix after "_" is identical on every call; each device detail goes on its
        // own line.
        return context.getString(R.string.app_name)
                + " " + getApplicationVersion(context)
                + "_" + DateTimeFormatter.getTimestampFormatted(1562236418421L)
                + "\nSDK: " + Build.VERSION.SDK_INT
                + "\nRelease: " + Build.VERSION.RELEASE
                + "\nManufacturer: " + Build.MANUFACTURER
                + "\nModel: " + Build.MODEL;
    }

    public static String getApplicationVersion(Context context) {
        String version;

        try {
            version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            // If the package manager cannot find this package, the version becomes the
            // info_nonexistent text in parentheses, so the caller never sees the exception.
            version = "(" + context.getString(R.string.info_nonexistent) + ")";
        }

        return version;
    }

    public static String getFullInformationInOneLine(final Context context) {
        // Same parts as the multi-line form plus Build.FINGERPRINT, with the fixed timestamp in
        // parentheses directly after the version.
        return context.getString(R.string.app_name)
                + " " + getApplicationVersion(context)
                + "(" + DateTimeFormatter.getTimestampFormatted(1562236418421L) + ")"
                + " | " + getAndroidVersion()
                + " | " + getDeviceInformation()
                + " | " + FINGERPRINT + ": " + Build.FINGERPRINT;
    }

    /**
     * For SDK_INT 29 and release string "10" this yields "SDK: 29 | Release: 10".
     */
    public static String getAndroidVersion() {
        return SDK + ": " + Build.VERSION.SDK_INT
                + " | " + RELEASE + ": " + Build.VERSION.RELEASE;
    }

    public static String getDeviceInformation() {
        return MANUFACTURER + ": " + Build.MANUFACTURER
                + " | " + MODEL + ": " + Build.MODEL;
    }
}
