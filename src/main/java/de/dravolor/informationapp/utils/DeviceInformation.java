package de.dravolor.informationapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.utils.formatter.StringFormatter;

/**
 * Klasse für Geräte- und Versionsinformationen.
 */
public final class DeviceInformation {

    /** Klassenzugriff wird verweigert. Nur statischer Zugriff. */
    private DeviceInformation() {
    }

    /**
     * Ermittelt die Anwendungsversion.
     *
     * @return    Version der Anwendung
     */
    public static String getApplicationVersion() {
        String version;

        try {
            Context context = App.getInstance().getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            // Flags 0 are enough, because only versionName is read.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException eX) {
            // The fallback is the localized "unavailable" text in parentheses. AsyncVersionCheck
            // compares the remote version against this string as well.
            version = StringFormatter.create("(", App.getInstance().getString(R.string.unavailable), ")");
        }

        return version;
    }

    /** Keys für Informationstexte. */
    private static final String SDK = "SDK";
    private static final String RELEASE = "Release";

    /**
     * Ermittelt die Android Informationen.
     *
     * @return  das Endformat für die Android-Informationen
     */
    @SuppressWarnings("WeakerAccess")
    public static String getAndroidInformation() {
        // Example: "SDK: 27\nRelease: 8.1.0". These labels are fixed, unlike the localized ones in
        // getDeviceInformation.
        return StringFormatter.create(
            SDK, ": ", String.valueOf(Build.VERSION.SDK_INT), "\n",
            RELEASE, ": ", Build.VERSION.RELEASE
        );
    }

    /**
     * Ermittelt die Geräteinformation.
     *
     * @return  das Endformat für die Geräteinformation
     */
    @SuppressWarnings("WeakerAccess")
    public static String getDeviceInformation() {
        String manufacturer     = App.getInstance().getString(R.string.manufacturer);
        String model            = App.getInstance().getString(R.string.model);
        String product          = App.getInstance().getString(R.string.product);

        return StringFormatter.create(
            manufacturer, ": ", Build.MANUFACTURER, "\n",
            model, ": ", Build.MODEL, "\n",
            product, ": ", Build.PRODUCT
        );
    }

    /**
     * Ermittelt die Android-, Geräte und Versionsinformationen (Kompakt).
     *
     * @return    Android-, Geräte- und Versionsinformationen
     */
    public static String getCompactOverallInformation() {
        // Example: "Informationsapp/1.0 (Android 8.1.0; Maker Model1/product1 Build/ABC123)".
        // Authentication sends this as the User-Agent.
        return "Informationsapp/" + getApplicationVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + "/" + Build.PRODUCT + " Build/" + Build.ID + ")";
    }
}
