/*
 * Shows a logout confirmation screen: cancel navigates up, and logout, once the calendar write
 * permission check passes, greets the stored user by name in a snackbar, stops both periodic fetch
 * jobs through the activity-scoped VpisViewModel and navigates up.
 */
package de.dravolor.informationapp.feature.settings.vpis.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.dravolor.informationapp.CustomSnackbar;
import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.settings.vpis.data.UserDeviceStorage;
import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.feature.settings.vpis.viewmodel.VpisViewModel;
import de.dravolor.informationapp.util.Config;
import de.dravolor.informationapp.util.Helper;
import de.dravolor.informationapp.util.Permission;

/**
 * This fragment offers a logout functionality for the VPIS calendar sync.
 */
public class LogoutFragment extends Fragment {

    private NavController navController;

    private VpisViewModel viewModel;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are handed on to Permission.requestPermission together with this
        // fragment.
        Permission.requestPermission(this, requestCode, permissions, grantResults);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_logout, container, false);
        // Binding wires the two click handlers below to the layout's buttons.
        ButterKnife.bind(this, view);
        Helper.changeTitle(getActivity(), R.string.title_vpis_logout);
        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);
        // Same activity-scoped lookup as in LoginFragment, so within one activity it gets the same
        // instance that LoginFragment uses.
        viewModel = ViewModelProviders.of(getActivity()).get(VpisViewModel.class);

        return view;
    }

    /**
     * Navigates up.
     */
    @OnClick(R.id.button_logout_cancel)
    void onCancelButtonClicked() {

        navController.navigateUp();
    }

    /**
     * Stops the periodic fetching and navigates up.
     */
    @OnClick(R.id.button_logout_logout)
    void onLogoutButtonClicked() {

        // Without the permission nothing happens: no message, no stopping and no navigation.
        if (Permission.hasCalendarWritePermission(getContext(), this)) {

            // The stored user is read only for the name shown in the message.
            User user = UserDeviceStorage.loadUser(getContext(), Config.VPIS_FILE_USER.toString());
            String username = user.getUsername();
            String messageSuccess = getString(R.string.message_vpis_bye, username);
            CustomSnackbar.showWithoutAction(getView(), messageSuccess);

            // Stops the two periodic jobs that LoginFragment starts after a successful login.
            viewModel.stopFetchingDataPeriodically(getContext());
            viewModel.stopFetchingSemesterUrlPeriodically(getContext());

            navController.navigateUp();
        }
    }
}
