/*
 * Runs the AWC activity: it creates the presenter, shows the compact project list fragment, and on
 * selection swaps in the detailed fragment, which the presenter then fills. Fragment callbacks
 * reach the presenter through this class, and the presenter in turn builds its widgets with the
 * card getters and inflaters here. The card getters search the detailed fragment's root, which
 * onShowDetailedProject stores just before the presenter fills the cards. A back stack listener
 * keeps the up arrow in step with whether the detailed view is showing.
 */
package de.dravolor.informationapp.awc.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.awc.presenter.AwcPresenter;
import de.dravolor.informationapp.awc.presenter.CompactProjectAdapter;
import de.dravolor.informationapp.awc.view.fragment.CompactProjectFragment;
import de.dravolor.informationapp.awc.view.fragment.DetailedProjectFragment;
import de.dravolor.informationapp.settings.view.SettingsView;
import de.dravolor.informationapp.utils.views.MainActivity;

/**
 * Class creating the Activity and Lifecycle Methods that are used to display the information.
 * Fragments and the different Views are called via this class.
 */
public class AwcView extends MainActivity implements
        CompactProjectFragment.CompactProjectListener,
        DetailedProjectFragment.DetailedProjectListener,
        FragmentManager.OnBackStackChangedListener {
    private AwcPresenter mPresenter;
    private View mDetailedProjectFragment;

    public AwcView() {
        super(R.layout.activity_awc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created before any fragment is added, and it may already send the user
        // to settings and finish this activity.
        mPresenter = new AwcPresenter(this);

        setupBottomNavigationBar(this, savedInstanceState, 0);

        if (findViewById(R.id.awc_fragmentContainer) != null) {
            // Only on a fresh start; after recreation the fragment manager restores the fragments
            // it already had, so adding the list again would stack a second copy.
            if (savedInstanceState == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                CompactProjectFragment compactProjectFragment = CompactProjectFragment.newInstance();
                transaction.add(R.id.awc_fragmentContainer, compactProjectFragment);
                transaction.commit();
            }
        }

        // Registered after the first fragment is added, and followed by displayHomeUp so the arrow
        // also matches the restored back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        displayHomeUp();
    }

    private void displayHomeUp() {
        if (getSupportActionBar() != null) {
            // The first list fragment is added without the back stack, so a count above zero means
            // a detailed fragment is showing and the up arrow is needed.
            boolean activateHomeUp = getSupportFragmentManager().getBackStackEntryCount() > 0;
            getSupportActionBar().setDisplayHomeAsUpEnabled(activateHomeUp);
        }
    }

    @Override
    public void setAppBarTitleDirectly(String title) {
        super.setAppBarTitleDirectly(title);
    }

    @Override
    public void setAppBarTitle(String title) {
        super.setAppBarTitle(title);
    }

    public void startSettingsActivity() {
        Intent intent = new Intent(this, SettingsView.class);
        startActivity(intent);
        // Finishing removes this activity, so going back from settings does not return here.
        finish();
    }

    public TableLayout getAppointmentsCard() {
        // Depends on onShowDetailedProject having stored the detailed fragment's view before this
        // is called; the other card getters depend on it the same way.
        return mDetailedProjectFragment.findViewById(R.id.appointmentsCard_tableLayout);
    }

    public LinearLayoutCompat getStudentsCard() {
        return mDetailedProjectFragment.findViewById(R.id.studentsCard_linearLayout);
    }

    public LinearLayoutCompat getOutlineCard() {
        return mDetailedProjectFragment.findViewById(R.id.outlineCard_linearLayout);
    }

    public LinearLayoutCompat getBackgroundCard() {
        return mDetailedProjectFragment.findViewById(R.id.backgroundCard_linearLayout);
    }

    public LinearLayoutCompat getStateCard() {
        return mDetailedProjectFragment.findViewById(R.id.stateCard_linearLayout);
    }

    public TableRow inflateTableRow() {
        // Inflated without a parent, so the row takes no layout parameters from any container
        // until it is added to one.
        return (TableRow) getLayoutInflater().inflate(R.layout.card_tablerow, null);
    }

    public TextView inflateTextViewAlignedCentered() {
        return (TextView) getLayoutInflater().inflate(R.layout.card_centered_textview, null);
    }

    public TextView inflateTextViewAlignedLeft() {
        return (TextView) getLayoutInflater().inflate(R.layout.card_left_textview, null);
    }

    @Override
    public void onBackStackChanged() {
        displayHomeUp();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up pops the detailed fragment and restores the app bar title that
        // fillDetailedProjectCards replaced with the project title.
        getSupportFragmentManager().popBackStack();
        resetAppBarTitle();
        return true;
    }

    @Override
    public CompactProjectAdapter onCreatingProjectAdapter() {
        return mPresenter.createProjectAdapter();
    }

    @Override
    public void onSelectProject(String id) {
        replaceFragment(DetailedProjectFragment.newInstance(id));
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Implement a small animation for the transition between fragments
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);

        transaction.replace(R.id.awc_fragmentContainer, fragment);
        // Adding to the back stack lets back or up return to the list; the entry is named after
        // the fragment's class.
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
    }

    @Override
    public void onShowDetailedProject(String id, View detailedProjectFragment) {
        // Stored first because the presenter immediately reads the card layouts through the
        // getters that search this view.
        mDetailedProjectFragment = detailedProjectFragment;
        mPresenter.fillDetailedProjectCards(id);
    }
}
