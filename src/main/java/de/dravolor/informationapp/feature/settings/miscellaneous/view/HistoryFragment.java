/*
 * Shows a fixed list of version entries, each as a button that expands or collapses its own
 * description section. onCreateView inflates the screen and sets the title. onViewCreated then
 * calls addVersion once per entry. Each call inflates an item, fills only the text sections whose
 * resource id is non-zero, wires the toggle, and appends the item to the list container.
 */
package de.dravolor.informationapp.feature.settings.miscellaneous.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** View for showing the version history */
public class HistoryFragment extends Fragment {

    private NavController navController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_versionhistory, container, false);
        ButterKnife.bind(this, view);
        Helper.changeTitle(getActivity(), R.string.title_versionHistory);
        navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Entries appear in call order, because each addVersion call appends to the end of the
        // container. A 0 is passed for any section that version has no text for.
        addVersion(R.string.action_versionHistory_220, 0,
                R.string.message_versionHistory_220Improvements, 0);
        addVersion(R.string.action_versionHistory_210, R.string.message_versionHistory_210Functionalities,
                R.string.message_versionHistory_210Improvements, R.string.message_versionHistory_210Bugfixes);
        addVersion(R.string.action_versionHistory_200, R.string.message_versionHistory_200Functionalities,
                0, 0);
    }

    /** Creates a button for every version and adds an {@link View.OnClickListener} for expanding to show its contents
     *
     * @param titleId The version's title
     * @param functionalityId The (new) functionality descriptions
     * @param improvementsId The improvements descriptions
     * @param bugfixesId The bugfixes descriptions
     */
    private void addVersion(int titleId, int functionalityId, int improvementsId, int bugfixesId) {

        // The container is found through the activity, not through the fragment's view. This only
        // works once the fragment's layout is in the activity's hierarchy, which is why the calls
        // happen in onViewCreated; from onCreateView the lookup would find nothing.
        LinearLayoutCompat versionHistoryLayout = getActivity().findViewById(R.id.versionhistory_linearlayout);
        // Inflating with the parent but attachToRoot false gives the item the container's layout
        // params, while the actual add happens only at the end of this method.
        LinearLayoutCompat itemLayout = (LinearLayoutCompat) getActivity().getLayoutInflater().inflate(R.layout.linearlayout_versionhistory_item, versionHistoryLayout, false);

        AppCompatButton button = itemLayout.findViewById(R.id.version_button);
        button.setText(titleId);
        // Items start collapsed, so the button starts with the down arrow.
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vector_arrowdown, 0);

        // The listener captures this item's layout and button, so a click toggles only its own
        // entry.
        button.setOnClickListener(view -> {

            LinearLayoutCompat contentLayout = itemLayout.findViewById(R.id.content_linearlayout);

            // A visible section becomes GONE, taking no space, and gets the down arrow. Any other
            // state, including INVISIBLE, becomes VISIBLE with the up arrow.
            if (contentLayout.getVisibility() == View.VISIBLE) {
                contentLayout.setVisibility(View.GONE);
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vector_arrowdown, 0);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vector_arrowup, 0);
            }
        });

        // 0 is never a valid resource id, so it serves as "no text". A skipped section keeps the
        // visibility from the item layout. For example, the first call passes 0 for functionality
        // and bugfixes, so only the improvements text is set and shown.
        if (functionalityId != 0) {
            ((TextView) itemLayout.findViewById(R.id.functionality_textview)).setText(functionalityId);
            itemLayout.findViewById(R.id.functionality_textview).setVisibility(View.VISIBLE);
        }
        if (improvementsId != 0) {
            ((TextView) itemLayout.findViewById(R.id.improvements_textview)).setText(improvementsId);
            itemLayout.findViewById(R.id.improvements_textview).setVisibility(View.VISIBLE);
        }
        if (bugfixesId != 0) {
            ((TextView) itemLayout.findViewById(R.id.bugfixes_textview)).setText(bugfixesId);
            itemLayout.findViewById(R.id.bugfixes_textview).setVisibility(View.VISIBLE);
        }

        // Adding the item only after it is fully configured means it appears with its texts and
        // listener already in place.
        versionHistoryLayout.addView(itemLayout);
    }
}
