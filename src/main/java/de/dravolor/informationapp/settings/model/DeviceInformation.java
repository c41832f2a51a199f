/*
 * Builds readable descriptions of the app and the device from the app name resource, the installed
 * package's version name and android.os.Build fields. The one-line form joins its sections with "
 * | " and is passed by the calendar code as the User-Agent of its HTTP requests. The several-lines
 * form puts one "Label: value" pair on each line. Both full forms start with the app name, the
 * version from getApplicationVersion and a fixed millisecond value formatted by DateTimeFormatter.
 * All members are static and the private constructor keeps the class from being instantiated.
 */
package de.dravolor.informationapp.settings.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.util.DateTimeFormatter;

/**
 * Klasse zur Bestimmung von Geräteinformationen der Anwendung
 */
public final class DeviceInformation {

    /**
     * Labels written in front of each value, giving pairs such as "SDK: 28".
     */
    private static final String SDK             = "SDK";
    private static final String RELEASE         = "Release";
    private static final String MANUFACTURER    = "Manufacturer";
    private static final String MODEL           = "Model";
    private static final String FINGERPRINT     = "Fingerprint";
    private static final String PRODUCT         = "Product";
    private static final String USER            = "User";

    private DeviceInformation() {

    }

    /*
     * public
     */

    /**
     * Gibt Informationen in mehreren Zeilen zurück
     * @param context Anwendungskontext
     * @return Informationen in mehreren Zeilen
     */
    public static String getFullInformationInSeveralLines(Context context) {
        // Result shape: name, space, version, underscore, formatted timestamp, then lines "SDK:
        // <int>", "Release: ...", "Manufacturer: ..." and "Model: ...". The last line has no
        // trailing newline.
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.app_name)).append(" ").append(getApplicationVersion(context))
                .append("_").append(DateTimeFormatter.getTimestampFormatted(1557994184461L)).append("\n");
        sb.append(SDK)            .append(": ").append(Build.VERSION.SDK_INT)          .append("\n");
        sb.append(RELEASE)        .append(": ").append(Build.VERSION.RELEASE)          .append("\n");
        sb.append(MANUFACTURER)   .append(": ").append(Build.MANUFACTURER)             .append("\n");
        sb.append(MODEL)          .append(": ").append(Build.MODEL);
        return sb.toString();
    }

    /**
     * Bestimmt die Anwendungsversion
     * @param context Anwendungskontext
     * @return Anwendungsversion
     */
    public static String getApplicationVersion(Context context) {
        // Reads the versionName of this app's own package with flags 0. If the package manager
        // cannot find the package, the info_nonexistent text is returned in parentheses, so
        // callers get a string rather than an exception.
        String result;
        PackageManager manager = context.getPackageManager();
        try {
            result = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            result = "(" + context.getString(R.string.info_nonexistent) + ")";
        }
        return result;
    }

    /**
     * Gibt Informationen in einer Zeile zurück
     * @param context Anwendungskontext
     * @return Informationen in einer Zeile
     */
    public static String getFullInformationInOneLine(Context context) {
        // Unlike the multi-line form, the timestamp sits in parentheses directly after the
        // version. An example result is "App 1.2(<timestamp>) | SDK: 28 | Release: 9 |
        // Manufacturer: X | Model: Y | Fingerprint: Z".
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.app_name)).append(" ").append(getApplicationVersion(context))
                .append("(").append(DateTimeFormatter.getTimestampFormatted(1557994184461L)).append(") | ");
        sb.append(getAndroidVersion()).append(" | ");
        sb.append(getDeviceInformation()).append(" | ");
        sb.append(FINGERPRINT).append(": ").append(Build.FINGERPRINT);
        return sb.toString();
    }

    /**
     * Gibt Informationen über die AndroidVersion zurück
     * @return Informationen über die AndroidVersion
     */
    public static String getAndroidVersion() {
        // Joins both values with " | ", for example "SDK: 28 | Release: 9", so the result can be
        // embedded directly into the one-line form.
        StringBuilder sb = new StringBuilder();
        sb.append(SDK)        .append(": ").append(Build.VERSION.SDK_INT)  .append(" | ");
        sb.append(RELEASE)    .append(": ").append(Build.VERSION.RELEASE);
        return sb.toString();
    }

    /**
     * Gibt Informationen über das Gerät zurück
     * @return Informationen über das Gerät
     */
    public static String getDeviceInformation() {
        // Same " | " separator as getAndroidVersion, for example "Manufacturer: X | Model: Y".
        StringBuilder sb = new StringBuilder();
        sb.append(MANUFACTURER) .append(": ").append(Build.MANUFACTURER).append(" | ");
        sb.append(MODEL)   .append(": ").append(Build.MODEL);
        return sb.toString();
    }

}
