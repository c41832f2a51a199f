/*
 * Lets the user pick a campus from a list preference and shows the chosen name in its summary.
 * onCreatePreferences loads the screen. onCreateView then attaches a change listener and sets the
 * list to the location read from StorageManager, showing that location's name in the summary.
 */
package de.dravolor.informationapp.settings.view.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.feature.settings.location.model.Location;
import de.dravolor.informationapp.util.Helper;

/**
 * Preference for choosing the campus
 */
public class LocationPreferenceFragment extends PreferenceFragmentCompat {

    private NavController navController;
    private ListPreference selectionListPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.location_preferencescreen, rootKey);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Helper.changeTitle(getActivity(), R.string.title_location);
        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);

        // Selection for Location
        selectionListPreference = getPreferenceScreen().findPreference("location_selection");
        // This runs before the new value is stored, and returning true lets the ListPreference
        // accept and persist it. The summary is rebuilt from the entry label at the value's index.
        // It shows "-" when the value is not among the entry values, because findIndexOfValue then
        // returns -1.
        selectionListPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            // Get and set the name of the new selected value to summary
            int index = selectionListPreference.findIndexOfValue(newValue.toString());
            CharSequence[] entries = selectionListPreference.getEntries();
            String summaryText = index >= 0 ? entries[index].toString() : "-";
            selectionListPreference.setSummary(getString(R.string.summary_location, summaryText));

            return true;
        });

        // Initialize with currently set value
        Location location = StorageManager.fetchLocation(getContext());
        // Selects the entry whose value equals the stored location id; for example, an id at
        // position 2 of the entry values selects the third entry. The summary here uses the stored
        // location's own name, not the list label.
        int index = selectionListPreference.findIndexOfValue(location.getId());
        selectionListPreference.setValueIndex(index);
        selectionListPreference.setSummary(getString(R.string.summary_location, location.getName()));

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
