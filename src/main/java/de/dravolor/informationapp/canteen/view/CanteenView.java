/*
 * Shows the canteen menu screen: on creation it builds a progress dialog, sets up the bottom
 * navigation, and then either loads the canteen web page into a web view or, when offline, shows a
 * snackbar and resets the app bar title. When online, the dialog and a loading message are handed
 * to CustomWebView for the page load. The layout and title resources are passed up to MainActivity
 * through the constructor.
 */
package de.dravolor.informationapp.canteen.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.utils.Helper;
import de.dravolor.informationapp.utils.formatter.StringFormatter;
import de.dravolor.informationapp.utils.views.CustomProgressDialog;
import de.dravolor.informationapp.utils.views.CustomSnackbar;
import de.dravolor.informationapp.utils.views.CustomWebView;
import de.dravolor.informationapp.utils.views.MainActivity;

/**
 * Presents all the functionality of the canteen menu.
 *
 * @see MainActivity
 */
public class CanteenView extends MainActivity
{
    private ProgressDialog mProgressDialog;

    public CanteenView()
    {
        super(R.layout.activity_canteen, R.string.canteenMenu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must be created before setupWebsite runs, because the online branch passes this dialog
        // to CustomWebView.
        mProgressDialog = new CustomProgressDialog(this);

        setupBottomNavigationBar(this, savedInstanceState, 1);

        setupWebsite();
    }

    /**
     * Sets-up the websites including all variable texts.
     * If application is offline, an alternative message will be displayed instead.
     */
    private void setupWebsite()
    {
        // Connectivity is checked only once per onCreate, so the page is not loaded later if the
        // connection returns.
        if (Helper.isOnline())
        {
            String progressBarMessage = StringFormatter.create(getString(R.string.loadingCanteenMenuForToday), ".");

            new CustomWebView(this, R.id.canteen_webView, mProgressDialog)
                    .loadWebsite(progressBarMessage, "https://www.stwdo.de/mensa-co/fh-suedwestfalen/iserlohn");
        }
        else // if application is currently offline, display alternative message
        {
            CoordinatorLayout coordinatorLayout = findViewById(R.id.canteenCoordinatorLayout);
            String snackbarMessage = getString(R.string.noInternetConnectionAvailable);

            CustomSnackbar.show(coordinatorLayout, StringFormatter.create(snackbarMessage, "."));

            resetAppBarTitle();
        }
    }
}
