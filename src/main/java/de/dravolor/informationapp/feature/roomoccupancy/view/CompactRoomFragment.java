/*
 * Shows the day's room occupancy for the stored location as a list of compact room cards, with a
 * search field in the toolbar and a button that opens a date picker. Data flows through a
 * RoomOccupancyViewModel scoped to the activity: onResume asks it for today's data and
 * DatePickerFragment asks it for a chosen day. The observers set up here switch between the
 * progress, list and error layouts and build a new CompactRoomAdapter for each map delivered.
 * Tapping a room navigates to the detailed view with the room name as argument.
 */
package de.dravolor.informationapp.feature.roomoccupancy.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.roomoccupancy.viewmodel.RoomOccupancyViewModel;
import de.dravolor.informationapp.feature.settings.location.data.LocationDeviceStorage;
import de.dravolor.informationapp.feature.settings.location.model.Location;
import de.dravolor.informationapp.util.Helper;
import de.dravolor.informationapp.util.Text;

public class CompactRoomFragment extends Fragment
    implements CompactRoomAdapter.CompactRoomClickListener {

  /**
   * The progress, list and error layouts are toggled by the observers and onResume so that one of
   * them is shown at a time.
   */
  @BindView(R.id.linearlayout_progress)
  LinearLayoutCompat progressLayout;
  @BindView(R.id.floatingactionbutton_roomoccupancy_datepicker)
  FloatingActionButton datePicker;
  @BindView(R.id.linearlayout_error_container)
  LinearLayoutCompat errorLayout;
  @BindView(R.id.recyclerview_roomoccupancy_content)
  RecyclerView recyclerView;

  private NavController navController;
  private Location location;
  private RoomOccupancyViewModel viewModel;
  /**
   * Null until the first room map arrives, which is why the search listener checks it.
   */
  private CompactRoomAdapter compactRoomAdapter;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_roomoccupancy_compact, container, false);

    // Binding must come before the observers and the RecyclerView setup, because both use the
    // bound views.
    ButterKnife.bind(this, view);

    Text.initRoomOccupancy(getContext());
    setHasOptionsMenu(true);

    navController = Navigation.findNavController(getActivity(), R.id.fragment_navigationhost);
    // The view model comes from the activity, so this fragment and DatePickerFragment share one
    // instance and its LiveData.
    viewModel = ViewModelProviders.of(getActivity()).get(RoomOccupancyViewModel.class);
    // Loaded here so the observers, onResume and the date button can read the location's name and
    // id.
    location = LocationDeviceStorage.loadLocation(getContext());

    setupObservers();
    setupRecyclerView();

    return view;
  }

  private void setupObservers() {
    // The title combines the location name with each date the view model delivers.
    viewModel.getDate().observe(getViewLifecycleOwner(), date -> {
      final String title = getString(R.string.title_roomoccupancy_locationDate, location.getName(), date);
      Helper.changeTitle(getActivity(), title);
    });

    viewModel.getRoomNamesWithOccupancies().observe(getViewLifecycleOwner(), roomNamesWithOccupancies -> {
      progressLayout.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      errorLayout.setVisibility(View.GONE);

      // A new adapter is created for every map delivered, so filtering starts from the full
      // content of each new data set.
      compactRoomAdapter = new CompactRoomAdapter(this, roomNamesWithOccupancies);
      recyclerView.setAdapter(compactRoomAdapter);
    });

    viewModel.isProgressing().observe(getViewLifecycleOwner(), progressing -> {
      // While loading, the list is hidden but keeps its space, and the date button spins and is
      // disabled so no second date can be requested. When loading ends, the button only stops
      // spinning and is re-enabled; the layouts are left to the data or error observer.
      if (progressing) {
        progressLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.GONE);

        final AppCompatTextView message = progressLayout.findViewById(R.id.textview_progress_message);
        message.setText(R.string.message_roomOccupancy_progress);

        Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.set_rotate);
        datePicker.startAnimation(rotation);
        datePicker.setEnabled(false);
      } else {
        datePicker.clearAnimation();
        datePicker.setEnabled(true);
      }
    });

    viewModel.getError().observe(getViewLifecycleOwner(), errorMessage -> {
      // An error hides both the list and the progress layout and shows the message the view model
      // delivered.
      progressLayout.setVisibility(View.GONE);
      recyclerView.setVisibility(View.INVISIBLE);
      errorLayout.setVisibility(View.VISIBLE);

      final AppCompatTextView message = errorLayout.findViewById(R.id.textview_error_message);
      message.setText(errorMessage);
    });
  }

  private void setupRecyclerView() {
    recyclerView.setHasFixedSize(true);
    // The date button hides as soon as the list moves and comes back once scrolling stops.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          datePicker.show();
        }

        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        boolean scrolledDown = dy > 0;
        boolean scrolledUp = dy < 0;

        // Any downward movement hides the button, upward movement hides it only while it is shown,
        // and a dy of 0 changes nothing.
        if (scrolledDown || (scrolledUp && datePicker.isShown())) {
          datePicker.hide();
        }
      }
    });

    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Every return to the foreground shows the progress layout and loads today's data again for
    // the stored location.
    progressLayout.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.INVISIBLE);
    errorLayout.setVisibility(View.GONE);

    viewModel.fetchRoomOccupancyForToday(location.getId());
  }

  @Override
  public void onPrepareOptionsMenu(@NonNull Menu menu) {
    super.onPrepareOptionsMenu(menu);

    // The menu is kept between preparations, so the search item is added only once.
    if (menu.findItem(R.id.action_search) == null) {
      getActivity().getMenuInflater().inflate(R.menu.toolbar, menu);
    }

    final MenuItem item = menu.findItem(R.id.action_search);
    final SearchView searchView = (SearchView) item.getActionView();
    searchView.setQueryHint(getString(R.string.action_room_search));

    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

      // Filtering happens both on submit and on every keystroke, once the first data set has
      // arrived. Returning true marks the event as handled.
      @Override
      public boolean onQueryTextSubmit(String query) {
        if (compactRoomAdapter != null) {
          compactRoomAdapter.filterRoomsByName(query);
        }
        return true;
      }

      @Override
      public boolean onQueryTextChange(String query) {
        if (compactRoomAdapter != null) {
          compactRoomAdapter.filterRoomsByName(query);
        }
        return true;
      }
    });
  }

  @OnClick(R.id.floatingactionbutton_roomoccupancy_datepicker)
  void onClick() {
    // The location id is passed so that the dialog requests occupancy for the same location.
    DialogFragment datePickerFragment = new DatePickerFragment(location.getId());
    datePickerFragment.show(getFragmentManager(), DatePickerFragment.TAG);
  }

  @Override
  public void onRoomClick(String roomName) {
    final Bundle bundle = new Bundle();
    // The detailed destination reads the room name from the "roomName" key.
    bundle.putString("roomName", roomName);
    navController.navigate(R.id.detailedRoomFragment, bundle);
  }
}
