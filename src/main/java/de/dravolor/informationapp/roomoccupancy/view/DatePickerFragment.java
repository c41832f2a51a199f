package de.dravolor.informationapp.roomoccupancy.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import de.dravolor.informationapp.roomoccupancy.viewmodel.RoomOccupancyViewModel;

import java.util.Calendar;

/**
 * Used to display a calendar-widget to get the date and fetch data for it
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    //region variables
    static final String TAG = "DatePickerFragment";
    private static final String ARGUMENT_LOCATION_ID = "locationId";

    private String locationId;
    private RoomOccupancyViewModel viewModel;
    //endregion

    //region constructors
    /**
     * Used when the dialog is recreated; the location id then comes from the arguments.
     */
    public DatePickerFragment() {}

    /**
     * Constructor
     * @param locationId - ID of the location for which we want to show it
     */
    public DatePickerFragment(String locationId) {
        final Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_LOCATION_ID, locationId);
        setArguments(arguments);
    }
    //endregion

    //region lifecycle
    @Override
    public void onAttach(Context context) {
        // The ViewModel is scoped to the activity, so this dialog shares it with
        // RoomOccupancyFragment.
        super.onAttach(context);

        locationId = getArguments().getString(ARGUMENT_LOCATION_ID);

        //get our viewModel
        viewModel = ViewModelProviders.of(getActivity()).get(RoomOccupancyViewModel.class);
    }
    //endregion

    //region methods
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        //Use the current date as the default date in the picker
        final Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based, the same as DatePickerDialog expects.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        //create a dialog with specified date as the initial date of the picker.
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view,
                          int year,
                          int monthOfYear,
                          int dayOfMonth) {
        // Builds DD.MM.YYYY. monthOfYear is zero-based, so dayOfMonth 5 with monthOfYear 2 gives
        // "05.03." followed by the year.
        String dateString = parseNumber(dayOfMonth) +
                "." +
                parseNumber(monthOfYear + 1) +
                "." +
                year;

        //load rooms for date
        viewModel.fetchRoomOccupancy(locationId, dateString);
    }

    /**
     * Parses the given Date-number on 2-digit length.
     * If is higher than 2-digit length, the given number will get returned, otherwise it
     * will be returned with prepending 0.
     *
     * Example:
     * <ul>
     * <li>11 | 5 -> 11 -> 05</li>
     * </ul>
     * @param number - Number to parse
     * @return 2-digit number
     */
    private String parseNumber(int number) { return (number < 10) ? "0" + number : String.valueOf(number); }
    //endregion
}
