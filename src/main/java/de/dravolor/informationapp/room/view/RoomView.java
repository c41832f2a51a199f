/*
 * Activity that shows room occupancy. It builds on MainActivity with the room layout and title. On
 * Android versions below Marshmallow it loads a web page into a CustomWebView, with today's date
 * added to the address. On newer versions it creates a RoomPresenter, passing in itself. The
 * presenter can then call back into the public helpers here: the error snackbar, layout
 * transitions, the rotate animation and the date picker. When a date is picked, the fragment calls
 * onPickedDate, which resets the app bar title and asks the presenter to fetch occupancy for that
 * day.
 */
package de.dravolor.informationapp.room.view;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.room.presenter.RoomPresenter;
import de.dravolor.informationapp.room.view.fragment.DatePickerFragment;
import de.dravolor.informationapp.utils.Helper;
import de.dravolor.informationapp.utils.constants.General;
import de.dravolor.informationapp.util.DateTimeFormatter;
import de.dravolor.informationapp.utils.formatter.StringFormatter;
import de.dravolor.informationapp.utils.views.CustomProgressDialog;
import de.dravolor.informationapp.utils.views.CustomSnackbar;
import de.dravolor.informationapp.utils.views.CustomWebView;
import de.dravolor.informationapp.utils.views.MainActivity;

/**
 * Implementing DatePickerListener lets the DatePickerFragment shown by showDatePickerDialog
 * deliver the chosen date to onPickedDate.
 */
public class RoomView extends MainActivity implements DatePickerFragment.DatePickerListener
{
    /**
     * These public fields are filled by ButterKnife.bind in onCreate, so they are null before that
     * call.
     */
    @BindView(R.id.room_recyclerView) public RecyclerView mRecyclerView;
    @BindView(R.id.datePicker_fab) public FloatingActionButton mDatePickerButton;

    private static final String TAG = RoomView.class.getSimpleName();

    /**
     * This query parameter name is placed between the base address and the current date in
     * createUrl.
     */
    private static final String URL_TAG = "&Tag=";

    /**
     * Assigned only on Marshmallow or newer; below that, onCreate takes the web view path and
     * leaves it unset.
     */
    private RoomPresenter mPresenter;

    /**
     * Created in onCreate and handed to CustomWebView, which receives it for the loading message.
     */
    public ProgressDialog mProgressDialog;

    public RoomView()
    {
        // The layout and app bar title resources go to MainActivity, which is responsible for
        // applying them.
        super(R.layout.activity_room, R.string.roomOccupancy);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Index of the room entry in the bottom navigation bar
        setupBottomNavigationBar(this, savedInstanceState, 2);
        // This call populates the @BindView fields from the activity's views.
        ButterKnife.bind(this);

        mProgressDialog = new CustomProgressDialog(this);

        // The version check picks the display path: a plain web page for older systems, the
        // presenter for Marshmallow and later.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            //Code for devices with lower android system version
            setupWebsite();
        }
        else
        {
            mPresenter = new RoomPresenter(this);
        }
    }

    /**
     * Code for android versions with version code lower than marshmallow.
     */
    private void setupWebsite()
    {
        // Without a connection nothing is loaded; the user sees a snackbar instead.
        if (Helper.isOnline())
        {
            final String loadingMessage = StringFormatter.create(getString(R.string.loadingRoomOccupancyForToday), ".");
            final String url = createUrl();

            new CustomWebView(this, R.id.room_webView, mProgressDialog)
                    .loadWebsite(loadingMessage, url);
        }
        else
        {
            showOccurredError(StringFormatter.create(getString(R.string.noInternetConnectionAvailable), "."));
        }
    }

    @NonNull
    private static String createUrl()
    {
        // The base query, the tag parameter and DateTimeFormatter.getCurrentDate() are combined,
        // so the page always opens on the day the activity starts.
        return StringFormatter.create("https://timetable.campus.example/SS2017/raum.php3?Standort=Is&Auswahl=Uebersicht&Template=2011",
                URL_TAG, DateTimeFormatter.getCurrentDate());
    }

    public void showOccurredError(String message)
    {
        // The snackbar is anchored to the coordinator layout, so it needs the activity's content
        // view to be set.
        CustomSnackbar.show(findViewById(R.id.roomCoordinatorLayout), message);
    }

    @Override
    public void setAppBarTitleDirectly(String title)
    {
        super.setAppBarTitleDirectly(title);
    }

    public void setViewTransition()
    {
        final AutoTransition autoTransition = new AutoTransition();
        autoTransition.setDuration(General.TRANSITION_DURATION_IN_MS);

        // Only layout changes made after this call under the coordinator layout are animated, each
        // over General.TRANSITION_DURATION_IN_MS.
        TransitionManager.beginDelayedTransition(findViewById(R.id.roomCoordinatorLayout), autoTransition);
    }

    public Animation getRotateButtonAnimation()
    {
        // A new Animation instance is loaded from resources on every call.
        return AnimationUtils.loadAnimation(this, R.anim.rotate_button);
    }

    @Override
    public void onPickedDate(int year, int month, int dayOfMonth)
    {
        // The title is reset before the new fetch starts, so the previous day's title is not left
        // in place.
        resetAppBarTitle();

        mPresenter.fetchRoomOccupancy(year, month, dayOfMonth);
    }

    public void showDatePickerDialog()
    {
        final DatePickerFragment datePickerFragment = new DatePickerFragment();
        // TAG serves as the fragment tag in the fragment manager.
        datePickerFragment.show(getFragmentManager(), TAG);
    }
}
