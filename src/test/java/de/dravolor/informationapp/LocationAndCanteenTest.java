/*
 * Tests that the location picked under settings is stored and then drives both the canteen web
 * page and the room occupancy list. They also check that the canteen screen switches between its
 * progress, page and error views as WebView callbacks arrive. Each test starts from a MainActivity
 * built over VPIS data that has one Iserlohn ("Is") and one Hagen ("Ha") activity today. The UI is
 * driven through Host helpers that tap visible texts, and the WebViewClient callbacks are called
 * directly through the Robolectric shadow instead of loading real pages.
 */
package de.dravolor.informationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import de.dravolor.informationapp.feature.settings.location.data.LocationDeviceStorage;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationAndCanteenTest {

    private MainActivity activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        // The data is written before the activity is built because the start screen already lists
        // room occupancy. The Hagen row uses room E09, which no Iserlohn row has, so its later
        // appearance proves that the list followed the location change.
        Host.vpis(VpisData.write("1.0",
                "Is\tAnalysis\tVorlesung\tProf. Adler\tR01\t" + VpisData.TODAY + "\t10:00\t11:30\n"
                        + "Ha\tMechanik\tVorlesung\tProf. Ernst\tE09\t" + VpisData.TODAY + "\t08:00\t09:00\n", ""));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        screen = activity.getWindow().getDecorView();
    }

    @Test
    public void aPickedLocationIsStoredAndUsedByCanteenAndRoomOccupancy() {
        // Nothing has been stored yet, so this is the location that loads by default.
        assertEquals("Is", LocationDeviceStorage.loadLocation(activity).getId());

        Host.tap(screen, "Einstellungen");
        Host.tap(screen, "Standort");
        assertTrue(Host.texts(screen).contains("Gewählter Standort: Iserlohn"));
        Host.tap(screen, "Standort");
        Host.tap(Host.root(activity), "Hagen");
        // The pick is saved as the short id, not the display name, under the key
        // location_selection. luedenscheidGetsTheMainCanteenPage writes that same key directly.
        assertEquals("Ha", PreferenceManager.getDefaultSharedPreferences(activity).getString("location_selection", null));
        assertTrue(Host.texts(screen).contains("Gewählter Standort: Hagen"));
        // Leaving settings and reopening Standort checks that the summary is read back from
        // storage and is not only kept by the screen that was open.
        activity.onSupportNavigateUp();
        Host.settle();
        Host.tap(screen, "Standort");
        assertTrue(Host.texts(screen).contains("Gewählter Standort: Hagen"));

        Host.tap(screen, "Mensa");
        WebView web = activity.findViewById(R.id.webview_canteen);
        // The canteen address for a location ends with that location's name, here "Hagen".
        assertEquals("https://www.stwdo.de/mensa-co/fh-suedwestfalen/Hagen", shadowOf(web).getLastLoadedUrl());

        Host.tap(screen, "Raumbelegung");
        // The title joins the location name and today's date as dd.MM.yyyy. Each %1$ specifier
        // reuses the single date argument.
        assertTrue(Host.texts(screen).contains("Hagen, " + String.format("%1$td.%1$tm.%1$tY", VpisData.TODAY)));
        assertTrue(Host.texts(screen).contains("E09"));
    }

    @Test
    public void luedenscheidGetsTheMainCanteenPage() {
        // commit() writes synchronously, so the preference is already in place when the canteen
        // screen opens. For "Ls" the test expects the bare canteen page with no location path
        // appended.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("location_selection", "Ls").commit();
        Host.tap(screen, "Mensa");
        assertEquals("https://www.stwdo.de/mensa-co/", shadowOf((WebView) activity.findViewById(R.id.webview_canteen)).getLastLoadedUrl());
    }

    @Test
    public void canteenShowsProgressThenPageOrError() {
        Host.tap(screen, "Mensa");
        WebView web = activity.findViewById(R.id.webview_canteen);
        View progress = activity.findViewById(R.id.linearlayout_progress);
        View error = activity.findViewById(R.id.linearlayout_error_container);

        // Only the client callbacks are invoked here, so the test checks how the screen reacts to
        // them and does not depend on any real page load.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // The description given here is what the error screen must later show as its message.
        WebResourceError failure = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // a failed image leaves the page shown
        shadowOf(web).getWebViewClient().onReceivedError(web, request(false), failure);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());

        // a failed page keeps its error after WebView reports it finished
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // The error arrives between the start and the finish of the page. The finish call that
        // follows must not switch the page back to visible.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(true), failure);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        // The message shown is the description of the WebResourceError, not its numeric code.
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ((TextView) activity.findViewById(R.id.textview_error_message)).getText().toString());
    }

    /**
     * Builds a fixed GET request with no redirect, no gesture and empty headers. Only
     * isForMainFrame varies, and it decides whether a failure counts as the whole page failing
     * (true) or as a sub-resource failing (false).
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse("https://www.stwdo.de/mensa-co/");
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
