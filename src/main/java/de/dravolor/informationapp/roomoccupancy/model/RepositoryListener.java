package de.dravolor.informationapp.roomoccupancy.model;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

/**
 * Used to get the result of the fetching of the website
 */
public interface RepositoryListener {

    /**
     * Will be called before the action starts
     */
    void onStart();

    /**
     * Is called after a successful work
     * @param list - The list with all the rooms && their timespans
     */
    void onFinished(@NonNull Map<String, List<String>> list);

    /**
     * Is called if an error occoured
     * @param message - The errormessage
     */
    void onError(@NonNull String message);
}
