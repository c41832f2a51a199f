/*
 * Checks that the app opens on the compact room occupancy destination, with Iserlohn and today's
 * date as the toolbar title. It then checks that tapping Mensa and Einstellungen replaces the
 * title, and that settings also becomes the current navigation destination.
 */
package de.dravolor.informationapp;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnRoomOccupancyAndNavigatesToCanteenAndSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        TextView title = activity.findViewById(R.id.textview_main_toolbartitle);

        assertEquals(R.id.compactRoomFragment, Navigation.findNavController(activity, R.id.fragment_navigationhost).getCurrentDestination().getId());
        // The %1$td.%1$tm.%1$tY pattern formats the one date argument three times, as zero-padded
        // day, zero-padded month and four-digit year.
        assertEquals("Iserlohn, " + String.format("%1$td.%1$tm.%1$tY", VpisData.TODAY), title.getText().toString());

        Host.tap(activity.getWindow().getDecorView(), "Mensa");
        assertEquals("Mensa", title.getText().toString());

        Host.tap(activity.getWindow().getDecorView(), "Einstellungen");
        assertEquals("Einstellungen", title.getText().toString());
        assertEquals(R.id.settingsPreferenceFragment, Navigation.findNavController(activity, R.id.fragment_navigationhost).getCurrentDestination().getId());
    }
}
