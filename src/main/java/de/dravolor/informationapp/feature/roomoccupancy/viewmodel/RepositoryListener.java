package de.dravolor.informationapp.feature.roomoccupancy.viewmodel;

import de.dravolor.informationapp.feature.roomoccupancy.model.Room;

import java.util.List;
import java.util.Map;

/**
 * Listener for the repository which fetches the room occupancy.
 */
public interface RepositoryListener
{
    /**
     * Called when fetching was started.
     */
    void onStart();

    /**
     * Called when roomOccupancies are fetched.
     * @param roomNamesWithOccupancies Key-Value-Pair of room and corresponding occupancies
     */
    void onFinished(Map<String, List<Room>> roomNamesWithOccupancies);

    /**
     * Called when an error occurred.
     * @param errorMessage Message containing information about the error
     */
    void onError(String errorMessage);
}
