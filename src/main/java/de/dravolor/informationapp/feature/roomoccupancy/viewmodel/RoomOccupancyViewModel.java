/*
 * Holds the room-occupancy state as LiveData and acts as the repository's listener. A fetch stores
 * the display date, clears the map and passes itself to Repository.fetchContent. The onStart,
 * onFinished and onError callbacks then flip the progress flag and publish either the map or the
 * error text. Each LiveData starts with a non-null value (empty strings, false, an empty map), so
 * getValue callers need no null check. The selected room name is only stored here for other
 * screens to read.
 */
package de.dravolor.informationapp.feature.roomoccupancy.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.dravolor.informationapp.feature.roomoccupancy.data.Repository;
import de.dravolor.informationapp.feature.roomoccupancy.model.Room;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ViewModel for room occupancy feature.
 */
public class RoomOccupancyViewModel extends ViewModel implements RepositoryListener
{
    private MutableLiveData<String> date;
    private MutableLiveData<Boolean> progressing;
    private MutableLiveData<Map<String, List<Room>>> roomNamesWithOccupancies;
    private MutableLiveData<String> roomName;
    private MutableLiveData<String> error;

    /**
     * Location of the previous fetchRoomOccupancyForToday call. It is null until that first call
     * and decides whether cached data can be reused.
     */
    private String locationId;

    public RoomOccupancyViewModel()
    {
        date = new MutableLiveData<>();
        date.setValue("");

        progressing = new MutableLiveData<>();
        progressing.setValue(false);

        roomNamesWithOccupancies = new MutableLiveData<>();
        roomNamesWithOccupancies.setValue(new HashMap<>());

        roomName = new MutableLiveData<>();
        roomName.setValue("");

        error = new MutableLiveData<>();
        error.setValue("");
    }

    /**
     * Fetches the room occupancy maps for the given location.
     * @param locationId ID specifying the location
     */
    public void fetchRoomOccupancyForToday(String locationId)
    {
        // Reuses the cached map only when it is non-empty and the location matches the previous
        // call. Setting the same value again notifies observers without a new request.
        if (!roomNamesWithOccupancies.getValue().isEmpty() && locationId.equals(this.locationId))
        {
            roomNamesWithOccupancies.setValue(roomNamesWithOccupancies.getValue());
        }
        else
        {
            final Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based; fetchRoomOccupancy adds one when it formats the month.
            fetchRoomOccupancy(locationId, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        }

        // Assigned after the branch so that the check above compares against the previous
        // location.
        this.locationId = locationId;
    }

    /**
     * Fetches the room occupancy map for the given location and date.
     * @param locationId ID specifying the location
     * @param year Year
     * @param month Month
     * @param date Date
     */
    public void fetchRoomOccupancy(String locationId, int year, int month, int date)
    {
        // The display form is day.month.year with two-digit day and month. For example, day 5 with
        // month index 2 becomes 05.03 followed by the year.
        String generatedDate = parseNumber(date) + "." + parseNumber(month + 1) + "." + year;
        this.date.setValue(generatedDate);
        // Empties the current map in place, so anyone holding this same map instance sees it empty
        // until the repository reports.
        roomNamesWithOccupancies.getValue().clear();

        // The repository query uses year-month-day order, so day 5 with month index 2 gives 03-05
        // after the year. This view model receives the callbacks.
        Repository.fetchContent(locationId, year + "-" + parseNumber(month + 1) + "-" + parseNumber(date), this);
    }

    private String parseNumber(int number)
    {
        // Pads single digits with a leading zero: 7 becomes 07, and 12 stays 12.
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    public LiveData<String> getDate()
    {
        return date;
    }

    public LiveData<Boolean> isProgressing()
    {
        return progressing;
    }

    public LiveData<Map<String, List<Room>>> getRoomNamesWithOccupancies()
    {
        return roomNamesWithOccupancies;
    }

    public void setSelectedRoom(String roomName)
    {
        this.roomName.setValue(roomName);
    }

    public LiveData<String> getRoomName()
    {
        return roomName;
    }

    public LiveData<String> getError()
    {
        return error;
    }

    @Override
    public void onStart()
    {
        progressing.setValue(true);
    }

    @Override
    public void onFinished(Map<String, List<Room>> roomNamesWithOccupancies)
    {
        this.progressing.setValue(false);
        this.roomNamesWithOccupancies.setValue(roomNamesWithOccupancies);
    }

    @Override
    public void onError(String errorMessage)
    {
        this.progressing.setValue(false);
        this.error.setValue(errorMessage);
    }
}
