/*
 * Tests the settings section "Sonstiges": the check against the latest version that the server
 * reports, the notification raised when its alarm fires, the feedback mail intent, the version
 * history that opens and closes, and the information screen with its links. setUp resets the
 * receiver's static alarm flag, calls Host.workManager and only then builds the activity.
 * openMiscellaneous writes VPIS data carrying the wanted latest version and navigates to the
 * section. The installed version that the assertions expect is 2.2.0.
 */
package de.dravolor.informationapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import de.dravolor.informationapp.feature.settings.miscellaneous.data.VersionBroadcastReceiver;
import de.dravolor.informationapp.feature.settings.miscellaneous.data.VersionFetcher;
import de.dravolor.informationapp.util.Config;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiscellaneousTest {

    private MainActivity activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        // a new app process: the receiver has set no alarm yet
        Field alarmSet = VersionBroadcastReceiver.class.getDeclaredField("alarmSet");
        alarmSet.setAccessible(true);
        // null is passed as the target because alarmSet is static. Without this reset, a value set
        // in an earlier test would carry over into this one.
        alarmSet.set(null, false);
        Host.workManager();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        screen = activity.getWindow().getDecorView();
    }

    /**
     * Only the version file matters to these tests, so the activity and user data are empty. The
     * data is written after the activity exists and is read only when the version is fetched.
     */
    private void openMiscellaneous(String latestVersion) throws Exception {
        Host.vpis(VpisData.write(latestVersion, "", ""));
        Host.tap(screen, "Einstellungen");
        Host.tap(screen, "Sonstiges");
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void anOutdatedVersionIsShownAndItsAlarmNotifies() throws Exception {
        openMiscellaneous("3.0.0");
        // Before any fetch, the current version is shown as a dash.
        assertTrue(Host.texts(screen).contains("Installiert: 2.2.0\nAktuell: -"));

        Host.tap(screen, "App-Version");
        // Tapping App-Version first shows a waiting text. The result appears only after the
        // scheduled work has run.
        assertTrue(Host.texts(screen).contains("Version wird abgefragt …"));
        Host.runScheduledWork();
        assertTrue(Host.texts(screen).contains("Installiert: 2.2.0\nAktuell: 3.0.0\nEine neuere Version ist verfügbar.\n\nDownload im Intranet der Hochschule."));
        // With 3.0.0 newer than the installed 2.2.0, the screen already reports an update. The
        // notification still waits until the alarm fires.
        assertTrue(notifications().isEmpty());

        Host.fireAlarms();
        assertEquals(1, notifications().size());
        // Exactly one notification is posted, and its title names the newer version.
        assertEquals("Version 3.0.0 verfügbar", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theInstalledVersionIsCurrentAndNotNotified() throws Exception {
        openMiscellaneous("2.2.0");
        // App-Version is never tapped here. The alarms alone must leave the screen reporting the
        // current version and post no notification when the versions are equal.
        Host.fireAlarms();

        assertTrue(notifications().isEmpty());
        assertTrue(Host.texts(screen).contains("Installiert: 2.2.0\nAktuell: 2.2.0\nDie App ist auf dem neuesten Stand."));
    }

    @Test
    public void aMissingVersionTagIsAnError() throws Exception {
        // The answer is a vpisapp document that has a term but no version element. fetchVersion
        // must reject it with an IllegalArgumentException, and an IOException is rethrown as
        // AssertionError so that a transport failure fails the test instead of passing for the
        // expected error.
        Host.withAnswer("<vpisapp><term begin=\"2000-01-01\" end=\"2000-02-01\">T</term></vpisapp>", () -> {
            try {
                VersionFetcher.fetchVersion(activity);
                fail();
            } catch (IllegalArgumentException expected) {
                assertEquals("Tag 'versionElements' is empty", expected.getMessage());
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void feedbackWritesAnEmailWithTheDeviceInformation() throws Exception {
        // A mail app with a mailto SENDTO filter is registered on the Robolectric package manager
        // so that the feedback intent resolves to an activity.
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, mail);
        openMiscellaneous("2.2.0");

        Host.tap(screen, "Feedback");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertArrayEquals(new String[] {Config.EMAIL_RECEIVER.toString()}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(Config.EMAIL_SUBJECT.toString(), intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body carries the app name and installed version followed by an underscore.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains("Informationsapp 2.2.0_"));
    }

    @Test
    public void historyOpensAndClosesAVersionsTexts() throws Exception {
        openMiscellaneous("2.2.0");
        Host.tap(screen, "Versionsverlauf");
        // The header comes first, then the versions from newest to oldest.
        assertEquals(List.of("Versionsverlauf", "Version 2.2.0", "Version 2.1.0", "Version 2.0.0"), Host.texts(screen).subList(0, 4));

        // Tapping the same version entry a second time closes its texts again.
        Host.tap(screen, "Version 2.1.0");
        assertTrue(Host.texts(screen).contains("Behoben: Absturz beim Wechsel des Datums"));
        Host.tap(screen, "Version 2.1.0");
        assertTrue(!Host.texts(screen).contains("Behoben: Absturz beim Wechsel des Datums"));
    }

    @Test
    public void informationShowsTheVersionAndLinks() throws Exception {
        openMiscellaneous("2.2.0");
        Host.tap(screen, "Informationen");

        // Only the start of the version line is checked: the version and the beginning of its
        // release date in parentheses.
        assertTrue(((TextView) activity.findViewById(R.id.textview_information_version)).getText().toString().startsWith("Version 2.2.0 (2019-07-0"));
        TextView jsoup = activity.findViewById(R.id.textview_information_credit_jsoup);
        assertTrue(jsoup.getMovementMethod() instanceof LinkMovementMethod);
        // The credit text must be clickable through LinkMovementMethod and hold a URLSpan.
        // Clicking that span must start an ACTION_VIEW intent for the same address.
        URLSpan[] links = ((Spanned) jsoup.getText()).getSpans(0, jsoup.getText().length(), URLSpan.class);
        assertEquals("https://jsoup.org", links[0].getURL());
        links[0].onClick(jsoup);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://jsoup.org", opened.getDataString());
    }
}
