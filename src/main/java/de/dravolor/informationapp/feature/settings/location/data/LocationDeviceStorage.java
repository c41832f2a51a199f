package de.dravolor.informationapp.feature.settings.location.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.settings.location.model.Location;

import java.util.Arrays;

/**
 * Saving and loading FH-SWF location from device memory.
 */
public final class LocationDeviceStorage
{
    /**
     * This id must be one of location_values for loadLocation to find a name.
     */
    public static final String DEFAULT_LOCATION_ID = "Is";

    private LocationDeviceStorage()
    {
    }

    /**
     * Loads saved location from device.
     * @param context Context required to retrieve the saved preferences
     * @return Location with ID and name
     */
    public static Location loadLocation(Context context)
    {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the "location_selection" key that the location ListPreference writes to the
        // default preferences. Falls back to DEFAULT_LOCATION_ID when nothing is stored.
        String locationId = sharedPreferences.getString("location_selection", DEFAULT_LOCATION_ID);

        final String[] values = context.getResources().getStringArray(R.array.location_values);
        int locationPosition = -1;

        // location_values and location_entries are parallel arrays: the index of the id in the
        // values picks the display name at the same index. If the id appears more than once, the
        // last match wins.
        for (int i = 0; i < values.length; i++)
        {
            if (locationId.equals(values[i]))
                locationPosition = i;
        }

        // An id that is no longer offered falls back to the default location.
        if (locationPosition == -1)
        {
            locationId = DEFAULT_LOCATION_ID;
            locationPosition = Arrays.asList(values).indexOf(locationId);
        }

        String locationName = context.getResources().getStringArray(R.array.location_entries)[locationPosition];
        return new Location(locationId, locationName);
    }
}
