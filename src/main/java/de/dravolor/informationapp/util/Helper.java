package de.dravolor.informationapp.util;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import de.dravolor.informationapp.R;

public class Helper {

    // METHODS
    /**
     * Change the title in app bar from a FragmentActivity
     *
     * @param activity the FragmentActivity where app bar title should be changed
     * @param newTitle the new title as string resource
     */
    public static final void changeTitle(final FragmentActivity activity, int newTitle) {
        final AppCompatTextView title = getTextViewForTitle(activity);

        if (title != null) {
            title.setText(newTitle);
        }
    }

    private static AppCompatTextView getTextViewForTitle(final FragmentActivity activity) {
        final ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.collapseActionView();

        return actionBar.getCustomView().findViewById(R.id.textview_main_toolbartitle);
    }

    /**
     * Change the title in app bar from a FragmentActivity
     *
     * @param activity the FragmentActivity where app bar title should be changed
     * @param newTitle the new title as string object
     */
    public static final void changeTitle(final FragmentActivity activity, String newTitle) {
        final AppCompatTextView title = getTextViewForTitle(activity);

        if (title != null) {
            title.setText(newTitle);
        }
    }
}
