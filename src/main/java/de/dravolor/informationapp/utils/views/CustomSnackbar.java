package de.dravolor.informationapp.utils.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import de.dravolor.informationapp.R;

public final class CustomSnackbar {
    /**
     * Display time grows with message length: MS_PER_ROW for each started block of
     * CHARACTERS_PER_ROW characters.
     */
    private static final int MS_PER_ROW = 2000;
    private static final int CHARACTERS_PER_ROW = 50;

    private CustomSnackbar() {
    }

    /**
     * Method, which creates a customized Snackbar and shows it.
     * <p>
     * To create a correct Snackbar, it is required to call this function, rather than creating it via Snackbar.make
     * itself.
     * </p>
     *
     * @param parent  The parent widget of the Snackbar.
     * @param message The message, which should be displayed within the Snackbar.
     */
    public static void show(View parent, final CharSequence message) {
        // Without a parent, nothing is shown and no error is raised.
        if (parent != null) {
            // Example: 120 characters give (120 / 50 + 1) * 2000 = 6000 ms. An empty message still
            // gets 2000 ms. A null message throws.
            final Snackbar snackbar = Snackbar.make(parent, message, (message.length() / CHARACTERS_PER_ROW + 1) * MS_PER_ROW);
            final TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);

            // Lifts the default line limit so long messages are not cut off.
            textView.setMaxLines(Integer.MAX_VALUE);

            snackbar.show();
        }
    }

    /**
     * Method, which creates a customized Snackbar for permission requests and shows it.
     * <p>
     * To create a correct Snackbar, it is required to call this function, rather than creating it via Snackbar.make
     * itself.
     * </p>
     *
     * @param parent   The parent widget of the Snackbar.
     * @param message  The message, which should be displayed within the Snackbar.
     * @param settings The settings keyword
     * @param activity The current activity.
     */
    public static void showForPermission(View parent, final CharSequence message, final CharSequence settings, final Activity activity) {
        if (parent != null) {
            final Snackbar snackbar = Snackbar.make(parent, message, Snackbar.LENGTH_LONG);
            final TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);

            textView.setMaxLines(Integer.MAX_VALUE);

            snackbar.setAction(settings, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null activity, the action button does nothing.
                    if (activity != null) {
                        Intent settingsIntent = new Intent();

                        // Opens the system app details screen for this package, where the user can
                        // grant the permission.
                        settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

                        settingsIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));

                        activity.startActivity(settingsIntent);
                    }
                }
            });

            snackbar.show();
        }
    }
}
