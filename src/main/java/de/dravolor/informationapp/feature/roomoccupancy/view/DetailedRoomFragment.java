/*
 * Shows the occupancy list of one room. The room name comes from the fragment arguments. The list
 * and the date in the title are read from the RoomOccupancyViewModel kept at activity scope, so
 * the fragment only displays data that was fetched there earlier.
 */
package de.dravolor.informationapp.feature.roomoccupancy.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.roomoccupancy.viewmodel.RoomOccupancyViewModel;
import de.dravolor.informationapp.util.Helper;

/**
 * {@link Fragment} showing the occupancies of a single room.
 */
public class DetailedRoomFragment extends Fragment
{
    /**
     * ButterKnife binds this field in onCreateView, so it is null before bind runs.
     */
    @BindView(R.id.recyclerview_roomoccupancydetailed_content)
    RecyclerView recyclerView;

    private RoomOccupancyViewModel viewModel;
    private String roomName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_roomoccupancy_detailed, container, false);
        ButterKnife.bind(this, view);

        //Initializing of view model instance
        viewModel = ViewModelProviders.of(getActivity()).get(RoomOccupancyViewModel.class);
        // Requires arguments holding a roomName key, because getArguments() returns null when no
        // arguments were set.
        roomName = getArguments().getString("roomName");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Looks up the room's list by name in the map held at this moment. The map is read once,
        // so later updates to the LiveData do not reach this adapter.
        recyclerView.setAdapter(new DetailedRoomAdapter(viewModel.getRoomNamesWithOccupancies().getValue().get(roomName)));

        // The title combines the room name with the date string stored by the view model's last
        // fetch.
        String title = getString(R.string.title_roomoccupancy_roomDate, roomName, viewModel.getDate().getValue());
        Helper.changeTitle(getActivity(), title);

        return view;
    }
}
