/*
 * Persists LocalTops settings and favourites as JSON files in the app's private storage, and keeps
 * a static in-memory copy of each one so that reads after the first come from memory. The token,
 * the favourite fuel type and the default fuel-station registration are read lazily and replaced
 * whenever they are saved. Favourites (directory records, cinemas and fuel stations) are created
 * and deleted through the remote favourites API first. Their callbacks then mirror a successful
 * change into the cached RegistrationList and rewrite its file. loadRegistrations refreshes the
 * whole list from the server unless a server copy is already held, and because all state is static
 * every caller in the process shares one cache.
 */
package de.cyrilin.localtops.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.common.base.Charsets;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.ApiCallback;
import de.cyrilin.localtops.client.ApiException;
import de.cyrilin.localtops.client.api.FavouritesApi;
import de.cyrilin.localtops.client.api.LtApiAsync;
import de.cyrilin.localtops.client.model.AllFavouritesList;
import de.cyrilin.localtops.client.model.CinemaFavourite;
import de.cyrilin.localtops.client.model.CinemaFavouriteRequest;
import de.cyrilin.localtops.client.model.DirectoryFavourite;
import de.cyrilin.localtops.client.model.DirectoryFavouriteRequest;
import de.cyrilin.localtops.client.model.FuelStationFavourite;
import de.cyrilin.localtops.client.model.FuelStationFavouriteRequest;
import de.cyrilin.localtops.client.model.FuelType;
import de.cyrilin.localtops.client.model.GetAllFavourites;
import de.cyrilin.localtops.client.model.GetCinemaFavourite;
import de.cyrilin.localtops.client.model.GetDirectoryFavourite;
import de.cyrilin.localtops.client.model.GetFuelStationFavourite;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.UUID;

public class LocalTopsStorage {
    private final static String BEARER_AUTH = "BearerAuth";
    /**
     * Each of these names is the file under which one value is stored as JSON by saveToJson and
     * read back by loadFromJson.
     */
    private final static String LOCALTOPS_TOKEN = "LocalTopsToken";
    private final static String FAV_FUEL_TYPE = "FavoriteFuelType";
    private final static String LIST_FUEL_TYPES = "fuelTypesList";
    private final static String DEFAULT_FUEL_STATION_REGISTRATION = "DefaultFuelStationRegistration";
    private final static String SAVED_REGISTRATIONS = "SAVED_REGISTRATIONS";

    private final static String TAG = LocalTopsStorage.class.getSimpleName();
    /**
     * These are process-wide caches of the stored values; null means not yet read, and each save
     * method sets its cache before writing so that later reads skip the file.
     */
    private static FuelType knownFavouriteFuelType = null;
    private static String tokenInFile = null;
    private static FuelStationFavourite defaultFuelStationRegistration = null;
    private static RegistrationList savedRegistrations = null;
    /** Indicates that {@link #savedRegistrations} are locally modified copy of remote registrations */
    private static boolean savedRegistrationIsLocal = true;
    /**
     * Kept in memory only, since nothing here stores it, so it is true again in every new process.
     */
    private static boolean trackingIsEnabled = true;

    /**
     * Returns the cached token, otherwise reads it once from file. When the file is missing or
     * unreadable an empty token is cached, so later calls return it without retrying the file
     * until a save replaces it.
     */
    public static String getLocalTopsToken(Context context) {
        String token;
        if (tokenInFile != null) return tokenInFile;

        token = loadFromJson(context, String.class, LOCALTOPS_TOKEN);
        if (token != null) {
            tokenInFile = token;
            return tokenInFile;
        }
        tokenInFile = "";
        return tokenInFile;
    }

    /**
     * A null token clears the cache and makes saveToJson delete the file, so the next get reads
     * the file again and ends with an empty token.
     */
    public static void saveLocalTopsToken(Context context, String token) {
        tokenInFile = token;
        saveToJson(context, token, LOCALTOPS_TOKEN);
    }

    /**
     * Stores the generated token exactly as saveLocalTopsToken does, so it becomes the cached and
     * persisted token, and returns it.
     */
    public static String generateAndSavedDummyToken(Context context) {
        UUID uuid = UUID.randomUUID();
        // non-negative number derived from a random UUID
        long lowbits = uuid.getMostSignificantBits() ^
                uuid.getLeastSignificantBits();
        String token = "dummy:" + Long.toString(lowbits < 0L ? lowbits * -1L : lowbits);
        tokenInFile = token;
        saveToJson(context, token, LOCALTOPS_TOKEN);
        return token;
    }

    /**
     * The cache is consulted first, and the file is read only while the cache is null.
     */
    public static FuelType getFavoriteFuelType (Context context, boolean returnSuperByDefault) {
        if (knownFavouriteFuelType != null) {
            return knownFavouriteFuelType;
        }

        knownFavouriteFuelType = loadFromJson(context, FuelType.class, FAV_FUEL_TYPE);

        /* The saved type may no longer match the types provided by the LT server,
           so replace it by the currently known equivalent when there is one.
         */
        if (knownFavouriteFuelType != null) {
            // The lookup goes by type name only; when the server list has a different object under
            // the same name, it replaces the cache and is written back, so later calls return it
            // from memory.
            FuelType actual = FuelTypesTool.getFuelByTypeName(knownFavouriteFuelType.getType(), false);
            if (actual != null && !actual.equals(knownFavouriteFuelType)) {
                knownFavouriteFuelType = actual;
                saveFavoriteFuelType(context, actual);
            }
        }

        // The super fallback is neither cached nor saved, so while nothing is stored every call
        // reads the file again and returnSuperByDefault decides per call.
        if (knownFavouriteFuelType == null && returnSuperByDefault) {
            return FuelTypesTool.getFuelByTypeName("super");
        }

        return knownFavouriteFuelType;
    }

    /**
     * Matches the favourite's own id, not the station; findFavouriteForStation matches by station.
     * The null check prevents unboxing a missing id, and the first match wins.
     */
    public static FuelStationFavourite getFuelStationFavourite(Context context, int stationId) {
        List<FuelStationFavourite> favorites = getSavedRegistrations(context).getFuelStationRegistrations();
        if (favorites != null) {
            for (FuelStationFavourite fStation : favorites) {
                if (fStation.getId() != null && fStation.getId() == stationId) {
                    return fStation;
                }
            }
        }
        return null;
    }

    /**
     * Matches the station id that a favourite points to and returns the first such entry, or null
     * when there is none.
     */
    public static FuelStationFavourite findFavouriteForStation(Context context, int stationId) {
        List<FuelStationFavourite> favorites = getSavedRegistrations(context).getFuelStationRegistrations();
        if (favorites != null) {
            for (FuelStationFavourite fStation : favorites) {
                if (fStation.getStation() != null && fStation.getStation() == stationId) {
                    return fStation;
                }
            }
        }
        return null;
    }

    public static boolean isFuelStationFavourite(Context context, int fuelStationId) {
        return findFavouriteForStation(context, fuelStationId) != null;
    }

    public static void saveFavoriteFuelType(Context context, FuelType fuelType) {
        knownFavouriteFuelType = fuelType;
        saveToJson(context, fuelType, FAV_FUEL_TYPE);
    }

    /**
     * Overwrites the whole stored list, and a null list makes saveToJson delete the file.
     */
    public static void saveFuelTypes(Context context, ImmutableList<FuelType> fuelTypes) {
        saveToJson(context, fuelTypes, LIST_FUEL_TYPES);
    }

    public static ImmutableList<FuelType> loadFuelTypes(Context context) {
        // The TypeToken carries the generic element type so that Gson builds FuelType objects for
        // the list elements.
        List<FuelType> fuelTypes = loadFromJson(context, new TypeToken<ArrayList<FuelType>>() {}.getType(), LIST_FUEL_TYPES);

        if (fuelTypes == null) return ImmutableList.of();
        // Null elements are filtered out because ImmutableList rejects nulls; a missing or
        // unreadable file gives an empty list.
        return ImmutableList.copyOf(Iterables.filter(fuelTypes, Predicates.notNull()));
    }

    /**
     * Answers from memory only when no refresh is forced, the cache is marked as the server's copy
     * and it exists; that reply is synchronous with status 203, and otherwise the full list is
     * fetched asynchronously.
     */
    public static void loadRegistrations(Context context, boolean forceRemote, ApiCallback<RegistrationList> callback) {
        if (!forceRemote && !savedRegistrationIsLocal && savedRegistrations != null) {
            // no local value changes -> use what we have
            callback.onSuccess(savedRegistrations, HttpURLConnection.HTTP_NOT_AUTHORITATIVE, ImmutableMap.of());
            return;
        }
        new LtApiAsync().favouritesGetAsync(LtCall.<GetAllFavourites>inAnyCase(response -> {
            if (!response.isFailure() && response.model != null && response.model.getData() != null) {
                // On success the server list replaces both the cache and the file, and the flag
                // marks the cache as the server's copy. A failure or an empty body leaves the
                // cache untouched and passes on the response's exception, status and headers.
                RegistrationList result = new RegistrationList(response.model.getData());
                saveAllRegistrations(context, result);
                savedRegistrationIsLocal = false;
                callback.onSuccess(result, response.httpStatus, response.headers);
                return;
            }
            callback.onFailure(response.exception, response.httpStatus, response.headers);
        }));
    }

    /**
     * Never returns null, because a missing or unreadable file yields an empty RegistrationList.
     */
    public static RegistrationList getSavedRegistrations(Context context) {
        if (savedRegistrations != null) {
            return savedRegistrations;
        }
        // Not available locally -> load from local file
        savedRegistrations = loadFromJson(context, RegistrationList.class, SAVED_REGISTRATIONS);
        if (savedRegistrations == null) {
            savedRegistrations = new RegistrationList();
        } else {
            // cleanup legacy cases
            if (savedRegistrations.getDirectory() != null) {
                // Drops entries that lack either the favourite id or the id of the item they point
                // to, because lookups and deletes key on those; a list absent from the file is
                // replaced by an empty one.
                Iterators.removeIf(savedRegistrations.getDirectory().iterator(), it -> it.getId() == null || it.getRecord() == null);
            } else {
                savedRegistrations.directory(new ArrayList<>());
            }
            if (savedRegistrations.getCinemas() != null) {
                Iterators.removeIf(savedRegistrations.getCinemas().iterator(), it -> it.getId() == null || it.getCinema() == null);
            } else {
                savedRegistrations.cinemas(new ArrayList<>());
            }
            if (savedRegistrations.getFuelstations() != null) {
                Iterators.removeIf(savedRegistrations.getFuelstations().iterator(), it -> it.getId() == null || it.getStation() == null);
            } else {
                savedRegistrations.fuelstations(new ArrayList<>());
            }
        }
        return savedRegistrations;
    }
    /**
     * Returns the cached default, otherwise loads it. If the file is missing or any of the five
     * push fields is null, only the null fields take fixed defaults. The filled value is cached
     * but not written to file.
     */
    public static FuelStationFavourite getDefaultFuelStationRegistration(Context context) {
        if (defaultFuelStationRegistration != null) {
            return defaultFuelStationRegistration;
        }

        FuelStationFavourite loaded = loadFromJson(context, FuelStationFavourite.class, DEFAULT_FUEL_STATION_REGISTRATION);

        if (loaded == null
                || loaded.getFuelType() == null
                || loaded.getPushDays() == null
                || loaded.getPushFromTime() == null
                || loaded.getPushToTime() == null
                || loaded.getPushPriceLimit() == null) {
            // convert historical null to a valid default
            FuelStationFavourite.Modifiable modifiable = new FuelStationFavourite.Modifiable(loaded);
            // For example, a stored entry whose only gap is pushToTime keeps its fuel type, start
            // time, days and limit and gets 20:00 as its end. The fuel type falls back to the
            // favourite, or super when none is saved.
            modifiable.setFuelType(nonNullOr(modifiable.getFuelType(), getFavoriteFuelType(context, true).getType()));
            modifiable.setPushFromTime(nonNullOr(modifiable.getPushFromTime(), "08:00"));
            modifiable.setPushToTime(nonNullOr(modifiable.getPushToTime(), "20:00"));
            modifiable.setPushDays(nonNullOr(modifiable.getPushDays(), 127));
            modifiable.setPushPriceLimit(nonNullOr(modifiable.getPushPriceLimit(), 2.0));
            loaded = modifiable;
        }

        defaultFuelStationRegistration = loaded;
        return defaultFuelStationRegistration;
    }

    /** This method does not return a valid default favourite when the saved item is missing/invalid
     * It can be used to detect and handle such state in UI etc
     * In contrast, {@link #getDefaultFuelStationRegistration(Context)} backports historical value to some default
     */
    public static FuelStationFavourite getDefaultFuelStationRegistrationOrNull(Context context) {
        // Reads the file on every call and neither reads nor changes the cache.
        return loadFromJson(context, FuelStationFavourite.class, DEFAULT_FUEL_STATION_REGISTRATION);
    }

    /**
     * A special fuel type is replaced by its base type before storing, so both the cache and the
     * file hold the converted copy.
     */
    public static void saveDefaultFuelStationRegistration(Context context, FuelStationFavourite fStation) {
        // Save the base type of special fuel types
        FuelType fuelType = FuelTypesTool.getFuelByTypeName(fStation.getFuelType());
        if (FuelTypesTool.isSpecialFuelType(fuelType)) {
            String baseType = fuelType.getBaseType();
            fStation = new FuelStationFavourite.Modifiable(fStation).fuelType(baseType);
        }
        defaultFuelStationRegistration = fStation;
        saveToJson(context, defaultFuelStationRegistration, DEFAULT_FUEL_STATION_REGISTRATION);
    }

    /**
     * Replaces the cached list and rewrites its file; a null argument becomes an empty list, so
     * the cache is never set to null here.
     */
    private static void saveAllRegistrations(Context context, RegistrationList registrationList) {
        if (registrationList == null) registrationList = new RegistrationList();
        savedRegistrations = registrationList;
        saveToJson(context, registrationList, SAVED_REGISTRATIONS);
    }

    /**
     * A favourite without a record id fails at once with status 400 and no request. Otherwise it
     * is posted, and the mirroring callback adds it to or replaces it in the saved list on
     * success.
     */
    public static void saveRecordRegistration(Context context, DirectoryFavourite recordRegistration,
            ApiCallback<GetDirectoryFavourite> callback) {
        if (recordRegistration.getRecord() == null) {
            callback.onFailure(new ApiException("missing content ID"), HttpURLConnection.HTTP_BAD_REQUEST, ImmutableMap.of());
            return;
        }
        new LtApiAsync().favouritesDirectoryPostAsync(
                new DirectoryFavouriteRequest.Modifiable().directory(recordRegistration),
                fallbackUpdatingPostCallbackDirectory(context, callback));
    }

    /**
     * Deletes on the server first, and the local copy changes only on success. Besides the entry
     * with the matching id, entries without an id are removed too, and the file is rewritten only
     * if something was removed.
     */
    public static void removeRecordRegistrationByFavId(Context context, int favId, ApiCallback<Void> callback) {
        new FavouritesApi().favouritesDirectoryIdDeleteAsync(favId,
                LtCall.withApiCallback(callback).ifSuccessNullable(ignored ->
        {
            ArrayList<DirectoryFavourite> registrations = getSavedRegistrations(context).getDirectory();
            if (registrations != null && Iterables.removeIf(registrations, it -> it.getId() == null || favId == it.getId())) {
                // The setter stores a copy of the edited list; savedRegistrations is non-null here
                // because getSavedRegistrations has just filled it.
                savedRegistrations.setDirectory(registrations);
                saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
            }
        }));
    }

    @Deprecated
    public static void removeRecordRegistrationByDirectoryId(Context context, String publisherId,
            String recordId, ApiCallback<Void> callback) {
        // Finds the favourite by record and publisher id, comparing their string forms, then
        // deletes it by its favourite id. When nothing matches or the match has no id, the
        // callback gets 404 and no request is sent.
        List<DirectoryFavourite> registrations = getSavedRegistrations(context).getRecordRegistrations();
        if (registrations == null) registrations = new ArrayList<>();
        DirectoryFavourite toDelete = null;
        for (DirectoryFavourite registration : registrations) {
            if (StringTool.nonemptyAndEqual(String.valueOf(registration.getRecord()), recordId)
                    && StringTool.nonemptyAndEqual(String.valueOf(registration.getPublisher()), publisherId)) {
                toDelete = registration;
                break;
            }
        }
        if (toDelete != null && toDelete.getId() != null) {
            int internalId = toDelete.getId();
            removeRecordRegistrationByFavId(context, internalId, callback);
        } else {
            callback.onFailure(new ApiException("local copy not found recordId=" + recordId
                    + " publisherId=" + publisherId), HttpURLConnection.HTTP_NOT_FOUND, ImmutableMap.of());
        }
    }

    private static <T> ArrayList<T> orEmpty(ArrayList<T> collection) {
        return collection != null ? collection : new ArrayList<>();
    }

    public static void saveFuelStationRegistration(Context context,FuelStationFavourite fuelStationRegistration,
            ApiCallback<GetFuelStationFavourite> callback) {
        // Same validation as for records: a missing station id gives 400 without a request.
        if (fuelStationRegistration.getStation() == null) {
            callback.onFailure(new ApiException("missing content ID"), HttpURLConnection.HTTP_BAD_REQUEST, ImmutableMap.of());
            return;
        }
        new LtApiAsync().favouritesFuelstationsPostAsync(
                new FuelStationFavouriteRequest.Modifiable().fuelstation(fuelStationRegistration),
                fallbackUpdatingPostCallbackFuelstation(context, callback));
    }

    public static void removeFuelStationRegistrationByFavId(Context context, int favId, ApiCallback<Void> callback) {
        new FavouritesApi().favouritesFuelstationsIdDeleteAsync(favId,
                LtCall.withApiCallback(callback).ifSuccessNullable(ignored ->
        {
            // Same flow as removeRecordRegistrationByFavId but on the fuel-station list, including
            // the removal of entries that have no id.
            ArrayList<FuelStationFavourite> registrations = getSavedRegistrations(context).getFuelstations();
            if (registrations != null && Iterables.removeIf(registrations, it -> it.getId() == null || favId == it.getId())) {
                savedRegistrations.setFuelstations(registrations);
                saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
            }
        }));
    }

    @Deprecated
    public static void removeFuelStationRegistrationByStationId(Context context, int stationId, ApiCallback<Void> callback) {
        // Reports two separate 404 failures: no favourite exists for the station, or the favourite
        // found has no id to delete remotely by.
        List<FuelStationFavourite> registrations = getSavedRegistrations(context).getFuelStationRegistrations();
        if (registrations == null) registrations = new ArrayList<>();
        FuelStationFavourite toDelete = null;
        for (FuelStationFavourite registration : registrations) {
            // Objects.equals boxes stationId, so favourites with a null station never match.
            if (Objects.equals(registration.getStation(), stationId)) {
                toDelete = registration;
                break;
            }
        }
        if (toDelete == null) {
            callback.onFailure(new ApiException("station ID "+stationId+" not found in favs"), HttpURLConnection.HTTP_NOT_FOUND, ImmutableMap.of());
            return;
        }
        Integer internalId = toDelete.getId();
        if (internalId == null) {
            callback.onFailure(new ApiException("local copy not found stationId=" + stationId), HttpURLConnection.HTTP_NOT_FOUND, ImmutableMap.of());
            return;
        }
        removeFuelStationRegistrationByFavId(context, internalId, callback);
    }

    public static void saveCinemaRegistration(Context context, CinemaFavourite cinemaRegistration, ApiCallback<GetCinemaFavourite> callback) {
        // A missing cinema id fails at once with 400, as for the other favourite types.
        if (cinemaRegistration.getCinema() == null) {
            callback.onFailure(new ApiException("missing content ID"), HttpURLConnection.HTTP_BAD_REQUEST, ImmutableMap.of());
            return;
        }
        new LtApiAsync().favouritesCinemasPostAsync(new CinemaFavouriteRequest.Modifiable().cinema(cinemaRegistration),
                fallbackUpdatingPostCallbackCinema(context, callback));
    }

    public static void removeCinemaRegistrationByFavId(Context context, int favId, ApiCallback<Void> callback) {
        new FavouritesApi().favouritesCinemasIdDeleteAsync(favId,
                LtCall.withApiCallback(callback).ifSuccessNullable(ignored ->
                {
            // Same flow as the other delete-by-favourite-id methods, applied to the cinema list.
            List<CinemaFavourite> registrations = getSavedRegistrations(context).getCinemaRegistrations();
            if (registrations != null && Iterables.removeIf(registrations, it -> it.getId() == null || favId == it.getId())) {
                savedRegistrations.setCinemaRegistrations(registrations);
                saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
            }
        }));
    }

    @Deprecated
    public static void removeCinemaRegistrationByCinemaId(Context context, int cinemaId, ApiCallback<Void> callback) {
        // Finds the first cinema favourite for the cinema id and deletes it by its favourite id;
        // when nothing matches, the callback gets 404.
        List<CinemaFavourite> registrations = getSavedRegistrations(context).getCinemaRegistrations();
        if(registrations == null) registrations = new ArrayList<>();
        CinemaFavourite toDelete = null;
        for (CinemaFavourite registration : registrations) {
            if (Objects.equals(registration.getCinema(), cinemaId)) {
                toDelete = registration;
                break;
            }
        }
        if (toDelete == null) {
            callback.onFailure(new ApiException("Nothing to remove"), HttpURLConnection.HTTP_NOT_FOUND, ImmutableMap.of());
            return;
        }
        Integer internalId = toDelete.getId();
        if (internalId == null) return; // consider that as success? FIXME figure out where this may happen, how/why and deal with it
        removeCinemaRegistrationByFavId(context, internalId, callback);
    }

    /**
     * Compares string forms, so a cinema id 42 in the list matches the text "42", while a null
     * cinema id becomes the text null.
     */
    public static boolean isCinemaFavourite(Context context, String cinemaId) {
        List<CinemaFavourite> registeredCinemas = getSavedRegistrations(context).getCinemaRegistrations();

        if (registeredCinemas != null) {
            for (CinemaFavourite cinemaFavourite : registeredCinemas) {
                if (String.valueOf(cinemaFavourite.getCinema()).equals(cinemaId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void trackingIsEnabled (boolean enabled){
        trackingIsEnabled = enabled;
    }

    public static boolean getTrackingIsEnabled(){
        return trackingIsEnabled;
    }

    /**
     * A null context does nothing, and a null object deletes the file. A write error is only
     * printed, so callers cannot tell whether the file was written, and the caches they set
     * beforehand stay in place either way.
     */
    private static void saveToJson(Context context, Object object, String fileName) {
        if (context == null) return;
        if (object == null) {
            context.deleteFile(fileName);
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(object);
        FileOutputStream outputStream;

        try {
            // MODE_PRIVATE replaces any earlier content of the file rather than appending to it.
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(json.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null context, a missing file or malformed JSON, logging the latter two;
     * the finally block closes the stream whenever it was opened.
     */
    private static <T> T loadFromJson(Context context, Type type, String fileName) {
        if (context == null) return null;
        FileInputStream inputStream;
        inputStream = null;
        try {
            inputStream = context.openFileInput(fileName);
            InputStreamReader inputRead = new InputStreamReader(inputStream, Charsets.UTF_8);
            Gson gson = new Gson();
            return gson.fromJson(inputRead, type);
        } catch (FileNotFoundException e) {
            Log.warn(TAG, "File not found: {}", fileName);
        } catch (JsonSyntaxException e) {
            Log.warn(TAG,"Failed to load file from: {}", fileName);
        } finally {
            try{
                if (inputStream != null) inputStream.close();
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }

        return null;
    }

    @Deprecated
    public static void saveBitmapToFile(Context context, Bitmap bitmap, String fileName){
        if (bitmap == null){
            Log.warn(TAG, "No bitmap to save: {}", fileName);
            return;
        }
        FileOutputStream outputStream;

        try {
            outputStream = context.openFileOutput(fileName,Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        }
        catch (FileNotFoundException e) {
            Log.warn(TAG,"Failed to bitmap from: {}", fileName);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static Bitmap loadBitmapFromFile(Context context, String fileName){
        try {
            return BitmapFactory.decodeStream(context.openFileInput(fileName));
        }
        catch (FileNotFoundException e) {
            Log.warn(TAG, "File not found: {}", fileName);
        }

        return null;
    }

    private static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * Keeps the three favourite lists non-null: both constructors fill in missing lists, and the
     * overridden setters store a copy of their argument, with null turned into an empty list.
     */
    public static class RegistrationList extends AllFavouritesList.Modifiable {
        /**
         * Only the lists that the parent constructor left null are filled; lists that are present
         * are kept as the parent set them.
         */
        public RegistrationList(AllFavouritesList it) {
            super(it);
            if (getFuelstations() == null) super.setFuelstations(Lists.newArrayList());
            if (getDirectory() == null) super.setDirectory(Lists.newArrayList());
            if (getCinemas() == null) super.setCinemas(Lists.newArrayList());
        }
        public RegistrationList() {
            // These calls reach the overridden setters, so each new empty list also passes through
            // copyOrEmpty.
            setFuelstations(Lists.newArrayList());
            setDirectory(Lists.newArrayList());
            setCinemas(Lists.newArrayList());
        }

        /**
         * Accepts any List, unlike setDirectory, and likewise stores a copy.
         */
        public void setRecordRegistrations(List<DirectoryFavourite> list) {
            super.setDirectory(copyOrEmpty(list));
        }
        @Deprecated
        public List<DirectoryFavourite> getRecordRegistrations() {
            return getDirectory();
        }

        @Deprecated
        public void setCinemaRegistrations(List<CinemaFavourite> list) {
            super.setCinemas(copyOrEmpty(list));
        }
        @Deprecated
        public List<CinemaFavourite> getCinemaRegistrations() {
            return getCinemas();
        }

        @Deprecated
        public void setFuelStationRegistrations(List<FuelStationFavourite> list) {
            super.setFuelstations(copyOrEmpty(list));
        }

        @Override
        public void setFuelstations(ArrayList<FuelStationFavourite> list) {
            super.setFuelstations(copyOrEmpty(list));
        }
        @Override
        public void setCinemas(ArrayList<CinemaFavourite> list) {
            super.setCinemas(copyOrEmpty(list));
        }
        @Override
        public void setDirectory(ArrayList<DirectoryFavourite> list) {
            super.setDirectory(copyOrEmpty(list));
        }

        @Deprecated
        public List<FuelStationFavourite> getFuelStationRegistrations() {
            return getFuelstations();
        }

        private static <X> ArrayList<X> copyOrEmpty(List<X> list) {
            // TODO thread safety, possibly facilitated by encapsulation into ImmutableList
            if (list == null) return new ArrayList<>();
            // Copying means that later changes to the caller's list do not reach this object.
            return new ArrayList<>(list);
        }

        /**
         * Sums the sizes of the three lists and counts a null list as zero; for example 2 records,
         * 0 cinemas and 3 stations give 5.
         */
        public int getItemCount() {
            int ret = 0;
            if (getDirectory() != null && getDirectory().size() > 0) {
                ret += getDirectory().size();
            }
            if (getCinemas() != null && getCinemas().size() > 0) {
                ret += getCinemas().size();
            }
            if (getFuelstations() != null && getFuelstations().size() > 0) {
                ret += getFuelstations().size();
            }
            return ret;
        }
    }

    // Callbacks that mirror successful remote changes into the locally saved registrations
    public static LtCall.UnifiedApiCallback<GetCinemaFavourite> fallbackUpdatingPostCallbackCinema(Context context, ApiCallback<GetCinemaFavourite> cb) {
        // Runs on success and failure alike. Only a successful response with data changes the
        // saved list, where the returned favourite replaces entries with its id or is appended.
        // The response is then passed on to cb unchanged in every case.
        return LtCall.inAnyCaseNullable(wrapper -> {
            GetCinemaFavourite body = wrapper.getModel();
            // FIXME not sure about the relevance of isSuccessful()
            if (wrapper.isSuccessful() && body != null && body.getData() != null) {
                propagateUpdate(context, body.getData(), AllFavouritesList.Modifiable::getCinemas, CinemaFavourite::getId);
            }
            wrapper.propagateTo(cb);
        });
    }
    /**
     * Deletes remotely and, on success, removes only the entries whose id equals favId, so unlike
     * removeCinemaRegistrationByFavId it keeps entries with a null id. cb is called in every case.
     */
    public static void fallbackUpdatingDeleteCinema(int favId, Context context, ApiCallback<Void> cb) {
        new LtApiAsync().favouritesCinemasIdDeleteAsync(favId, LtCall.inAnyCaseNullable(wrapper -> {
            if (wrapper.isSuccessful()) {
                propagateDeletion(context, AllFavouritesList.Modifiable::getCinemas, it -> Objects.equals(favId, it.getId()));
            }
            wrapper.propagateTo(cb);
        }));
    }

    public static LtCall.UnifiedApiCallback<GetFuelStationFavourite> fallbackUpdatingPostCallbackFuelstation(Context context, ApiCallback<GetFuelStationFavourite> cb) {
        // Fuel-station counterpart of the cinema post callback, merging by favourite id into the
        // fuel-station list.
        return LtCall.inAnyCaseNullable(wrapper -> {
            GetFuelStationFavourite body = wrapper.getModel();
            // FIXME not sure about the relevance of isSuccessful()
            if (wrapper.isSuccessful() && body != null && body.getData() != null) {
                propagateUpdate(context, body.getData(), AllFavouritesList.Modifiable::getFuelstations, FuelStationFavourite::getId);
            }
            wrapper.propagateTo(cb);
        });
    }
    public static void fallbackUpdatingDeleteFuelstation(int favId, Context context, ApiCallback<Void> cb) {
        // Fuel-station counterpart of fallbackUpdatingDeleteCinema; entries with a null id are
        // kept.
        new LtApiAsync().favouritesFuelstationsIdDeleteAsync(favId, LtCall.inAnyCaseNullable(wrapper -> {
            if (wrapper.isSuccessful()) {
                propagateDeletion(context, AllFavouritesList.Modifiable::getFuelstations, it -> Objects.equals(favId, it.getId()));
            }
            wrapper.propagateTo(cb);
        }));
    }

    public static LtCall.UnifiedApiCallback<GetDirectoryFavourite> fallbackUpdatingPostCallbackDirectory(Context context, ApiCallback<GetDirectoryFavourite> cb) {
        // Directory counterpart of the cinema post callback, merging by favourite id into the
        // directory list.
        return LtCall.inAnyCaseNullable(wrapper -> {
            GetDirectoryFavourite body = wrapper.getModel();
            // FIXME not sure about the relevance of isSuccessful()
            if (wrapper.isSuccessful() && body != null && body.getData() != null) {
                propagateUpdate(context, body.getData(), AllFavouritesList.Modifiable::getDirectory, DirectoryFavourite::getId);
            }
            wrapper.propagateTo(cb);
        });
    }
    public static void fallbackUpdatingDeleteDirectory(int favId, Context context, ApiCallback<Void> cb) {
        // Directory counterpart of fallbackUpdatingDeleteCinema; entries with a null id are kept.
        new LtApiAsync().favouritesDirectoryIdDeleteAsync(favId, LtCall.inAnyCaseNullable(wrapper -> {
            if (wrapper.isSuccessful()) {
                propagateDeletion(context, AllFavouritesList.Modifiable::getDirectory, it -> Objects.equals(favId, it.getId()));
            }
            wrapper.propagateTo(cb);
        }));
    }

    /**
     * Removes every matching entry through the iterator of the list that listGetter returns, and
     * rewrites the file only if something was removed, so a delete that matches nothing causes no
     * disk write.
     */
    private static <I> void propagateDeletion(Context context, Function<RegistrationList, List<I>> listGetter, Predicate<I> mustBeRemoved) {
        RegistrationList list = getSavedRegistrations(context);
        if (list != null) {
            List<I> items = listGetter.apply(list);
            if (items != null) {
                boolean changed = false;
                for (Iterator<I> iterator = items.iterator(); iterator.hasNext();) {
                    if (mustBeRemoved.apply(iterator.next())) {
                        iterator.remove();
                        changed = true;
                    }
                }
                if (changed) {
                    saveAllRegistrations(context, list);
                }
            }
        }
    }

    /**
     * Upserts by id and always rewrites the file. For example, saved ids [3, 7, 3] and an item
     * with id 3 give [item, 7, item] with no append, while an item with id 9, or with a null id,
     * is appended and gives four entries.
     */
    private static <I> void propagateUpdate(Context context, I item, Function<RegistrationList, List<I>> listGetter, Function<I, Integer> uniqueIdGetter) {
        if (item == null) return;
        boolean propagationRequired = false;
        RegistrationList list = getSavedRegistrations(context);
        if (list != null) {
            List<I> items = listGetter.apply(list);
            if (items != null) {
                Integer targetItemId = uniqueIdGetter.apply(item);
                if (targetItemId != null) {
                    // Every entry with the same id is replaced, not only the first one
                    for (ListIterator<I> it = items.listIterator(); it.hasNext();) {
                        if (targetItemId.equals(uniqueIdGetter.apply(it.next()))) {
                            it.set(item);
                            propagationRequired = true;
                        }
                    }
                }
            }
        } else {
            list = new RegistrationList();
        }
        if (!propagationRequired) {
            // If there has been no item set into place, add it to list
            listGetter.apply(list).add(item);
        }
        saveAllRegistrations(context, list);
    }

    // For some nullish selected item, we may want to apply some default
    private static <X> X nonNullOr(X discretionary, X fallback) {
        return discretionary != null ? discretionary : fallback;
    }
}
