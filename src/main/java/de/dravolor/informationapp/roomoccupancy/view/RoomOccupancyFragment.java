/*
 * Shows which rooms are occupied at which times for the stored location. It is driven by a
 * RoomOccupancyViewModel that is scoped to the activity, which is the same instance
 * DatePickerFragment uses. onCreateView binds the views and registers observers on four LiveData
 * values: date, content, progress and error. onResume shows the spinner and asks for today's data.
 * Tapping the floating button opens the date picker with the location id, and a date chosen there
 * goes to the same view model, so the same observers update the title, the list, the spinner and
 * the error layout.
 */
package de.dravolor.informationapp.roomoccupancy.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.roomoccupancy.viewmodel.RoomOccupancyViewModel;
import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.feature.settings.location.model.Location;
import de.dravolor.informationapp.util.Divider;
import de.dravolor.informationapp.util.Helper;
import de.dravolor.informationapp.util.Text;

/**
 * Used to display the room occupancy that we've loaded
 */
public class RoomOccupancyFragment extends Fragment {

    //region variables
    @BindView(R.id.linearlayout_progress)
    LinearLayoutCompat progressLayout;
    @BindView(R.id.floatingactionbutton_roomoccupancy_datepicker) FloatingActionButton datePicker;
    @BindView(R.id.linearlayout_error_container) LinearLayoutCompat errorLayout;
    @BindView(R.id.recyclerview_roomoccupancy_content) RecyclerView recyclerView;
    /**
     * Read once in onCreateView and then used for the title, today's fetch and the date picker's
     * location id.
     */
    private Location location;

    /**
     * Obtained from the activity rather than from this fragment, so the date picker's requests
     * come back through the observers registered here.
     */
    private RoomOccupancyViewModel viewModel;
    //endregion

    //region lifecycle
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roomoccupancy,
                container,
                false);

        // The four view fields are null until this binding runs, so it must precede the observer
        // and RecyclerView setup below.
        ButterKnife.bind(this,
                view);

        Text.initRoomOccupancy(getContext());

        //init our viewModel
        viewModel = ViewModelProviders.of(getActivity()).get(RoomOccupancyViewModel.class);
        location = StorageManager.fetchLocation(getContext());

        //set the title
        String title = getString(R.string.title_roomoccupancy_location,
                location.getName());
        // This first title shows only the location name; the date observer replaces it once a date
        // value arrives.
        Helper.changeTitle(getActivity(),
                title);

        //observe livedata
        setupObservers();
        //setup recyclerview
        setupRecyclerView();

        return view;
    }
    //endregion

    //region view
    /**
     * Sets up the different observers for different livedata objects
     */
    private void setupObservers() {
        //observe date
        viewModel.getDate().observe(
                getViewLifecycleOwner(),
                date -> {
                    // The title is rebuilt from the fixed location and each new date value.
                    String title = getString(R.string.title_roomoccupancy_locationDate,
                            location.getName(),
                            date);
                    Helper.changeTitle(getActivity(),
                            title);
                }
        );
        //observer content
        viewModel.getContent().observe(
                getViewLifecycleOwner(),
                rooms -> {
                    // A content update always leaves only the list visible, replacing either the
                    // spinner or an earlier error.
                    progressLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);

                    //update the recyclerView
                    recyclerView.setAdapter(new RoomWithTimeSpansAdapter(rooms));
                }
        );
        //observe if we got progress
        viewModel.isProgressing().observe(
                getViewLifecycleOwner(),
                progressing -> {
                    //now show a spinner
                    if(progressing) {
                        // The list is made INVISIBLE rather than GONE, so it keeps its place in
                        // the layout while the spinner shows.
                        progressLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        ((AppCompatTextView)progressLayout.findViewById(R.id.textview_progress_message)).setText(R.string.message_roomOccupancy_progress);

                        //set animation on floatingActionButton
                        Animation animation = AnimationUtils.loadAnimation(getContext(),
                                R.anim.set_rotate);
                        // The button spins and is disabled during a fetch, so no second date
                        // request can start before the current one ends.
                        datePicker.startAnimation(animation);
                        //disable floatingActionButton
                        datePicker.setEnabled(false);
                    }
                    else {
                        //remove animation
                        datePicker.clearAnimation();
                        //enable floatingActionButton
                        datePicker.setEnabled(true);
                    }
                }
        );
        //observe errors
        viewModel.getError().observe(
                getViewLifecycleOwner(),
                message -> {
                    //only set if the list is empty
                    if(recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
                        // An error message replaces the spinner only when there are no rows to
                        // show, either because no adapter is set yet or because it holds zero
                        // rooms.
                        progressLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.INVISIBLE);
                        errorLayout.setVisibility(View.VISIBLE);
                        ((AppCompatTextView)errorLayout.findViewById(R.id.textview_error_message)).setText(message);
                    } else {
                        // The listed rooms are shown again in place of the spinner.
                        progressLayout.setVisibility(View.GONE);
                        // The progress observer's false branch leaves the layouts alone, so after
                        // a failed refetch this branch is what removes the spinner and shows the
                        // earlier list again.
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    /**
     * Sets up the recycler view
     */
    private void setupRecyclerView() {
        //setup
        recyclerView.setHasFixedSize(true);
        //show the floatingActionButton when idle, hide it while scrolling
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The floating button comes back each time scrolling comes to rest.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE)
                    datePicker.show();

                super.onScrollStateChanged(recyclerView,
                        newState);
            }

            // Any vertical movement hides the button: dy of 12 hides it, and dy of -12 hides it
            // while it is shown; dy of 0, as from a layout pass, leaves it alone.
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx,
                                   int dy) {
                //hide, if scrolled down or updated
                if(dy > 0 || (dy < 0 && datePicker.isShown()))
                    datePicker.hide();
            }
        });

        //LayoutCompat Manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The list is laid out vertically, since no orientation is passed to the manager.
        recyclerView.setLayoutManager(layoutManager);

        //add the divider
        Divider dividerDecoration = new Divider(recyclerView.getContext(),
                layoutManager.getOrientation());
        // The divider is given the layout manager's orientation, so lines fall between the stacked
        // rows.
        recyclerView.addItemDecoration(dividerDecoration);
    }
    //endregion

    //region lifecycle
    @Override
    public void onResume() {
        // Runs on every resume, not only the first, so each return to this screen shows the
        // spinner and asks for today's data again.
        super.onResume();

        progressLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        // The error layout is hidden until the error observer decides whether an error should
        // replace the spinner.
        errorLayout.setVisibility(View.GONE);

        //fetch the rooms for today
        viewModel.fetchRoomOccupancyForToday(location.getId());
    }
    //endregion

    //region onClick
    @OnClick(R.id.floatingactionbutton_roomoccupancy_datepicker)
    void onClick() {
        //open the calendar
        DatePickerFragment datePickerFragment = new DatePickerFragment(location.getId());

        // The tag names the dialog in the fragment manager; the location id travels in the
        // dialog's arguments, so a recreated dialog still has it.
        datePickerFragment.show(getFragmentManager(), DatePickerFragment.TAG);
    }
    //endregion
}
