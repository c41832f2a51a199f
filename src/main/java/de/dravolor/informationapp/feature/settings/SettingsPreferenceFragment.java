/*
 * Builds the main settings screen from an XML preference resource. Three entries, keyed vpis,
 * location and miscellaneous, become navigation links to their sub-screens. onCreatePreferences
 * inflates the preferences before onCreateView runs, and onCreateView relies on this when it looks
 * the entries up and attaches click listeners before handing off to the superclass.
 */
package de.dravolor.informationapp.feature.settings;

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

/**
 * {@link PreferenceFragmentCompat} of main settings screen.
 */
public class SettingsPreferenceFragment extends PreferenceFragmentCompat
{
    private Preference appVersionPreference;

    private NavController navController;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        setPreferencesFromResource(R.xml.settings_preferencescreen, rootKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Looks up the NavController from the activity's navigation host, so this fragment must be
        // shown in an activity that contains that host view.
        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);

        Helper.changeTitle(getActivity(), R.string.title_settings);

        // Runs after the preference screen exists, because each lookup below reads from it by key.
        setupPreferences();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupPreferences()
    {
        // Each key must exist in the XML resource, since findPreference returns null for an
        // unknown key.
        final Preference vpisPreference = getPreferenceScreen().findPreference("vpis");
        vpisPreference.setOnPreferenceClickListener(preference ->
        {
            navController.navigate(R.id.vpisPreferenceFragment);

            // Returning true marks the click as handled, so no other click handling follows.
            return true;
        });

        final Preference locationPreference = getPreferenceScreen().findPreference("location");
        locationPreference.setOnPreferenceClickListener(preference ->
        {
            navController.navigate(R.id.locationPreferenceFragment);

            return true;
        });

        final Preference miscellaneousPreference = getPreferenceScreen().findPreference("miscellaneous");
        miscellaneousPreference.setOnPreferenceClickListener(preference ->
        {
            navController.navigate(R.id.miscellaneousPreferenceFragment);

            return true;
        });
    }
}
