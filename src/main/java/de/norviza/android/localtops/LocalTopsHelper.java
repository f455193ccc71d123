/*
 * Wraps the LocalTops facade for the app. A guarded static initialisation first fetches a GCM
 * registration id and then configures the facade. On success it syncs registrations, caches fuel
 * types and reads the interest-tracking flag before it answers the queued init listeners. Static
 * helpers add or remove record registrations, check message counts and forward interest events,
 * which are dropped unless tracking was switched on during init. Instance methods run several
 * searches in parallel and call the caller's listener once all of them have reported back, using
 * per-search flags or a countdown. Per-run state lives in the instance fields, so one instance
 * serves one run at a time.
 */
package de.norviza.android.localtops;

import android.content.Context;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.application.GlobalConstants;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.data.hititems.HitListBase;
import de.norviza.android.data.hititems.IHitItemBase;
import de.norviza.android.data.hititems.LocalMessageItem;
import de.norviza.android.data.hititems.RecordRegistrationItem;
import de.norviza.android.data.hitlists.CinemaHitList;
import de.norviza.android.data.hitlists.FuelStationHitList;
import de.norviza.android.data.hitlists.HitListType;
import de.norviza.android.data.hitlists.LocalMessageHitList;
import de.norviza.android.data.hitlists.RecordRegistrationHitList;
import de.norviza.android.data.hitlists.SubscriberHitList;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.location.GeoLocationInfo;
import de.norviza.android.location.LocationProvider;
import de.norviza.android.location.UserDefinedLocation;
import de.norviza.android.tools.KeyValueStorage;
import de.norviza.android.tools.Log;
import de.norviza.android.tools.StringFormatTool;
import de.norviza.android.tools.ToastTool;
import de.norviza.android.widget.GCMRegister;
import de.norviza.android.widget.SmallWidgetUnreadMessages;
import de.cyrilin.app.localtops.facade.LocalTops;
import de.cyrilin.app.localtops.facade.LocalTopsConfig;
import de.cyrilin.app.localtops.parser.EagleAction;
import de.cyrilin.app.localtops.parser.FollowUpMessageList;
import de.cyrilin.app.localtops.parser.FuelType;
import de.cyrilin.app.localtops.parser.LocalTopsParser;
import de.cyrilin.app.localtops.parser.Message;
import de.cyrilin.app.localtops.parser.MessageCheckList;
import de.cyrilin.app.localtops.parser.MessageList;
import de.cyrilin.app.localtops.parser.RecordRegistration;
import de.cyrilin.app.localtops.parser.Status;
import de.cyrilin.app.localtops.request.MovieSearch;
import de.cyrilin.app.localtops.request.UrlBuilder;
import de.cyrilin.app.localtops.results.LocalTopsResult;
import de.cyrilin.app.localtops.storage.LocalTopsStorage;
import de.cyrilin.app.localtops.tools.FuelTypeTool;
import de.cyrilin.app.localtops.tools.TrackInterest;
import de.mellalor.oetb_search.requests.AtmSearch;
import de.mellalor.oetb_search.requests.NormalSearch;
import de.mellalor.oetb_search.requests.PharmacySearch;
import de.mellalor.oetb_search.requests.RadiusSearchAddress;
import de.mellalor.oetb_search.requests.RadiusSearchGeo;
import de.mellalor.oetb_search.requests.support.GeoLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalTopsHelper {
	
	// ##### private Static fields #####
	
	private static final int STORAGE_VERSION = 1;
	
	/**
	 * Set only after init succeeds. onAppExit resets it, so the next init call runs the whole
	 * sequence again.
	 */
	private static boolean inited = false;
	/**
	 * True while the GCM lookup and config init are under way; further init calls then only queue
	 * their listener.
	 */
	private static boolean isIniting = false;
	/**
	 * Listeners waiting for init's outcome. notifyListeners calls each non-null one once and then
	 * clears the list.
	 */
	private static List<SimpleListener<Boolean>> initListeners = new ArrayList<SimpleListener<Boolean>>();
	/**
	 * Read from the server during init and forced true in debug builds. Every setInterest overload
	 * does nothing while it is false.
	 */
	private static boolean isTrackInterest = false;
	
	/**
	 * Request timeout in milliseconds (30 s). It is applied after config init finishes, both in
	 * initForWidget and in onInitFinished.
	 */
	private static final int LOCALTOPS_REQUEST_TIMEOUT = 30000;
	
	
	// ##### private fields #####
	
	private HashMap<HitListType, HitListBase<?>> lists;
	/**
	 * Each of these four flags starts false at every startMyFavSearch and is set by its matching
	 * search callback; handleFinish waits for all four.
	 */
	private boolean fuelStationsFinished;
	private boolean cinemasFinished;
	private boolean recordRegFinished;
	private boolean messagesFinished;
	/**
	 * Messages from listMessages, stored only when the result holds at least one; while it is
	 * null, handleFinish skips the merge.
	 */
	private List<Message> msgList;
	
	/**
	 * Collects counts across the two searches of getMessageCount and is replaced by a fresh object
	 * once it is handed to the listener.
	 */
	private MessageCountResult messageCountResult = new MessageCountResult();
	private final Object syncObject = new Object();
	/**
	 * Countdown of outstanding searches in getMessageCount, guarded by syncObject. It is reset to
	 * 2 on each call, and the listener fires when it reaches zero.
	 */
	private int searchesRunning = 2;

	
	// ##### public classes and enumerations #####
	
	public enum SearchType
	{
		FUEL,
		LOCAL_MESSAGE,
		CINEMA,
		MOVIE
	}
	
	/**
	 * Pairs a search kind with its request builder. Java serialisation of it also requires the
	 * UrlBuilder value to be serialisable.
	 */
	public static class LTSearch implements Serializable
	{
		public final SearchType searchType;
		public final UrlBuilder search;
		
		public LTSearch(SearchType searchType, UrlBuilder search)
		{
			this.searchType = searchType;
			this.search = search;
		}
	}
	
	/**
	 * Filled by getMessageCount: messageCount adds up both searches, while unreadCount counts
	 * unread messages from the local-message search only.
	 */
	public static class MessageCountResult
	{
		public int messageCount = 0;
		public int unreadCount = 0;
	}
	
	
	/**
	 * Configures the facade with empty strings for the new and old ids and leaves inited,
	 * isIniting and the queued listeners untouched. The value stored under the number-edit
	 * preference selects the ETestServer value.
	 */
	public static void initForWidget(final Context context, final SimpleListener<Boolean> listener)
	{
		String code = KeyValueStorage.getString(context.getString(R.string.pref_numberedit_key), context);
		LocalTopsConfig.ETestServer testServerFromActivatingCode = LocalTopsConfig.ETestServer.getFromActivatingCode(code);
		LocalTopsConfig.init("", "", testServerFromActivatingCode, "1", 6, context, new LocalTops.LocalTopsResultListener() {

			@Override
			public void onSearchFinished(LocalTopsResult result) 
			{
				LocalTopsConfig.setTimeoutMS(LOCALTOPS_REQUEST_TIMEOUT);
				// The listener gets true only for an OK status.
				if (listener != null)
					listener.onReturnData(result.getStatusCode() == Status.StatusCode.OK);
			}
		});
	}
	
	/**
	 * Synchronized entry point. The first call starts the GCM lookup, calls made while it runs
	 * queue their listener, and calls after success answer true at once. A null context returns
	 * without ever calling the listener.
	 */
	public static synchronized void init(final Context context, final SimpleListener<Boolean> listener)
	{
		if (context == null) return;
		if (inited) 
		{
			if (listener != null)
				listener.onReturnData(true);
			return;
		}
		else if (isIniting)
		{
			// This listener is answered by notifyListeners when the running init ends.
			initListeners.add(listener);
		}
		else // init
		{
			initListeners.add(listener);
			isIniting = true;
			final GCMRegister gcm = new GCMRegister(context);
			gcm.getRegisterId(new GCMRegister.RegIdRecievedListener() {
	
				@Override
				public void onRegIdRecieved(final String newId, final String oldId) 
				{
					Log.i("LocalTops", "LocalTops ids receved, newId: " + newId + " - oldId: " + oldId);
					// Config init runs with the received ids, and only after that is the new id
					// stored.
					init(context, newId, oldId);
					gcm.storeRegistrationId(context, newId);
				}
			});
		}
	}
	
	/**
	 * Runs the facade config init with both registration ids. Its result goes to onInitFinished,
	 * which ends the isIniting phase.
	 */
	private static void init(final Context context, String newId, String oldId)
	{
		String code = KeyValueStorage.getString(context.getString(R.string.pref_numberedit_key), context);
		LocalTopsConfig.ETestServer testServerFromActivatingCode = LocalTopsConfig.ETestServer.getFromActivatingCode(code);
		LocalTopsConfig.init(newId, oldId, testServerFromActivatingCode, "1", 6, context, new LocalTops.LocalTopsResultListener() {

			@Override
			public void onSearchFinished(LocalTopsResult result) 
			{
				onInitFinished(result, context);
			}
		});
	}
	
	/**
	 * On OK it marks the helper inited and starts three independent follow-up requests. Only the
	 * track-interest callback releases the waiting listeners, so they learn of success when that
	 * answer arrives. On failure the listeners get false at once and inited stays false, so a
	 * later init tries again.
	 */
	private static synchronized void onInitFinished(LocalTopsResult result, final Context context)
	{
		isIniting = false;

		LocalTopsConfig.setTimeoutMS(LOCALTOPS_REQUEST_TIMEOUT);
		if (result.getStatusCode() == Status.StatusCode.OK)
		{
			Log.i("LocalTops", "Init success");
			inited = true;
			LocalTops.SyncoModi syncMode = LocalTops.SyncoModi.PREFER_SERVER;
			KeyValueStorage.saveKeyValue(context, "localtops_storage_version", STORAGE_VERSION);
			// Registration differences are merged with the server copy preferred. A failure is
			// only logged and does not change init's outcome.
			LocalTops.synchronizeLocalRegistrationWithServer(context, syncMode, new LocalTops.LocalTopsResultListener() {
				
				@Override
				public void onSearchFinished(LocalTopsResult result) 
				{
					if (result.getStatusCode() != Status.StatusCode.OK)
						Log.e("LocalTops", "failed to merge registrations:\n" + result.getStatusMessage());
					
				}
			});
			
			LocalTops.listFuelTypes(new LocalTops.LocalTopsResultListener() {
				
				@Override
				public void onSearchFinished(LocalTopsResult result) 
				{
					if (result.getStatusCode().equals(Status.StatusCode.OK))
					{
						List<FuelType> fuels = result.getFuelList();
						// Fuel types are saved only when the server returned at least one, but
						// FuelTypeTool is initialised on any OK result.
						if (fuels != null && fuels.size() > 0)
						{
							LocalTopsStorage.saveFuelTypes(context, fuels);
						}
						FuelTypeTool.initTypes(context);
					}
				}
			});
			
			LocalTops.getTrackInterests(new LocalTops.LocalTopsResultListener() {
				
				@Override
				public void onSearchFinished(LocalTopsResult result) {
					// Listeners are told true whatever this result reports, because config init
					// has already succeeded by this point.
					isTrackInterest = result.isTrackInterested();
					if (GlobalConstants.isDebug()) isTrackInterest = true;
					notifyListeners(true);
				}
			});
			
			// The tracking preference defaults to true when it was never stored.
			LocalTopsStorage.trackingIsEnabled(KeyValueStorage.getBoolean("tracking", context, true));
		}
		else
		{
			notifyListeners(false);
			Log.e("LocalTops", "Init failed");
		}
	}
	
	private static synchronized void notifyListeners(Boolean success)
	{
		for (SimpleListener<Boolean> l : initListeners)
		{
			if (l != null)
				l.onReturnData(success);
		}
		// Clearing after the loop keeps a later init from calling these listeners a second time.
		initListeners.clear();
	}
	
	/**
	 * Resets the static state so the next init starts from scratch. Pending listeners are dropped
	 * without being called, and any running facade search is cancelled.
	 */
	public static synchronized void onAppExit()
	{
		inited = false;
		isIniting = false;
		initListeners.clear();
		LocalTops.cancelSearch();
	}
	
	/**
	 * Builds a registration from the item's id, publisher, name, zip and coordinates and saves it.
	 * On OK a toast names the item and the unread-messages widget is refreshed; any other status
	 * gives no feedback.
	 */
	public static void addRecordRegistration(final Context context, final LocalMessageItem item)
	{
		final RecordRegistration registration = new RecordRegistration();
		registration.setDescription(item.name());
		registration.setId(item.getRecordId());
		registration.setPublisher(item.getPublisherString());
		registration.setZip(item.getZip());
		registration.setLat(item.getLatitudeDouble());
		registration.setLon(item.getLongitudeDouble());
		
		LocalTopsStorage.saveRecordRegistration(context, registration, new LocalTops.LocalTopsResultListener() {
			
			@Override
			public void onSearchFinished(LocalTopsResult result) 
			{
				if (result.getStatusCode() == Status.StatusCode.OK)
				{
					ToastTool.showToast(registration.getDescription() + " " + context.getString(R.string.is_subscribed), context);
					SmallWidgetUnreadMessages.updateWidget(context);
				}
			}
		});
	}
	
	public static void removeRecordRegistration(final Context context, String recordId, String publisher)
	{
		// On OK a toast confirms the removal and the widget is refreshed; any other status gives
		// no feedback.
		LocalTopsStorage.removeRecordRegistration(context, recordId, publisher, new LocalTops.LocalTopsResultListener() 
		{
			@Override
			public void onSearchFinished(LocalTopsResult result) 
			{
				if (result.getStatusCode() == Status.StatusCode.OK)
				{
					ToastTool.showToast(R.string.is_unsubscribed, context);
					SmallWidgetUnreadMessages.updateWidget(context);
				}
			}
		});
	}
	
	/**
	 * Initialises first if needed. If init fails, the listener gets an ERROR result with no data
	 * and no request is made. The listener must not be null, because both paths call it.
	 */
	public static void listFollowUpMessagesWithInit(final Context context, final LocalTops.LocalTopsResultListener<FollowUpMessageList> listener)
	{
		init(context, new SimpleListener<Boolean>() 
		{
			@Override
			public void onReturnData(Boolean data) 
			{
				if (!data) 
					listener.onSearchFinished(new LocalTopsResult<FollowUpMessageList>(Status.StatusCode.ERROR, null));
				else
					LocalTops.listFollowUpMessages(listener);
			}
		});
	}
	
	/**
	 * Each of the four callbacks of startMyFavSearch calls this, and it acts only once all four
	 * flags are set. It then attaches each message to the registration whose id equals the
	 * message's record. A registration that already loads local messages has the message appended;
	 * any other gets a new non-reloading list holding just that message. A message whose record
	 * matches no registration is dropped.
	 */
	private void handleFinish(ActivityBase activity, SimpleListener<Map<HitListType, HitListBase<?>>> listener) 
	{
		if (fuelStationsFinished && cinemasFinished && recordRegFinished && messagesFinished)
		{
			RecordRegistrationHitList list = (RecordRegistrationHitList) lists.get(HitListType.RECORD_REG);
			if (list != null && list.size() > 0 && msgList != null)
			{
				for (int i = 0; i < msgList.size(); i++)
				{
					for (int j = 0; j < list.size(); j++)
					{
						RecordRegistrationItem item = (RecordRegistrationItem) list.get(j);
						Message message = msgList.get(i);
						if (message.getRecord().equals(item.id()))
						{
							if (item.isLoadLocalMessages())
							{
								item.getLocalMessages().add(message);
							}
							else {
								List<Message> messages = new ArrayList<Message>();
								messages.add(message);
								item.setLocalMessages(new LocalMessageHitList.Nonreloading(messages));
							}
							// Stopping at the first matching registration means a message is
							// attached to at most one registration.
							break;
						}
					}
				}
			}
			// The dialog is dismissed even when every search failed; in that case the listener
			// gets an empty map.
			activity.dismissProgressDialog();
			if (listener != null)
				listener.onReturnData(lists);
		}
	}

	/**
	 * Asks the server for message counts of the list's publisher records and writes each count
	 * onto every hit whose chash equals the returned record_id. Hits with no returned count keep
	 * their old value. On OK the same list, changed in place, is passed on; on any other status
	 * the listener gets null.
	 */
	public static void startCheckMesssagesSearch(final SubscriberHitList hitList, final SimpleListener<SubscriberHitList> listener)
	{
		LocalTops.checkRecordMessages(new LocalTops.LocalTopsResultListener() {
			
			@Override
			public void onSearchFinished(LocalTopsResult result) {
				
				if(result.getStatusCode() == Status.StatusCode.OK)
				{
					if(result.getMessageCheckList() != null && result.getMessageCheckList().getMessageCounts().size() > 0)
					{
						MessageCheckList messageCheckList = result.getMessageCheckList();
						
						for (int i = 0; i < messageCheckList.getMessageCounts().size(); i++) {
							for (int j = 0; j < hitList.size(); j++) {
								if (hitList.get(j).getChash().equals(messageCheckList.getMessageCounts().get(i).record_id)) {
									hitList.get(j).setMessageCount(messageCheckList.getMessageCounts().get(i).count);
								}
							}
						}
					}
					
					if (listener != null) {
						listener.onReturnData(hitList);
					}
					
				} else {
					if (listener != null) {
						listener.onReturnData(null);
					}
				}
			}
		}, hitList.getPublisherRecordList());
	}
	
	/**
	 * The search-based overloads only report when tracking is on; this one sends a fixed theme
	 * string with the search coordinates.
	 */
	public static void setInterest(AtmSearch atmSearch) {
		if (isTrackInterest)
		{
			GeoLocation coord = atmSearch.get_search_coordinates();
			LocalTops.setInterest(TrackInterest.theme("Geldautomaten")
												.latlon(coord.get_latitude(), coord.get_longitude()));
		}
	}
	
	public static void setInterest(PharmacySearch pharmaSearch) {
		if (isTrackInterest)
		{
			GeoLocation coord = pharmaSearch.get_search_coordinates();
			LocalTops.setInterest(TrackInterest.theme("Notapotheken")
												.latlon(coord.get_latitude(), coord.get_longitude()));
		}
	}
	
	public static void setInterest(RadiusSearchGeo radiusSearch) {
		if (isTrackInterest)
		{
			// The theme is the filter topic, falling back to the filter category. Only when
			// neither has text is the search term sent as a keyword instead. Example: an empty
			// topic and a set category give theme(category).
			String theme = radiusSearch.get_filter_topic().get_value();
			if (!StringFormatTool.hasText(theme)) {
				theme = radiusSearch.get_filter_category();
			}
			TrackInterest.Arg arg = StringFormatTool.hasText(theme) ? TrackInterest.theme(theme)
					: TrackInterest.keyword(radiusSearch.get_search_term());
			LocalTops.setInterest(arg.latlon(radiusSearch.get_search_coordinates().get_latitude(), radiusSearch
					.get_search_coordinates().get_longitude()));
		}
	}
	
	public static void setInterest(RadiusSearchAddress radiusSearch) {
		if (isTrackInterest)
		{
			String theme = radiusSearch.get_filter_topic().get_value();
			if (!StringFormatTool.hasText(theme)) {
				theme = radiusSearch.get_filter_category();
			}
			TrackInterest.Arg arg = StringFormatTool.hasText(theme) ? TrackInterest.theme(theme)
					: TrackInterest.keyword(radiusSearch.get_search_term());
			// A location suggestion id is sent as gkz. Without one, the search's city is sent as a
			// free location.
			String location = radiusSearch.get_location_suggestion().get_id();
			if (StringFormatTool.hasText(location))
				LocalTops.setInterest(arg.gkz(location));
			else
				LocalTops.setInterest(arg.location(radiusSearch.get_city()));
		}
	}
	
	public static void setInterest(NormalSearch normalSearch) {
		if (isTrackInterest)
		{
			String theme = normalSearch.get_filter_topic().get_value();
			if (!StringFormatTool.hasText(theme)) {
				theme = normalSearch.get_filter_category();
			}
			TrackInterest.Arg arg = StringFormatTool.hasText(theme) ? TrackInterest.theme(theme)
					: TrackInterest.keyword(normalSearch.get_search_term());
			// Same choice as the address search, except that the fallback is the search's location
			// text.
			String location = normalSearch.get_location_suggestion().get_id();
			if (StringFormatTool.hasText(location))
				LocalTops.setInterest(arg.gkz(location));
			else
				LocalTops.setInterest(arg.location(normalSearch.get_location()));
		}
	}
	
	/**
	 * The shorter overloads pass null for the missing provider name, provider value and listener.
	 */
	public static void setInterest(EagleAction action, IHitItemBase hit) {
		setInterest(action, hit, null, null);
	}
	
	public static void setInterest(EagleAction action, IHitItemBase hit, LocalTops.LocalTopsResultListener<String> listener) {
		setInterest(action, hit, null, null, listener);
	}

	public static void setInterest(EagleAction action, IHitItemBase hit, String interestProviderName, String interestProviderValue) {
		setInterest(action, hit, interestProviderName, interestProviderValue, null);
	}

	/**
	 * Picks the spatial part in this order: a HitItem's location id as gkz, then the coordinates
	 * when both have text, then the city, else anywhere. Example: a hit that is not a HitItem,
	 * with a latitude but an empty longitude and a city, is reported by city.
	 */
	public static void setInterest(EagleAction action, IHitItemBase hit, String interestProviderName, String interestProviderValue, LocalTops.LocalTopsResultListener<String> listener) {
		if (isTrackInterest)
		{
			HitItem entry = hit instanceof HitItem ? (HitItem) hit : null;
			// Only a HitItem supplies a location id. Other hits get an empty gkz and fall through
			// to the later choices.
			String gkz = entry != null ? entry.locationId() : "";
			Log.d("setInterest", String.format("%s|%s|%s|%s|%s", action, hit.getCity(), gkz, hit.getLatitude(), hit.getLongitude()));
			TrackInterest.Arg arg = TrackInterest.action(action);		
			TrackInterest.Spatial spatial =
					StringFormatTool.hasText(gkz) ? arg.gkz(gkz) :
					StringFormatTool.hasText(hit.getLatitude()) &&
					StringFormatTool.hasText(hit.getLongitude()) ?
							arg.latlon(hit.getLatitude(), hit.getLongitude()) :
					StringFormatTool.hasText(hit.getCity()) ? arg.location(hit.getCity()) :
					arg.anywhere();
			if (entry != null) {
				String publisher = entry.getPublisher();
				String chash = entry.getChash();
				// The record is attached only when both publisher and chash have text.
				if (StringFormatTool.hasText(publisher) && StringFormatTool.hasText(chash))
				{
					spatial = spatial.record(publisher, chash);
				}
			}
			// The provider pair is added only when both name and value are non-null; otherwise the
			// spatial argument is sent unchanged.
			LocalTops.setInterest(interestProviderName != null && interestProviderValue != null
					? spatial.provider(interestProviderName, interestProviderValue) : spatial, listener);
		}
	}
	
	/**
	 * Passes a ready-made event through, logging it first, when tracking is on.
	 */
	public static void setInterest(TrackInterest event) {
		if (isTrackInterest)
		{
			Log.d("setInterest", String.format("%s", event));
			LocalTops.setInterest(event);
		}
	}
	
	/**
	 * Starts four independent requests at the current location (fuel stations, cinemas, messages
	 * and record registrations). handleFinish merges their results and calls the listener once all
	 * four have answered. Each call resets the flags and creates a fresh map, so the callbacks of
	 * a previous run would write into state shared with this one.
	 */
	public void startMyFavSearch(final Context context, final SimpleListener<Map<HitListType, HitListBase<?>>> listener)
	{
		if (context == null) return;
		fuelStationsFinished = false;
		cinemasFinished = false;
		recordRegFinished = false;
		messagesFinished = false;
		lists = new HashMap<HitListType, HitListBase<?>>();
		// The context must be an ActivityBase; otherwise the cast throws, and the progress dialog
		// is dismissed through this reference.
		final ActivityBase activity = (ActivityBase) context;
		GeoLocationInfo location;
		LocationProvider locationProvider = LocationProvider.getInstance(activity);
		
		if (locationProvider == null) {
			// Without a location provider a fixed fallback position is used. If a provider exists
			// but has no current location, the method returns without calling the listener.
			location = new GeoLocationInfo(50.111008, 8.682628, "");
		}
		else {
			location = locationProvider.getCurrentLocation();
		}
		
		if (location == null) return;
		final FuelType type = LocalTopsStorage.getFavoriteFuelType(context, true);
		LocalTops.listFuelStations(location.lat, location.lon, type.toSearchType(), LocalTopsParser.SearchOrder.DISTANCE, new LocalTops.LocalTopsResultListener() {
			
			@Override
			public void onSearchFinished(LocalTopsResult result) 
			{
				if (result.getStatusCode() == Status.StatusCode.OK) 
				{
					if (result.getFuelStationList().getCount() > 0)
					{
						lists.put(HitListType.FUEL_REG, new FuelStationHitList(result.getFuelStationList().getFuelStations(), type));
					}
				}
				// The flag is set whatever the status, so a failed search still lets handleFinish
				// complete. Failed or empty searches simply leave their key out of the map.
				fuelStationsFinished = true;
				handleFinish(activity, listener);
			}
		});
		
		LocalTops.listCinemas(location.lat, location.lon, new LocalTops.LocalTopsResultListener() {
			
			@Override
			public void onSearchFinished(LocalTopsResult result) 
			{
				if (result.getStatusCode() == Status.StatusCode.OK) 
				{
					if (result.getCinemaList().getCount() > 0)
					{
						lists.put(HitListType.CINEMA_REG, new CinemaHitList(result.getCinemaList().getCinemas()));
					}
				}
				cinemasFinished = true;
				handleFinish(activity, listener);
			}
		});
		
		LocalTops.listMessages(new LocalTops.LocalTopsResultListener() {
			
			@Override
			public void onSearchFinished(LocalTopsResult result) 
			{
				if (result.getStatusCode() == Status.StatusCode.OK) 
				{
					if (result.getMessageList().getCount() > 0)
					{
						// The field is only written when messages exist, so an empty or failed
						// result leaves whatever value it already held.
						msgList = result.getMessageList().getMessages();
					}
				}
				messagesFinished = true;
				handleFinish(activity, listener);
			}
		});
		
		LocalTops.listRecordRegistrations(new LocalTops.LocalTopsResultListener() {
			
			@Override
			public void onSearchFinished(LocalTopsResult result) 
			{
				if (result.getStatusCode() == Status.StatusCode.OK) 
				{
					if (result.getRegistrationList().getRecordRegistrations().size() > 0)
					{
						lists.put(HitListType.RECORD_REG, new RecordRegistrationHitList(result.getRegistrationList().getRecordRegistrations()));
					}
				}
				recordRegFinished = true;
				handleFinish(activity, listener);
			}
		});
		
	}
	
	/**
	 * Reports the unread count from listMessages. The listener gets 0 when the status is not OK.
	 */
	public static void getMyFavCount(Context context, final SimpleListener<Integer> listener)
	{
		LocalTops.listMessages(new LocalTops.LocalTopsResultListener() {
			
			private int count = 0;
			
			@Override
			public void onSearchFinished(LocalTopsResult result) 
			{
				if (result.getStatusCode() == Status.StatusCode.OK)
				{
					count = result.getMessageList().getUnreadCount();
				}
				if (listener != null)
					listener.onReturnData(count);
			}
		});
	}
	
	/**
	 * Runs a local-message search and a backfill search at the user-defined location and reports
	 * once both have returned. Without a user-defined location, the listener gets the current
	 * result object at once.
	 */
	public void getMessageCount(final SimpleListener<MessageCountResult> listener)
	{
		final GeoLocationInfo location = UserDefinedLocation.getUserdefinedLocation();
		if (location == null) 
		{
			handleMessageCountSearchResult(listener);
			return;
		}
		
		searchesRunning = 2;
		LocalTops.listLocalMessages(location.lat, location.lon, true, new LocalTops.LocalTopsResultListener() {
			
			@Override
			public void onSearchFinished(LocalTopsResult result) 
			{
				if (result.getStatusCode() == Status.StatusCode.OK)
				{
					MessageList messageList = result.getMessageList();
					if (messageList.getCount() > 0)
					{
						// unreadCount is recounted from this list only when it holds messages.
						messageCountResult.unreadCount = 0;
						for (Message message : messageList.getMessages())
						{
							if (!message.isRead())
								messageCountResult.unreadCount++;
						}
					}
					// Example: 5 local messages with 2 unread, plus 3 backfill messages, give
					// messageCount 8 and unreadCount 2.
					messageCountResult.messageCount += messageList.getCount();
				}
				synchronized (syncObject) 
				{
					// Whichever callback brings the countdown to zero delivers the result. The
					// lock keeps both callbacks from reading the same count.
					searchesRunning--;
					if (searchesRunning <= 0) 
					{
						handleMessageCountSearchResult(listener);
					}
				}
			}
		});
		
		LocalTops.listLocalBackfillMessages(location.lat, location.lon, new LocalTops.LocalTopsResultListener() 
		{	
			@Override
			public void onSearchFinished(LocalTopsResult result) 
			{
				if (result.getStatusCode() == Status.StatusCode.OK)
				{
					MessageList messageList = result.getMessageList();
					messageCountResult.messageCount += messageList.getCount();
				}
				synchronized (syncObject) 
				{
					searchesRunning--;
					if (searchesRunning <= 0) 
					{
						handleMessageCountSearchResult(listener);
					}
				}
			}
		});
	}
	
	/**
	 * After the object is handed over, the helper no longer writes to it, and the next run starts
	 * counting from zero. The listener must not be null.
	 */
	private void handleMessageCountSearchResult(SimpleListener<MessageCountResult> listener)
	{
		listener.onReturnData(messageCountResult);
		messageCountResult = new MessageCountResult();
	}

	/**
	 * Maps a movie sort order to its display label. An order not listed here yields an empty
	 * string.
	 */
	public static String getMovieOrderText(MovieSearch.MoviesOrder order) {
		switch (order) {
		case RELEVENCE:
			return "Relevanz";
		case YEAR:
			return "Jahr";
		case FSK:
			return "FSK";
		case NAME:
			return "Name";
		}
		return "";
	}
}
