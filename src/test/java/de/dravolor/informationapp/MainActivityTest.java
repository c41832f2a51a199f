package de.dravolor.informationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnRoomOccupancyAndNavigatesToCanteenAndSettings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = activity.findViewById(R.id.textview_main_toolbartitle);
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("Iserlohn, "));
        assertEquals(R.id.compactRoomFragment, Navigation.findNavController(activity, R.id.fragment_navigationhost).getCurrentDestination().getId());

        BottomNavigationView bottom = activity.findViewById(R.id.bottomnavigation_main);
        bottom.setSelectedItemId(R.id.canteenFragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mensa", title.getText().toString());

        bottom.setSelectedItemId(R.id.settingsPreferenceFragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Einstellungen", title.getText().toString());
    }
}
