/*
 * Shows the location picker. It inflates the preference XML and sets the list's selection and
 * summary from the location LocationDeviceStorage loads. It also rewrites the summary whenever the
 * user picks another entry. The list uses the key location_selection, which is the key
 * LocationDeviceStorage reads, so the stored choice and the shown selection refer to the same
 * value.
 */
package de.dravolor.informationapp.feature.settings.location.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.settings.location.data.LocationDeviceStorage;
import de.dravolor.informationapp.feature.settings.location.model.Location;
import de.dravolor.informationapp.util.Helper;

public class LocationPreferenceFragment extends PreferenceFragmentCompat
{
    private ListPreference selectionListPreference;

    private NavController navController;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        setPreferencesFromResource(R.xml.location_preferencescreen, rootKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Helper.changeTitle(getActivity(), R.string.title_location);

        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);
        // The lookup works here because onCreatePreferences has already inflated the screen.
        selectionListPreference = getPreferenceScreen().findPreference("location_selection");

        selectionListPreference.setOnPreferenceChangeListener((preference, newValue) ->
        {
            // Maps the new value to its display entry. A value not in the list gives index -1, and
            // the summary then shows a dash.
            int index = selectionListPreference.findIndexOfValue(newValue.toString());
            CharSequence[] entries = selectionListPreference.getEntries();
            String text = index >= 0 ? entries[index].toString() : "-";

            selectionListPreference.setSummary(getString(R.string.summary_location, text));

            // Returning true lets the preference store the new value.
            return true;
        });

        // loadLocation replaces an unknown stored id with the default, so locationIndex is valid
        // whenever the default id appears in this list.
        final Location location = LocationDeviceStorage.loadLocation(getContext());
        final int locationIndex = selectionListPreference.findIndexOfValue(location.getId());

        selectionListPreference.setValueIndex(locationIndex);
        selectionListPreference.setSummary(getString(R.string.summary_location, location.getName()));
        // Empty button texts hide the dialog's confirm and cancel buttons, so tapping an entry
        // applies it directly.
        selectionListPreference.setPositiveButtonText("");
        selectionListPreference.setNegativeButtonText("");

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
