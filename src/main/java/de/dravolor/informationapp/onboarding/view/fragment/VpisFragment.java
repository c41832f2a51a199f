package de.dravolor.informationapp.onboarding.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.dravolor.informationapp.R;

/**
 * A custom {@link Fragment} used for the onboarding
 * and contains information about the service's vpis.
 */
public class VpisFragment extends Fragment {

    // -------------------------------------------------------------
    // Overrides
    // -------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Return the View for this Fragment
        return inflater.inflate(R.layout.fragment_onboarding_vpis, container, false);
    }
}
