/*
 * Drives the logout screen. The logout button reads the stored user only to greet it by name,
 * stops both periodic fetch jobs through the activity-scoped view model, and navigates up. The
 * back button and cancel only navigate up. The stored user is read but never written here.
 */
package de.dravolor.informationapp.settings.view.vpis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.dravolor.informationapp.CustomSnackbar;
import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.settings.viewmodel.VpisViewModel;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.Helper;

public class LogoutFragment extends Fragment {

    private NavController navController;
    private VpisViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logout, container, false);
        ButterKnife.bind(this, view);
        Helper.changeTitle(getActivity(), R.string.title_vpis_logout);
        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);
        // Activity scope gives the same view model that the login screen used to start the jobs.
        viewModel = ViewModelProviders.of(getActivity()).get(VpisViewModel.class);
        // Register custom back button implementation
        getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                navController.navigateUp();
            }
        });
        return view;
    }

    @OnClick(R.id.button_logout_cancel)
    void onCancelButtonClicked() {
        navController.navigateUp();
    }

    @OnClick(R.id.button_logout_logout)
    void onLogoutButtonClicked() {
        // Read only to show the username in the goodbye message.
        User user = StorageManager.fetchUser(getContext(), Config.VPIS_FILE_USER.toString());
        String message = getString(R.string.message_vpis_bye, user.getUsername());
        CustomSnackbar.showWithoutAction(getView(), message);
        // Stops the two periodic jobs that a successful login starts.
        viewModel.stopFetchingDataPeriodically(getContext());
        viewModel.stopFetchingSemesterUrlPeriodically(getContext());
        navController.navigateUp();
    }
}
