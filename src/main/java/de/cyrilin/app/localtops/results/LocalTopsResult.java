/*
 * Holds the outcome of one request: a status code and message, an optional search command, and a
 * payload that is either one of many parser lists or details, a few scalar values, or a
 * caller-chosen object of type R. Every constructor runs init first, so the list and detail fields
 * start as empty objects and the nullable string fields start as null. toString reports only the
 * first non-empty payload, checked in a fixed priority order. The JSONArray field is transient, so
 * the private writeObject and readObject hooks carry it as JSON text after the default fields.
 */
package de.cyrilin.app.localtops.results;

import android.support.annotation.Nullable;

import de.cyrilin.app.localtops.parser.CinemaList;
import de.cyrilin.app.localtops.parser.FuelStationDetails;
import de.cyrilin.app.localtops.parser.FuelStationList;
import de.cyrilin.app.localtops.parser.FuelType;
import de.cyrilin.app.localtops.parser.LinkList;
import de.cyrilin.app.localtops.parser.MessageCheckList;
import de.cyrilin.app.localtops.parser.MessageList;
import de.cyrilin.app.localtops.parser.MovieList;
import de.cyrilin.app.localtops.parser.RegistrationList;
import de.cyrilin.app.localtops.parser.RetargetingList;
import de.cyrilin.app.localtops.parser.ScheduleList;
import de.cyrilin.app.localtops.parser.Status;
import de.cyrilin.app.localtops.parser.TeaserList;
import de.cyrilin.app.localtops.parser.ThemeList;
import de.cyrilin.app.localtops.tools.StringTool;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LocalTopsResult<R> implements Serializable {
  /**
   * Fixed at 2 so that serialized instances stay readable; changing it makes Java reject older
   * streams with InvalidClassException.
   */
  private static final long serialVersionUID = 2L;

  //Status
  private Status.StatusCode statusCode;
  private String statusMessage;

  //States
  private ThemeList themeList;
  private List<FuelType> fuelList;
  private String registrationId;
  private RegistrationList registrationList;
  private String provider;
  private TeaserList teaserList;
  private MessageList messageList;
  private MessageCheckList messageCheckList;
  private LinkList linkList;
  private FuelStationList fuelStationList;
  private FuelStationDetails fuelStationDetails;
  private CinemaList cinemaList;
  private MovieList movieList;
  private ScheduleList scheduleList;
  private RetargetingList retargetingList;
  /**
   * Stays 0 unless set, and toString reports it only when it is positive and no payload earlier in
   * the priority order is present.
   */
  private int unreadMessages;
  private boolean isTrackInterested;
  private String version;
  private String changelog;
  /**
   * Part of the serialized state, stored as its JSON text by writeObject and rebuilt by readObject.
   */
  private transient JSONArray abObjects;

  /**
   * Set only by the three-argument constructor or setSearchCmd; otherwise it is null, and toString
   * prints it as "null".
   */
  private String searchCmd;

  /**
   * Default serialization writes this object too, so its runtime class must be Serializable or
   * writeObject fails with NotSerializableException.
   */
  @Nullable
  private R genericResult;

  /**
   * Leaves statusCode and statusMessage null; callers are expected to set them through the
   * setters.
   */
  public LocalTopsResult() {
    init();
  }

  public LocalTopsResult(Status.StatusCode statusCode, String statusMessage) {
    init();
    this.statusCode = statusCode;
    this.statusMessage = statusMessage;
  }

  public LocalTopsResult(Status.StatusCode statusCode, String statusMessage, String searchCmd) {
    init();
    this.statusCode = statusCode;
    this.statusMessage = statusMessage;
    this.searchCmd = searchCmd;
  }

  /**
   * Gives each list, detail and JSON field an empty instance, so getters return usable objects
   * until a setter passes null. Deserialization does not run this, because field values come from
   * the stream.
   */
  private void init() {
    themeList = new ThemeList();
    fuelList = new ArrayList<>();
    registrationList = new RegistrationList();
    teaserList = new TeaserList();
    messageList = new MessageList();
    messageCheckList = new MessageCheckList();
    linkList = new LinkList();
    fuelStationList = new FuelStationList();
    fuelStationDetails = new FuelStationDetails();
    cinemaList = new CinemaList();
    movieList = new MovieList();
    scheduleList = new ScheduleList();
    retargetingList = new RetargetingList();
    // Starts empty, so writeObject stores the text of an empty array rather than null unless
    // setABObjects replaces it.
    abObjects = new JSONArray();
  }

  @Override
  public String toString() {
    String description = "";

    // Checked on its own, outside the chain below, so the version is printed alongside any one
    // payload.
    if (version != null) {
      description += "Version: " + version + ", ";
    }
    // Only the first matching branch of this chain is appended. For example, with changelog
    // "fixes" and a theme list of 3 items, only the changelog appears and the themes are skipped.
    if (changelog != null) {
      description += "Changelog: " + changelog + ", ";
    } else if (genericResult != null) {
      description += "<" + genericResult.getClass().getSimpleName() + ">:" + genericResult;
    } else if (themeList.getCount() > 0) {
      description += "ThemeList, Count: " + themeList.getCount() + ", ";
    } else if (fuelList.size() > 0) {
      description += "FuelList, Count: " + fuelList.size() + ", ";
    } else if (registrationList.getCount() > 0) {
      description += "RegistrationList, Count: " + registrationList.toString() + ", ";
    } else if (!StringTool.isEmpty(registrationId)) {
      description += "RegistrationId: " + registrationId + ", ";
    } else if (teaserList.getCount() > 0) {
      description += "TeaserList, Count: " + teaserList.getCount() + ", ";
    } else if (messageList.getCount() > 0 || linkList.getCount() > 0) {
      description += "MessageList, Count: " + messageList.getCount();
      description += "\nLinkList, Count: " + linkList.getCount() + ", ";
    } else if (messageCheckList.getCount() > 0) {
      description += "MessageCheckList, Count: " + messageCheckList.getCount();
    } else if (fuelStationList.getCount() > 0) {
      description += "FuelStationList, Count: " + fuelStationList.getCount() + ", ";
    } else if (!StringTool.isEmpty(fuelStationDetails.getId())) {
      description += "FuelStationDetails, Id: " + fuelStationDetails.getId() + ", ";
    } else if (cinemaList.getCount() > 0) {
      description += "CinemaList, Count: " + cinemaList.getCount() + ", ";
    } else if (movieList.getCount() > 0) {
      description += "MovieList, Count: " + movieList.getCount() + ", ";
    } else if (scheduleList.getCount() > 0) {
      description += "ScheduleList, Count: " + scheduleList.getCount() + ", ";
    } else if (retargetingList.getCount() > 0) {
      description += "RetargetingList, Count: " + retargetingList.getCount() + ", ";
    } else if (unreadMessages > 0) {
      description += "UnreadMessages: " + unreadMessages + ", ";
    }

    // The search command always comes first and the status code and message always come last,
    // whichever payload branch was taken.
    return "Searchcommando: " + searchCmd + "\n"
        + description
        + "StatusCode: " + statusCode + ", "
        + "StatusMessage: " + statusMessage;
  }

  public Status.StatusCode getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(Status.StatusCode statusCode) {
    this.statusCode = statusCode;
  }

  public String getStatusMessage() {
    return statusMessage;
  }

  public void setStatusMessage(String statusMessage) {
    this.statusMessage = statusMessage;
  }

  public ThemeList getThemeList() {
    return themeList;
  }

  public void setThemeList(ThemeList themeList) {
    this.themeList = themeList;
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

  public RegistrationList getRegistrationList() {
    return registrationList;
  }

  public void setRegistrationList(RegistrationList registrationList) {
    this.registrationList = registrationList;
  }

  public String getProvider() {
    return provider;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

  public TeaserList getTeaserList() {
    return teaserList;
  }

  public void setTeaserList(TeaserList teaserList) {
    this.teaserList = teaserList;
  }

  public MessageList getMessageList() {
    return messageList;
  }

  public void setMessageList(MessageList messageList) {
    this.messageList = messageList;
  }

  public LinkList getLinkList() {
    return linkList;
  }

  public void setLinkList(LinkList linkList) {
    this.linkList = linkList;
  }

  public int getUnreadMessages() {
    return unreadMessages;
  }

  public void setUnreadMessages(int unreadMessages) {
    this.unreadMessages = unreadMessages;
  }

  public FuelStationList getFuelStationList() {
    return fuelStationList;
  }

  public void setFuelStations(FuelStationList fuelStationList) {
    this.fuelStationList = fuelStationList;
  }

  public CinemaList getCinemaList() {
    return cinemaList;
  }

  public void setCinemaList(CinemaList cinemaList) {
    this.cinemaList = cinemaList;
  }

  public MovieList getMovieList() {
    return movieList;
  }

  public void setMovieList(MovieList movieList) {
    this.movieList = movieList;
  }

  public ScheduleList getScheduleList() {
    return scheduleList;
  }

  public void setScheduleList(ScheduleList scheduleList) {
    this.scheduleList = scheduleList;
  }

  public RetargetingList getRetargetingList() {
    return retargetingList;
  }

  public void setRetargetingList(RetargetingList retargetingList) {
    this.retargetingList = retargetingList;
  }

  public String getSearchCmd() {
    return searchCmd;
  }

  public void setSearchCmd(String searchCmd) {
    this.searchCmd = searchCmd;
  }

  public MessageCheckList getMessageCheckList() {
    return messageCheckList;
  }

  public void setMessageCheckList(MessageCheckList messageCheckList) {
    this.messageCheckList = messageCheckList;
  }

  public boolean isTrackInterested() {
    return isTrackInterested;
  }

  public void setTrackInterested(boolean trackInterested) {
    isTrackInterested = trackInterested;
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

  /**
   * Returns the held array itself, so changes made through it show up in this result and in what
   * writeObject stores.
   */
  public JSONArray getABObjects() {
    return abObjects;
  }

  public void setABObjects(JSONArray abObjects) {
    this.abObjects = abObjects;
  }

  /**
   * Writes the default fields first and then the array as a String, or null. readObject must read
   * back in this same order.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
    // Storing the JSON text lets the transient field round-trip through the stream; a null array
    // is written as a null object.
    out.writeObject(abObjects == null ? null : abObjects.toString());
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Reads the single object that writeObject added after the default fields; a stored null
    // leaves abObjects null.
    String json = (String) in.readObject();
    try {
      // Rebuilds the array by parsing the stored text, so "[1,2]" becomes a two-element JSONArray.
      abObjects = json == null ? null : new JSONArray(json);
    } catch (JSONException e) {
      // Turns a parse failure into an IOException, the checked exception readObject declares.
      throw new IOException(e);
    }
  }

  @Nullable
  public R getGenericResult() {
    return genericResult;
  }

  public void setGenericResult(@Nullable R genericResult) {
    this.genericResult = genericResult;
  }
}
