/*
 * Carries the outcome of one request as a mutable set of optional parts: status text, command,
 * last exception, version data, lists of fuel, registration, teaser, offer, cinema, movie,
 * schedule and follow-up message data, and a typed payload R. Every constructor runs init first,
 * so collection fields start empty rather than null, and toString relies on that when it calls
 * size() on them. Callers fill parts through the setters. A setter given null puts that field back
 * to null, and a later toString can then throw.
 */
package de.cyrilin.localtops.data;

import com.google.common.base.Strings;

import de.cyrilin.localtops.client.model.Cinema;
import de.cyrilin.localtops.client.model.FuelStation;
import de.cyrilin.localtops.client.model.FuelType;
import de.cyrilin.localtops.client.model.GetFuelStations;
import de.cyrilin.localtops.client.model.GetRetargetings;
import de.cyrilin.localtops.client.model.Message;
import de.cyrilin.localtops.client.model.Movie;
import de.cyrilin.localtops.client.model.Offer;
import de.cyrilin.localtops.client.model.Schedule;
import de.cyrilin.localtops.client.model.Teaser;
import de.cyrilin.localtops.tools.LocalTopsStorage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class LocalTopsResult<R> implements Serializable {

  /**
   * Java serialization compares this number, so data serialized under a different value will not
   * deserialize into this class.
   */
  private static final long serialVersionUID = 2L;
  private Exception lastException;
  private String statusMessage;
  private String searchCmd;
  private boolean isTrackInterested;
  private String version;
  private String changelog;

  private GetFuelStations fuelStationList;
  private List<FuelType> fuelList;

  private LocalTopsStorage.RegistrationList registrationList;
  private List<Teaser> teaserList;
  private List<Offer> messageList;
  /**
   * A plain int that stays 0 until set, and toString only mentions it when it is positive.
   */
  private int unreadMessages;
  private String registrationId;

  private FuelStation fuelStationDetails;

  private List<Movie> movieList;
  private List<Cinema> cinemaList;
  private List<Schedule> scheduleList;
  private String provider;
  private List<Message> followUpMessagesList;
  /**
   * init never sets this field, so it stays null until setGenericResult is called.
   */
  private R genericResult;

  /**
   * Only the containers are created here. The statusMessage, searchCmd, registrationId, provider,
   * version, changelog and lastException fields stay null, and unreadMessages stays 0.
   */
  private void init() {
    fuelStationList = new GetFuelStations();
    fuelStationDetails = new FuelStation();
    fuelList = new ArrayList<>();
    registrationList = new LocalTopsStorage.RegistrationList();
    teaserList = new ArrayList<>();
    messageList = new ArrayList<>();

    cinemaList = new ArrayList<>();
    movieList = new ArrayList<>();
    scheduleList = new ArrayList<>();
    followUpMessagesList = new ArrayList<Message>();
  }

  public LocalTopsResult() {
    init();
  }

  public LocalTopsResult(String statusMsg) {
    init();
    this.statusMessage = statusMsg;
  }

  public LocalTopsResult(String statusMessage, String command) {
    init();
    this.statusMessage = statusMessage;
    this.searchCmd = command;
  }

  @Override
  public String toString() {
    // The version is added on its own, and then at most one other part is described: the first
    // branch whose test passes wins. For example, with version "1.2", searchCmd "fuel", status
    // "ok", no changelog or payload, and three fuel types, the result is "Searchcommando:
    // fuel\nVersion: 1.2, FuelList, Count: 3, StatusMessage: ok".
    String result = "";
    if (version != null) {
      result += "Version: " + version + ", ";
    }
    if (changelog != null) {
      result += "Changelog: " + changelog + ", ";
    } else if (genericResult != null) {
      result += "<" + genericResult.getClass().getSimpleName() + ">:" + genericResult;
    } else if (fuelList.size() > 0) {
      result += "FuelList, Count: " + fuelList.size() + ", ";
    } else if (registrationList.getItemCount() > 0) {
      result += "RegistrationList, Count: " + registrationList.toString() + ", ";
    } else if (!Strings.nullToEmpty(registrationId).trim().isEmpty()) {
      result += "RegistrationId: " + registrationId + ", ";
    } else if (teaserList.size() > 0) {
      result += "TeaserList, Count: " + teaserList.size() + ", ";
    } else if (messageList.size() > 0) {
      result += "MessageList, Count: " + messageList.size() + ", ";
    } else if (fuelStationList.getData().size() > 0) {
      result += "FuelStationList, Count: " + fuelStationList.getData().size() + ", ";
    } else if (fuelStationDetails.getId() != null) {
      result += "FuelStationDetails, Id: " + fuelStationDetails.getId() + ", ";
    } else if (cinemaList.size() > 0) {
      result += "CinemaList, Count: " + cinemaList.size() + ", ";
    } else if (movieList.size() > 0) {
      result += "MovieList, Count: " + movieList.size() + ", ";
    } else if (scheduleList.size() > 0) {
      result += "ScheduleList, Count: " + scheduleList.size() + ", ";
    } else if (genericResult instanceof GetRetargetings) {
      result += "RetargetingList, Count: " + ((GetRetargetings) genericResult).getData().size() + ", ";
    } else if (unreadMessages > 0) {
      result += "UnreadMessages: " + unreadMessages + ", ";
    } else if (followUpMessagesList.size() > 0) {
      result += "FollowupMessages" + followUpMessagesList + ",";
    }
    // The command and the status are always added around the chosen part. String concatenation
    // prints a null command or status as the text "null".
    result = "Searchcommando: " + searchCmd + "\n" + result + "StatusMessage: " + statusMessage;
    return result;
  }

  public void setLastException(Exception lastException) {
    this.lastException = lastException;
  }

  public Exception getLastException() {
    return this.lastException;
  }

  public String getStatusMessage() {
    return statusMessage;
  }

  public void setStatusMessage(String statusMessage) {
    this.statusMessage = statusMessage;
  }

  public List<FuelType> getFuelList() {
    return fuelList;
  }

  public void setFuelList(List<FuelType> fuelList) {
    this.fuelList = fuelList;
  }

  public String getRegistrationId() {
    return registrationId;
  }

  public void setRegistrationId(String registrationId) {
    this.registrationId = registrationId;
  }

  public LocalTopsStorage.RegistrationList getRegistrationList() {
    return registrationList;
  }

  public void setRegistrationList(LocalTopsStorage.RegistrationList registrationList) {
    this.registrationList = registrationList;
  }

  public String getProvider() {
    return provider;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

  public List<Teaser> getTeaserList() {
    return teaserList;
  }

  public void setTeaserList(List<Teaser> teaserList) {
    this.teaserList = teaserList;
  }

  public List<Offer> getMessageList() {
    return messageList;
  }

  public void setMessageList(List<Offer> messageList) {
    this.messageList = messageList;
  }

  public int getUnreadMessages() {
    return unreadMessages;
  }

  public void setUnreadMessages(int unreadMessages) {
    this.unreadMessages = unreadMessages;
  }

  public GetFuelStations getFuelStationList() {
    return fuelStationList;
  }

  public void setFuelStations(GetFuelStations fuelStationList) {
    this.fuelStationList = fuelStationList;
  }

  public List<Cinema> getCinemaList() {
    return cinemaList;
  }

  public void setCinemaList(List<Cinema> cinemaList) {
    this.cinemaList = cinemaList;
  }

  public List<Movie> getMovieList() {
    return movieList;
  }

  public void setMovieList(List<Movie> movieList) {
    this.movieList = movieList;
  }

  public List<Schedule> getScheduleList() {
    return scheduleList;
  }

  public void setScheduleList(List<Schedule> scheduleList) {
    this.scheduleList = scheduleList;
  }

  public String getSearchCmd() {
    return searchCmd;
  }

  public void setSearchCmd(String cmd) {
    this.searchCmd = cmd;
  }

  public boolean isTrackInterested() {
    return isTrackInterested;
  }

  public void setTrackInterested(boolean isTrackIntrested) {
    this.isTrackInterested = isTrackIntrested;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getChangelog() {
    return changelog;
  }

  public void setChangelog(String changelog) {
    this.changelog = changelog;
  }

  public R getGenericResult() {
    return genericResult;
  }

  public void setGenericResult(R genericResult) {
    this.genericResult = genericResult;
  }

  public List<Message> getFollowUpMessagesList() {
    return followUpMessagesList;
  }

  public void setFollowUpMessagesList(List<Message> followUpMessagesList) {
    this.followUpMessagesList = followUpMessagesList;
  }
}
