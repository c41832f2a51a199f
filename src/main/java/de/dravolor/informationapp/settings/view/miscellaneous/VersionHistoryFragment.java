/*
 * Lists release notes as collapsible sections. onViewCreated calls addVersion once per release.
 * Each call inflates an item layout, fills its title button and up to three text views from string
 * resources, and appends the item to a container found through the activity. The title button
 * shows or hides the item's content and swaps the arrow icon to match.
 */
package de.dravolor.informationapp.settings.view.miscellaneous;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.ButterKnife;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.util.Helper;

/**
 * Version history of the app.
 */
public class VersionHistoryFragment extends Fragment {

    private NavController navController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the view from xml layout file
        View view = inflater.inflate(R.layout.fragment_versionhistory, container, false);
        ButterKnife.bind(this, view);
        Helper.changeTitle(getActivity(), R.string.title_versionHistory);
        navController =
                Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);

        // Back pressed handling
        getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                navController.navigateUp();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Items are appended in call order, so the first call here is listed at the top.
        addVersion(R.string.action_versionHistory_210, R.string.message_versionHistory_210Functionalities,
                R.string.message_versionHistory_210Improvements, R.string.message_versionHistory_210Bugfixes);
        // This release passes 0 for improvements and bugfixes, so only its functionality text is
        // set.
        addVersion(R.string.action_versionHistory_200, R.string.message_versionHistory_200Functionalities,
                0, 0);
    }

    private void addVersion(int textResId_title, int textResId_functionality, int textResId_improvements, int textResId_bugfixes){
        // The container is found through the activity, not this fragment's view, so it must be in
        // the activity's current view hierarchy.
        LinearLayoutCompat linearLayout = getActivity().findViewById(R.id.versionhistory_linearlayout);

        // Inflate the compound linear layout
        LinearLayoutCompat compoundLinearLayout = (LinearLayoutCompat) getActivity().getLayoutInflater().inflate(
                R.layout.linearlayout_versionhistory_item, linearLayout, false);

        AppCompatButton collapseButton = compoundLinearLayout.findViewById(R.id.version_button);

        // Set button text and custom image on onClick listener
        collapseButton.setText(textResId_title);
        // The item starts with the down arrow, the icon the listener below uses for hidden
        // content.
        collapseButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vector_arrowdown, 0);
        collapseButton.setOnClickListener(v -> {
            LinearLayoutCompat button_layout = compoundLinearLayout.findViewById(R.id.content_linearlayout);
            // Any visibility other than VISIBLE, including INVISIBLE, counts as collapsed and
            // expands on click.
            if (button_layout.getVisibility() == View.VISIBLE) {
                button_layout.setVisibility(View.GONE);
                collapseButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vector_arrowdown, 0);
            } else {
                button_layout.setVisibility(View.VISIBLE);
                collapseButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vector_arrowup, 0);
            }
        });

        // Set version description. Values of 0 are skipped.
        if(textResId_functionality!=0){
            TextView functionalityView = compoundLinearLayout.findViewById(R.id.functionality_textview);
            functionalityView.setText(textResId_functionality);
        }
        if(textResId_improvements!=0){
            TextView improvementView = compoundLinearLayout.findViewById(R.id.improvements_textview);
            improvementView.setText(textResId_improvements);
        }

        if(textResId_bugfixes!=0){
            TextView bugfixesView = compoundLinearLayout.findViewById(R.id.bugfixes_textview);
            bugfixesView.setText(textResId_bugfixes);
        }

        linearLayout.addView(compoundLinearLayout);
    }
}
