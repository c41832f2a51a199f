/*
 * Shows a date dialog that opens on today's date. When the user picks a day, it asks the
 * activity-scoped RoomOccupancyViewModel to load occupancy for that day and the stored location
 * id. The id travels in the fragment arguments, so it is still present after the dialog is
 * recreated.
 */
package de.dravolor.informationapp.feature.roomoccupancy.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import de.dravolor.informationapp.feature.roomoccupancy.viewmodel.RoomOccupancyViewModel;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

  static final String TAG = "DatePickerFragment";
  private static final String ARGUMENT_LOCATION_ID = "locationId";

  private RoomOccupancyViewModel viewModel;
  private String locationId;

  /**
   * Used when the dialog is recreated; the location id then comes from the arguments.
   */
  public DatePickerFragment() {}

  /**
   * The arguments set here are read again in onAttach.
   */
  public DatePickerFragment(String locationId) {
    final Bundle arguments = new Bundle();
    arguments.putString(ARGUMENT_LOCATION_ID, locationId);
    setArguments(arguments);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Read on every attach, because a field set in the constructor would be lost when the fragment
    // is recreated through the no-argument constructor.
    locationId = getArguments().getString(ARGUMENT_LOCATION_ID);

    viewModel = ViewModelProviders.of(getActivity()).get(RoomOccupancyViewModel.class);
  }

  @Override
  public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    final Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    // Calendar counts months from 0, which is the scheme DatePickerDialog expects.
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    return new DatePickerDialog(getActivity(), this, year, month, day);
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    // The month arrives zero-based and is forwarded unchanged, so picking 5 March passes month 2.
    // The result reaches CompactRoomFragment through the shared view model's LiveData.
    viewModel.fetchRoomOccupancy(locationId, year, month, dayOfMonth);
  }
}
