package de.dravolor.informationapp.util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import de.dravolor.informationapp.CustomSnackbar;
import de.dravolor.informationapp.R;

public final class Permission {

    // CONSTRUCT
    /**
     * Constructs a new Permission object.
     */
    private Permission() {}


    // METHODS

    /**
     * Callback per Aufruf, nachdem ein Permission State gecheckt wurde.
     *
     * @param fragment    Das Fragment, in dem der Callback aufgerufen wurde
     * @param requestCode Der definierte RequestCode
     * @param permissions Das Array an zu bearbeitenden Permissions
     * @param grantResult Das Ergenis des Requests
     */
    public static void requestPermission(final Fragment fragment, final int requestCode,
                                         @NonNull final String[] permissions,
                                         @NonNull final int[] grantResult) {

        if (requestCode == Integer.valueOf(Config.VPIS_REQUEST_CODE.toString())) {
            if (grantResult.length > 0) {
                if (grantResult[0] == PackageManager.PERMISSION_DENIED) {
                    // Request wurde NICHT bestätigt
                    if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)) {
                        // "Do not request again" nicht aktiviert, verschiedene Begründungen möglich
                        createPermissionDialog(fragment, requestCode, permissions);
                    } else {
                        // "Do not request again" über Einstellungen verwenden
                        createPermissionSnackbar(fragment);
                    }
                }
            }
        }
    }

    /**
     * Wird aufgerufen, nachdem der der onRequestPermission Callback die Permission als verweigert zurückerhalten hat.
     *
     * @param fragment    Das Fragment, in dem der Callback aufgerufen wurde
     * @param requestCode Der definierte RequestCode
     * @param permissions Das Array an zu bearbeitenden Permissions
     */
    private static void createPermissionDialog(final Fragment fragment, final int requestCode,
                                               @NonNull final String[] permissions) {

        // create new dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setMessage(R.string.message_vpis_accessRequired);
        builder.setTitle(R.string.title_vpis);
        builder.setPositiveButton(R.string.action_vpis_allowAccess,
                (DialogInterface dialog, int which) -> {
                    fragment.requestPermissions(permissions, requestCode);
                }
        );
        builder.setNegativeButton(R.string.action_vpis_cancel, (DialogInterface dialog, int which) -> {
            dialog.dismiss();
        });

        // show dialog
        builder.show();
    }

    /**
     * Wird aufgerufen, nachdem der der onRequestPermission Callback die Permission als permanent verweigert zurückerhalten hat,
     * d.h. der Nutzer hat "Do not request again" im ersten Dialog aktiviert.
     *
     * @param fragment Das Fragment, in dem der Callback aufgerufen wurde
     */
    private static void createPermissionSnackbar(final Fragment fragment) {
        final String text = fragment.getString(R.string.message_vpis_accessRequired);

        // create Snackbar with text and action button
        CustomSnackbar.showWithAction(fragment.getView(), text, R.string.action_vpis_allowAccess, (View view) -> {
            if (fragment.getActivity() != null) {
                // open application details settings
                final Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                final Uri uri = Uri.fromParts("package",
                        fragment.getActivity().getPackageName(), null);
                intent.setData(uri);
                fragment.startActivity(intent);
            }
        });
    }

    public static boolean hasCalendarWritePermission(final Context context, final Fragment fragment) {
        boolean result = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;

        if (!result) {
            // request permission
            fragment.requestPermissions(new String[]{ Manifest.permission.WRITE_CALENDAR },
                    Integer.valueOf(Config.VPIS_REQUEST_CODE.toString()));
        }

        return result;
    }
}
