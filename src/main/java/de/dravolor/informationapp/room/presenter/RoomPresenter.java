package de.dravolor.informationapp.room.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.room.model.RoomModel;
import de.dravolor.informationapp.room.model.data.AsyncRoomParser;
import de.dravolor.informationapp.room.view.RoomView;
import de.dravolor.informationapp.utils.App;
import de.dravolor.informationapp.utils.Helper;
import de.dravolor.informationapp.util.DateTimeFormatter;
import de.dravolor.informationapp.utils.formatter.NumberFormatter;
import de.dravolor.informationapp.utils.formatter.StringFormatter;
import de.dravolor.informationapp.utils.views.Divider;

import java.util.List;
import java.util.Map;

/**
 * The RoomPresenter ({@link RoomPresenter}), part of the MVP design-pattern.
 * It contains only related Presenter data-handlings (by implementing the callback of the
 * {@link AsyncRoomParser}) and calls for the {@link RoomView} the methods,
 * finally process the data from the {@link RoomModel} and pass it eventually to the
 * {@link RoomView}.
 */
public class RoomPresenter implements AsyncRoomParser.AsyncRoomParserListener {

    /**
     * The view's fields are read directly and must already be initialised, because the constructor
     * configures them and starts a fetch at once.
     */
    private RoomView mView;
    private RoomModel mModel;
    /**
     * Sent as the Tag query parameter and also shown in the progress message, title and error
     * texts. The picker path builds it as day.month.year.
     */
    private String mDate;

    // -------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------

    /**
     * Constructor of the RoomPresenter.
     *
     * @param view the RoomView to deploy the data on.
     */
    public RoomPresenter(RoomView view) {

        // Bind the View and communicate through this one
        this.mView = view;

        // Creating an instance of the RoomModel
        this.mModel = new RoomModel();

        // Set the current date
        mDate = DateTimeFormatter.getCurrentDate();

        // Setup the RecyclerView
        setupRecyclerView();

        // Setup the DatePicker-Button
        setupDatePickerButton();

        // Start the call to the parser
        fetchRoomOccupancy();
    }

    // -------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------

    /**
     * Sets up the RecyclerView of the RoomView.
     */
    private void setupRecyclerView() {

        // Content changes do not resize the RecyclerView itself, so it can skip a full relayout on
        // adapter updates.
        mView.mRecyclerView.setHasFixedSize(true);

        mView.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button reappears once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mView.mDatePickerButton.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int xAxis, int yAxis) {

                // && binds tighter than ||, so this reads yAxis > 0 || (yAxis < 0 && shown). Any
                // downward scroll hides the button; an upward scroll hides it only while it is
                // shown.
                if (yAxis > 0 || yAxis < 0 && mView.mDatePickerButton.isShown()) {
                    mView.mDatePickerButton.hide();
                }
            }
        });

        // Setup the layoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(App.getInstance());
        // The layout manager uses the application instance as its context, not the view's own
        // context.
        mView.mRecyclerView.setLayoutManager(layoutManager);

        // Setup the RecyclerView ItemDecoration for adding Dividers
        Divider dividerItemDecoration = new Divider(
                mView.mRecyclerView.getContext(),
                layoutManager.getOrientation());
        // The divider follows the layout manager's orientation, vertical by default.
        mView.mRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Sets up the DatePicker-Button of the RoomView.
     */
    private void setupDatePickerButton() {
        mView.mDatePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.showDatePickerDialog();
            }
        });
    }

    /**
     * Fetches the room occupancy from the VPIS-server and listens
     * to it. The call to the server is made via an {@link AsyncRoomParser} thread,
     * which gets also handled by the RoomModel.
     */
    private void fetchRoomOccupancy() {

        // Check for internet connectivity before starting the Thread
        if (Helper.isOnline()) {

            // Connectivity is checked only here; server timeouts are reported by the parser.
            // onStartAsyncRoomParser already runs inside this call, before it returns.
            mModel.fetchDataAsync(mDate, this);
        } else {
            // There is no Internet connection...
            final String noInternetConnectionAvailable = App.getInstance().getString(R.string.noInternetConnectionAvailable);
            // The offline path fires no parser callbacks, so the progress dialog and button
            // animation are left untouched.
            final String errorMessage = StringFormatter.create(noInternetConnectionAvailable, ".");

            // Show an error message
            mView.showOccurredError(errorMessage);

            // ...and hide the RecyclerView
            mView.mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes the selected date to the RoomModel
     * and fetches the new data.
     *
     * @param year        the selected year.
     * @param monthOfYear the selected month.
     * @param dayOfMonth  the selected day.
     */
    public void fetchRoomOccupancy(int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is used as given, with no offset added here, so the caller passes the month
        // in the form the query should carry.
        final String day = NumberFormatter.parseNumber(dayOfMonth);
        final String month = NumberFormatter.parseNumber(monthOfYear);
        // Overwritten before fetching, so the URL, progress message and title all use the new
        // date. It stays changed even when offline.
        mDate = StringFormatter.create(day, ".", month, ".", String.valueOf(year));

        fetchRoomOccupancy();
    }

    // -------------------------------------------------------------
    // Callback-methods
    // -------------------------------------------------------------

    @Override
    public void onStartAsyncRoomParser() {

        // Create the message to display
        final String theOccupiedRoomsFor = App.getInstance().getString(R.string.theOccupiedRoomsFor);
        final String fetched = App.getInstance().getString(R.string.fetched);
        // For example "<theOccupiedRoomsFor> <date> <fetched>." as the dialog title.
        final String message = StringFormatter.create(theOccupiedRoomsFor, " ", mDate, " ", fetched, ".");

        // Show the ProgressDialog with the created message
        showProgressDialog(message);

        // Hide the RecyclerView while parsing
        mView.mRecyclerView.setVisibility(View.INVISIBLE);

        // The button spins while loading; onFinishedAsyncRoomParser and onErrorAsyncRoomParser
        // clear the animation.
        startButtonAnimation();
    }

    @Override
    public void onFinishedAsyncRoomParser(Map<String, List<String>> result) {

        // Set the title directly
        final String roomOccupancyOn = App.getInstance().getString(R.string.roomOccupancyOn);
        // For example "<roomOccupancyOn> <date>".
        String title = StringFormatter.create(roomOccupancyOn, " ", mDate);
        mView.setAppBarTitleDirectly(title);

        // Now set the result of the RecyclerView
        setResult(result);

        // Finally dismiss the ProgressDialog
        dismissProgressDialog();

        // With the finishing of the parser
        // start a transition by using a View-Crossfading
        mView.setViewTransition();

        stopButtonAnimation();
    }

    /**
     * The previous adapter stays set but hidden, and the app bar title keeps the last successful
     * date.
     */
    @Override
    public void onErrorAsyncRoomParser(String errorMessage) {

        // Dismiss the ProgressDialog-popup...
        dismissProgressDialog();

        // ...and show a message to the user on what happened
        mView.showOccurredError(errorMessage);

        // Hide the RecyclerView
        mView.mRecyclerView.setVisibility(View.INVISIBLE);

        stopButtonAnimation();
    }


    /**
     * Sets the result to the RecyclerView
     *
     * @param result the result to set to the View
     */
    private void setResult(Map<String, List<String>> result) {

        // Populate the RecyclerView with your Adapter
        RoomAdapter adapter = new RoomAdapter(result);
        // Each result gets a new adapter, which replaces the old one together with its key
        // snapshot.
        mView.mRecyclerView.setAdapter(adapter);

        // Show the RecyclerView again and populate the content onscreen
        mView.mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses the ProgressDialog of the RoomView.
     */
    private void dismissProgressDialog() {
        // Stop the ProgressDialog
        if (mView.mProgressDialog.isShowing()) {
            // The isShowing guard makes a repeated dismiss do nothing.
            mView.mProgressDialog.dismiss();
        }
    }

    /**
     * Stops the animation of the Button of the RoomView.
     */
    private void stopButtonAnimation() {
        // Stop the Animation of the DatePicker-Button
        if (mView.mDatePickerButton != null) {
            // Same null guard as in startButtonAnimation, since the button may not be initialised
            // yet.
            mView.mDatePickerButton.clearAnimation();
        }
    }

    /**
     * Displays a ProgressDialog while fetching data from the server.
     */
    private void showProgressDialog(String message) {
        // Set the message to show to the ProgressDialog
        mView.mProgressDialog.setTitle(message);

        // Finally show the ProgressDialog
        mView.mProgressDialog.show();
    }

    /**
     * Starts the animation of the Button of the RoomView.
     */
    private void startButtonAnimation() {
        // Start the Animation of the DatePicker-Button
        // Note: Just execute if the mDatePickerButton is initialized at this moment
        if (mView.mDatePickerButton != null) {

            // Create an instance of the Animation
            Animation rotate = mView.getRotateButtonAnimation();

            // Start the Animation of the DatePicker-Button
            mView.mDatePickerButton.startAnimation(rotate);
        }
    }
}
