package de.dravolor.informationapp.roomoccupancy.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.dravolor.informationapp.roomoccupancy.model.Repository;
import de.dravolor.informationapp.roomoccupancy.model.RepositoryListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Klasse zur Interaktion mit der Anwendungslogik des Moduls
 */
public class RoomOccupancyViewModel extends ViewModel implements RepositoryListener {

  // Date
  private MutableLiveData<String> date;
  // Progressing
  private MutableLiveData<Boolean> progressing;
  // Content
  private MutableLiveData<Map<String, List<String>>> content;
  // Error
  private MutableLiveData<String> error;

  /**
   * All four LiveData exist from construction on, so observers can attach before the first fetch.
   * Each starts with no value.
   */
  public RoomOccupancyViewModel() {
    super();
    this.date = new MutableLiveData<>();
    this.progressing = new MutableLiveData<>();
    this.content = new MutableLiveData<>();
    this.error = new MutableLiveData<>();
  }

  /**
   * Holt die aktuellen Daten
   */
  public void fetchRoomOccupancyForToday(String location) {
    // Get current date
    Date date = new Date();
    // Formats today as day.month.year with two-digit day and month. This is the form
    // fetchRoomOccupancy hands to the repository.
    String specificDate = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(date);

    // fetchRoomOccupancy publishes the date and empties content before the request starts, so
    // observers never show old rooms under the new date.
    fetchRoomOccupancy(location, specificDate);
  }

  /**
   * Holt Daten zu spezifischem Datum
   * @param location Spezifiziert Standort
   * @param dateToFetch Spezifiziert das zu abfragende Datum
   */
  public void fetchRoomOccupancy(String location, String dateToFetch) {
    // Set date
    this.date.setValue(dateToFetch);

    // Reset content
    this.content.setValue(new HashMap<String, List<String>>());

    // Fetch data
    Repository.fetchContent(location, dateToFetch, this);
  }

  /*
   * Getter
   */

  public LiveData<String> getDate() {
    return date;
  }

  public LiveData<Boolean> isProgressing() {
    return progressing;
  }

  public LiveData<Map<String, List<String>>> getContent() {
    return content;
  }

  public LiveData<String> getError() {
    return error;
  }

  /*
   * Implementation RepositoryListener
   */

  @Override
  public void onStart() {
    // set progressing
    progressing.setValue(true);
  }

  /**
   * These callbacks use setValue, which LiveData allows only on the main thread. Repository must
   * therefore call onStart, onFinished and onError there.
   */
  @Override
  public void onFinished(Map<String, List<String>> roomConfiguration) {
    // progressing finished
    progressing.setValue(false);
    // set content
    content.setValue(roomConfiguration);
  }

  @Override
  public void onError(String errorMessage) {
    // progressing finished
    progressing.setValue(false);
    // Content keeps the empty map set before the request, so an error shows no rooms rather than
    // the previous ones.
    error.setValue(errorMessage);
  }
}
