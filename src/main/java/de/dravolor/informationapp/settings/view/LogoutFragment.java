/*
 * Confirms a logout. The logout button stops the periodic data fetching through the
 * activity-scoped SettingsViewModel and then navigates up; cancel and back both just navigate up.
 * The layout has no bound fields, so ButterKnife.bind only attaches the two click handlers.
 */
package de.dravolor.informationapp.settings.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.viewmodel.SettingsViewModel;
import de.dravolor.informationapp.util.Helper;

public class LogoutFragment extends Fragment {

    private NavController navController;
    private SettingsViewModel viewModel;

    public LogoutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logout, container, false);
        ButterKnife.bind(this, view);

        Helper.changeTitle(getActivity(), R.string.vpis_logout_title);

        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);
        // Scoped to the activity, so this is the instance any fragment of the same activity gets
        // when it asks for SettingsViewModel, including the login screen when hosted there.
        viewModel = ViewModelProviders.of(getActivity()).get(SettingsViewModel.class);

        getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                navController.navigateUp();
            }
        });

        return view;
    }

    @OnClick(R.id.button_logout_cancel)
    void onCancelClicked() {
        navController.navigateUp();
    }

    @OnClick(R.id.button_logout_logout)
    void onLogoutClicked() {
        // Stopping comes before navigateUp, while getContext still returns the attached context.
        viewModel.stopFetchingDataPeriodically(getContext());
        navController.navigateUp();
    }
}
