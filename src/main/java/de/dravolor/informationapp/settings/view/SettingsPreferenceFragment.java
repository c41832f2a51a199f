/*
 * Shows the top-level settings screen and turns three of its entries into navigation links.
 * onCreatePreferences loads the preference screen from XML. onCreateView then sets the activity
 * title, finds the navigation controller of the host and attaches a click listener to each entry
 * that navigates to its sub-screen.
 */
package de.dravolor.informationapp.settings.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.util.Helper;

public class SettingsPreferenceFragment extends PreferenceFragmentCompat {

    private Preference appVersionPreference;
    private NavController navController;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.settings_preferencescreen, rootKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Helper.changeTitle(getActivity(), R.string.title_settings);
        // The controller is found through the activity's navigation host view, so that host must
        // exist when this view is created; the click listeners below read this field.
        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);
        setupPreferences();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * This relies on onCreatePreferences having already loaded the screen. Each listener returns
     * true to mark the click as handled, so no default preference handling follows.
     */
    private void setupPreferences(){
        // VPIS
        getPreferenceScreen().findPreference("vpis").setOnPreferenceClickListener(preference -> {
            navController.navigate(R.id.vpisPreferenceFragment);
            return true;
        });

        // Location
        getPreferenceScreen().findPreference("location").setOnPreferenceClickListener(preference -> {
            navController.navigate(R.id.locationPreferenceFragment);
            return true;
        });

        // Miscellaneous
        getPreferenceScreen().findPreference("miscellaneous").setOnPreferenceClickListener(preference -> {
            navController.navigate(R.id.miscellaneousPreferenceFragment);
            return true;
        });
    }
}
