package de.cyrilin.app.localtops.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.cyrilin.app.localtops.facade.LocalTops;
import de.cyrilin.app.localtops.parser.CinemaRegistration;
import de.cyrilin.app.localtops.parser.FuelStationRegistration;
import de.cyrilin.app.localtops.parser.FuelType;
import de.cyrilin.app.localtops.parser.RecordRegistration;
import de.cyrilin.app.localtops.parser.RegistrationList;
import de.cyrilin.app.localtops.parser.Status;
import de.cyrilin.app.localtops.parser.ThemeRegistration;
import de.cyrilin.app.localtops.results.LocalTopsResult;
import de.cyrilin.app.localtops.tools.FuelTypeTool;
import de.cyrilin.app.localtops.tools.Logging;
import de.cyrilin.app.localtops.tools.StringTool;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LocalTopsStorage {

    private static final String LOCALTOPS_TOKEN = "LocalTopsToken";
    private static final String FAV_FUEL_TYPE = "FavoriteFuelType";
    private static final String LIST_FUEL_TYPES = "fuelTypesList";

    public static String savedToken = "";
    private static FuelType savedFuelType;
    private static List<FuelType> fuelTypes = new ArrayList<>();
    private static boolean trackingIsEnabled = true;

    /**
     * Load the current LocalTops token from internal storage.
     * The token is loaded from `loadFromJson()` if not already in memory (`savedToken`)
     *
     * @param context The application context
     * @return The locally stored token, if available. null otherwise
     */
    public static String getLocalTopsToken(Context context) {
        // An empty in-memory token counts as absent and falls back to the file, which may also
        // yield null.
        if (!StringTool.isEmpty(savedToken)) {
            return savedToken;
        }
        return loadFromJson(context, String.class, LOCALTOPS_TOKEN);
    }

    /**
     * Save a LocalTops token in the internal storage.
     * The token is saved in memory (`savedToken`) and locally in the app directory using `saveToJson()`
     *
     * @param context The application context
     * @param token   The token to store
     */
    public static void saveLocalTopsToken(Context context, String token) {
        savedToken = token;
        saveToJson(context, token, LOCALTOPS_TOKEN);
    }

    /**
     * Generates a random dummy token and saves it as the current LocalTops token,
     * in memory and locally using `saveToJson()`.
     *
     * @param context The application context
     * @return The generated dummy token
     */
    public static String generateAndSavedDummyToken(Context context) {
        UUID uuid = UUID.randomUUID();
        // XOR folds both 64-bit halves into one long; the sign is dropped for a digits-only
        // suffix. Long.MIN_VALUE stays negative after multiplying by -1, so a leading minus sign
        // is still possible in that one case.
        long l = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
        String dummyToken = "dummy:" + Long.toString(l < 0 ? l * -1L : l);

        savedToken = dummyToken;
        saveToJson(context, savedToken, LOCALTOPS_TOKEN);
        return dummyToken;
    }

    /**
     * The last selected fuel type from the user.
     * In order to save an option, use `saveFavoriteFuelType()`
     *
     * @param context The application context
     * @param returnSuperAsDefault If true, we will return "super" for the favorite gas type, if not yet saved.<br>
     *                             If false, we will return NULL as the favorite gas type, if not yet saved.<br>
     * @return The last selected fuel type from the user
     */
    public static FuelType getFavoriteFuelType(Context context, boolean returnSuperAsDefault) {
        if (savedFuelType != null) {
            return savedFuelType;
        }

        savedFuelType = loadFromJson(context, FuelType.class, FAV_FUEL_TYPE);
        if (savedFuelType != null) {
            // The stored object is swapped for the matching entry from FuelTypeTool by type name
            // and written back, so the file follows that entry; if the name no longer matches,
            // null may be saved.
            savedFuelType = FuelTypeTool.getFuelByTypeName(savedFuelType.getType());
            saveFavoriteFuelType(context, savedFuelType);
        }

        // The "super" fallback is returned without caching it, so a later call with false still
        // returns null.
        if (savedFuelType == null && returnSuperAsDefault) {
            return FuelTypeTool.getFuelByTypeName("super");
        }

        return savedFuelType;
    }

    /**
     * Stores the user selected favorite fuel type for later access.
     * (can be accessed using `getFavoriteFuelType()`)
     *
     * @param context The application context
     * @param fuelType  The fuel type to store
     */
    public static void saveFavoriteFuelType(Context context, FuelType fuelType) {
        savedFuelType = fuelType;
        saveToJson(context, savedFuelType, FAV_FUEL_TYPE);
    }

    /**
     * Stores the list of fuel types in memory and locally.
     * @param context The application context
     * @param fuelTypes A list with all stored fuel types
     */
    public static void saveFuelTypes(Context context, List<FuelType> fuelTypes) {
        LocalTopsStorage.fuelTypes = fuelTypes;
        saveToJson(context, LocalTopsStorage.fuelTypes, LIST_FUEL_TYPES);
    }

    /**
     * @param context The application context
     * @return A list with all stored fuel types
     */
    public static List<FuelType> getFuelTypes(Context context) {
        // An empty in-memory list counts as not loaded, so an empty saved list triggers a file
        // read on every call.
        if (fuelTypes.size() > 0) {
            return fuelTypes;
        }

        fuelTypes = loadListFromJson(context, FuelType.class, LIST_FUEL_TYPES);
        if (fuelTypes == null) {
            fuelTypes = new ArrayList<>();
        }
        return fuelTypes;
    }









    private static RegistrationList savedRegistrations;


    // ================================================================
    // General handling
    // ================================================================

    private static final String SAVED_REGISTRATIONS = "SAVED_REGISTRATIONS";


    public static RegistrationList getSavedRegistrations(Context context) {
        if (savedRegistrations != null) { return savedRegistrations; }

        savedRegistrations = loadFromJson(context, RegistrationList.class, SAVED_REGISTRATIONS);
        if (savedRegistrations == null) {
            savedRegistrations = new RegistrationList();
        }
        return savedRegistrations;
    }





    private static FuelStationRegistration defaultFuelStationRegistration;
    private static final String DEFAULT_FUEL_STATION_REGISTRATION = "DefaultFuelStationRegistration";

    public static FuelStationRegistration getDefaultFuelStationRegistration(Context context) {
        if (defaultFuelStationRegistration != null) { return defaultFuelStationRegistration; }

        defaultFuelStationRegistration = loadFromJson(context, FuelStationRegistration.class, DEFAULT_FUEL_STATION_REGISTRATION);
        if (defaultFuelStationRegistration == null) {
            // First-time default: favourite fuel, 08:00 to 20:00 on all seven days, price "2.00";
            // it is persisted right away so later loads find it.
            defaultFuelStationRegistration = new FuelStationRegistration();
            defaultFuelStationRegistration.setFuel(getFavoriteFuelType(context,true));
            defaultFuelStationRegistration.setFrom("08:00");
            defaultFuelStationRegistration.setTo("20:00");
            defaultFuelStationRegistration.setDays(true, true, true,true,true,true,true);
            defaultFuelStationRegistration.setPrice("2.00");
            saveDefaultFuelStationRegistration(context, defaultFuelStationRegistration);
        }
        return defaultFuelStationRegistration;
    }

    public static void saveDefaultFuelStationRegistration(Context context, FuelStationRegistration defaultFuelStationRegistration) {
        // The fuel to fall back on is the current default's fuel if one is cached, else the
        // favourite (or "super" when none is saved).
        FuelType oldFuelType = getFavoriteFuelType(context, true);
        if (LocalTopsStorage.defaultFuelStationRegistration != null) {
            oldFuelType = LocalTopsStorage.defaultFuelStationRegistration.getFuel();
        }
        LocalTopsStorage.defaultFuelStationRegistration = defaultFuelStationRegistration;
        // A special fuel type is never stored as the default; a copy is saved with the previous
        // fuel instead, leaving the caller's object unchanged.
        if (FuelTypeTool.isSpecialFuelType(defaultFuelStationRegistration.getFuel())) {
            LocalTopsStorage.defaultFuelStationRegistration = new FuelStationRegistration(defaultFuelStationRegistration);
            LocalTopsStorage.defaultFuelStationRegistration.setFuel(oldFuelType);
        }
        saveToJson(context, LocalTopsStorage.defaultFuelStationRegistration, DEFAULT_FUEL_STATION_REGISTRATION);
    }



    /** Set all registrations */
    public static void saveAllRegistrations(Context context, RegistrationList registrations) {
        // A null argument is stored as an empty list so later getters never see null.
        savedRegistrations = registrations == null ? new RegistrationList() : registrations;
        saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
    }

    public static void saveAllRecordRegistrations(Context context, List<RecordRegistration> recordRegistrations) {
        // Stored registrations are loaded first, so the other categories in the file are kept.
        getSavedRegistrations(context);
        if (recordRegistrations == null) { recordRegistrations = new ArrayList<>(); }

        savedRegistrations.setRecordRegistrations(recordRegistrations);
        saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
    }
    public static void saveAllThemeRegistrations(Context context, List<ThemeRegistration> themeRegistrations) {
        getSavedRegistrations(context);
        if (themeRegistrations == null) { themeRegistrations = new ArrayList<>(); }

        savedRegistrations.setThemeRegistrations(themeRegistrations);
        saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
    }
    public static void saveAllFuelStationRegistrations(Context context, List<FuelStationRegistration> fuelStationRegistrations) {
        getSavedRegistrations(context);
        if (fuelStationRegistrations == null) { fuelStationRegistrations = new ArrayList<>(); }

        savedRegistrations.setFuelStationRegistrations(fuelStationRegistrations);
        saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
    }
    public static void saveAllCinemaRegistrations(Context context, List<CinemaRegistration> cinemaRegistrations) {
        getSavedRegistrations(context);
        if (cinemaRegistrations == null) { cinemaRegistrations = new ArrayList<>(); }

        savedRegistrations.setCinemaRegistrations(cinemaRegistrations);
        saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
    }



    // ================================================================
    // Record
    // ================================================================

    /**
     * Save or update a record registration.
     * @param context The application context
     * @param registration The record registration to add or update
     * @param listener A listener to get the callback if the request is finished (or null)
     */
    public static void saveRecordRegistration(final Context context, RecordRegistration registration, final LocalTops.LocalTopsResultListener listener) {
        final List<RecordRegistration> registrations = getSavedRegistrations(context).getRecordRegistrations();
        boolean updateExistingRegistration = false;
        for (int i = 0; i < registrations.size(); i++) {
            if (registrations.get(i).getId().equals(registration.getId())) {
                registrations.set(i, registration);
                updateExistingRegistration = true;
                break;
            }
        }


        LocalTops.LocalTopsResultListener resultListener = new LocalTops.LocalTopsResultListener() {
            @Override public void onSearchFinished(LocalTopsResult result) {
                if (result != null && result.getStatusCode().equals(Status.StatusCode.OK)) {
                    // Runs only after the server confirms; the list was already changed in memory
                    // before the request, so on failure memory and the stored file differ until
                    // the next successful save or restart.
                    savedRegistrations.setRecordRegistrations(registrations);
                    saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
                }
                if (listener != null) {
                    listener.onSearchFinished(result);
                }
            }
        };

        if (!updateExistingRegistration) {
            // The new registration is added to the in-memory list before the server answers, so it
            // is visible to readers even if the add request fails.
            registrations.add(registration);
            LocalTops.addRecordRegistration(registration, resultListener);
        } else {
            LocalTops.updateRecordRegistration(registration, resultListener);
        }
    }

    /**
     * Remove a record registration.
     * @param context The application context
     * @param token The token passed on to the remove request
     * @param id The id of the record registration to remove
     * @param listener A listener to get the callback if the request is finished (or null)
     */
    public static void removeRecordRegistration(final Context context, String token, String id, final LocalTops.LocalTopsResultListener listener) {
        final List<RecordRegistration> registrations = getSavedRegistrations(context).getRecordRegistrations();
        boolean registrationToRemoveIsInList = false;
        for (int i = 0; i < registrations.size(); i++) {
            if (registrations.get(i).getId().equals(id)) {
                // The entry leaves the cached list at once; the file is rewritten only when the
                // remote removal reports OK, so a failed removal keeps the entry on disk but not
                // in memory.
                registrations.remove(i);
                LocalTops.removeRecordRegistration(token, id, new LocalTops.LocalTopsResultListener() {
                    @Override public void onSearchFinished(LocalTopsResult result) {
                        if (result != null && result.getStatusCode().equals(Status.StatusCode.OK)) {
                            savedRegistrations.setRecordRegistrations(registrations);
                            saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
                        }
                        if (listener != null) {
                            listener.onSearchFinished(result);
                        }
                    }
                });
                registrationToRemoveIsInList = true;
                break;
            }
        }
        // Only when no id matched; a match reports through the remote callback instead, so exactly
        // one result reaches the listener per call.
        if (!registrationToRemoveIsInList && listener != null) {
            listener.onSearchFinished(new LocalTopsResult<>(Status.StatusCode.ERROR, "Nothing to remove", "removeRecordRegistration"));
            return;
        }
    }


    // ================================================================
    // Gas Price / Fuel Station
    // ================================================================

    /**
     * Save or update a fuel station registration.
     * @param context The application context
     * @param registration The fuel station registration to add or update
     * @param listener A listener to get the callback if the request is finished (or null)
     */
    public static void saveFuelStationRegistration(final Context context, FuelStationRegistration registration, final LocalTops.LocalTopsResultListener listener) {
        final List<FuelStationRegistration> registrations = getSavedRegistrations(context).getFuelStationRegistrations();
        boolean updateExistingRegistration = false;
        for (int i = 0; i < registrations.size(); i++) {
            // Stations are matched by station id, not registration id; the first match is replaced
            // and later duplicates are left untouched.
            if (registrations.get(i).getStationId().equals(registration.getStationId())) {
                registrations.set(i, registration);
                updateExistingRegistration = true;
                break;
            }
        }
        if (!updateExistingRegistration) {
            registrations.add(registration);
        }

        // The same add call serves both cases; the flag tells it whether this station was already
        // registered.
        LocalTops.addFuelStationRegistration(registration, updateExistingRegistration, new LocalTops.LocalTopsResultListener() {
            @Override public void onSearchFinished(LocalTopsResult result) {
                if (result != null && result.getStatusCode().equals(Status.StatusCode.OK)) {
                    savedRegistrations.setFuelStationRegistrations(registrations);
                    saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
                }
                if (listener != null) {
                    listener.onSearchFinished(result);
                }
            }
        });
    }

    /**
     * Remove a fuel station registration.
     * @param context The application context
     * @param fuelStationId The gas price station id to remove
     * @param listener A listener to get the callback if the request is finished (or null)
     */
    public static void removeFuelStationRegistration(final Context context, String fuelStationId, final LocalTops.LocalTopsResultListener listener) {
        final List<FuelStationRegistration> registrations = getSavedRegistrations(context).getFuelStationRegistrations();
        boolean registrationToRemoveIsInList = false;
        for (int i = 0; i < registrations.size(); i++) {
            if (registrations.get(i).getStationId().equals(fuelStationId)) {
                registrations.remove(i);
                LocalTops.removeFuelStationRegistration(fuelStationId, new LocalTops.LocalTopsResultListener() {
                    @Override public void onSearchFinished(LocalTopsResult result) {
                        if (result != null && result.getStatusCode().equals(Status.StatusCode.OK)) {
                            savedRegistrations.setFuelStationRegistrations(registrations);
                            saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
                        }
                        if (listener != null) {
                            listener.onSearchFinished(result);
                        }
                    }
                });
                registrationToRemoveIsInList = true;
                break;
            }
        }
        if (!registrationToRemoveIsInList && listener != null) {
            listener.onSearchFinished(new LocalTopsResult<>(Status.StatusCode.ERROR, "Nothing to remove", "removeFuelStationRegistration"));
            return;
        }
    }

    /**
     * Applies the given settings to **all** saved fuel station registrations,
     * updates each of them remotely and saves the list locally.
     * @param context The application context
     * @param defaultFuelStationRegistration The fuel station settings to apply
     */
    public static void updateAllSavedFuelStationRegistrations(Context context, FuelStationRegistration defaultFuelStationRegistration) {
        List<FuelStationRegistration> fuelStationRegistrations = getSavedRegistrations(context).getFuelStationRegistrations();
        for (int i = 0; i < fuelStationRegistrations.size(); i++) {
            FuelStationRegistration registration = fuelStationRegistrations.get(i);
            registration.setDays(defaultFuelStationRegistration.getDays());
            registration.setFrom(defaultFuelStationRegistration.getFrom());
            registration.setTo(defaultFuelStationRegistration.getTo());
            registration.setFuel(defaultFuelStationRegistration.getFuel());
            registration.setPrice(defaultFuelStationRegistration.getPrice());
            registration.setPush(defaultFuelStationRegistration.isPush());
            registration.setSound(defaultFuelStationRegistration.hasSound());
            registration.setWaitMinutes(defaultFuelStationRegistration.getWaitMinutes());
            // A null listener means the result of each remote update is ignored; the local save
            // below happens without waiting for any of them.
            LocalTops.updateFuelStationRegistration(registration, null);
        }
        // Entries were mutated in place, so this reassigns the same list; savedRegistrations was
        // set by getSavedRegistrations above.
        savedRegistrations.setFuelStationRegistrations(fuelStationRegistrations);
        saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
    }



    // ================================================================
    // Cinema
    // ================================================================

    /**
     * Save or update a cinema registration.
     * @param context The application context
     * @param registration The cinema registration to add or update
     * @param listener A listener to get the callback if the request is finished (or null)
     */
    public static void saveCinemaRegistration(final Context context, CinemaRegistration registration, final LocalTops.LocalTopsResultListener listener) {
        final List<CinemaRegistration> registrations = getSavedRegistrations(context).getCinemaRegistrations();
        boolean updateExistingRegistration = false;
        for (int i = 0; i < registrations.size(); i++) {
            if (registrations.get(i).getId().equals(registration.getId())) {
                registrations.set(i, registration);
                updateExistingRegistration = true;
                break;
            }
        }

        if (!updateExistingRegistration) {
            registrations.add(registration);
        }

        LocalTops.addCinemaRegistration(registration, new LocalTops.LocalTopsResultListener() {
            @Override public void onSearchFinished(LocalTopsResult result) {
                if (result != null && result.getStatusCode().equals(Status.StatusCode.OK)) {
                    savedRegistrations.setCinemaRegistrations(registrations);
                    saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
                }
                if (listener != null) {
                    listener.onSearchFinished(result);
                }
            }
        });
    }

    /**
     * Remove a cinema registration.
     * @param context The application context
     * @param id The id of the cinema registration to remove
     * @param listener A listener to get the callback if the request is finished (or null)
     */
    public static void removeCinemaRegistration(final Context context, String id, final LocalTops.LocalTopsResultListener listener) {
        final List<CinemaRegistration> registrations = getSavedRegistrations(context).getCinemaRegistrations();
        boolean registrationToRemoveIsInList = false;
        for (int i = 0; i < registrations.size(); i++) {
            if (registrations.get(i).getId().equals(id)) {
                registrations.remove(i);
                LocalTops.removeCinemaRegistration(id, new LocalTops.LocalTopsResultListener() {
                    @Override public void onSearchFinished(LocalTopsResult result) {
                        if (result != null && result.getStatusCode().equals(Status.StatusCode.OK)) {
                            savedRegistrations.setCinemaRegistrations(registrations);
                            saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
                        }
                        if (listener != null) {
                            listener.onSearchFinished(result);
                        }
                    }
                });
                registrationToRemoveIsInList = true;
                break;
            }
        }
        if (!registrationToRemoveIsInList && listener != null) {
            listener.onSearchFinished(new LocalTopsResult<>(Status.StatusCode.ERROR, "Nothing to remove", "removeCinemaRegistration"));
            return;
        }
    }











    // ================================================================
    // Theme
    // ================================================================

    /**
     * Save or update a theme registration.
     * @param context The application context
     * @param registration The theme registration to add or update
     * @param listener A listener to get the callback if the request is finished (or null)
     */
    public static void saveThemeRegistration(Context context, ThemeRegistration registration, LocalTops.LocalTopsResultListener listener) {
        List<ThemeRegistration> registrations = getSavedRegistrations(context).getThemeRegistrations();
        boolean updateExistingRegistration = false;
        for (int i = 0; i < registrations.size(); i++) {
            if (registrations.get(i).getId().equals(registration.getId())) {
                registrations.set(i, registration);
                updateExistingRegistration = true;
                break;
            }
        }

        if (!updateExistingRegistration) {
            registrations.add(registration);
        }

        // Unlike the other categories, the theme list is written to disk right away without
        // waiting for the server result, and the listener is handed through directly.
        LocalTops.addThemeRegistration(registration, listener);
        savedRegistrations.setThemeRegistrations(registrations);
        saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
    }

    /**
     * Remove a theme registration.
     * @param context The application context
     * @param id The id of the theme registration to remove
     * @param listener A listener to get the callback if the request is finished (or null)
     */
    public static void removeThemeRegistration(Context context, String id, LocalTops.LocalTopsResultListener listener){
        List<ThemeRegistration> registrations = getSavedRegistrations(context).getThemeRegistrations();
        boolean registrationToRemoveIsInList = false;
        for (int i = 0; i < registrations.size(); i++) {
            if (registrations.get(i).getId().equals(id)) {
                registrations.remove(i);
                // The listener goes straight to the remote call, so the local save below happens
                // regardless of its outcome.
                LocalTops.removeThemeRegistration(id, listener);
                registrationToRemoveIsInList = true;
                break;
            }
        }
        // Even when nothing matched, the unchanged list is still saved below.
        if (!registrationToRemoveIsInList && listener != null) {
            listener.onSearchFinished(new LocalTopsResult<>(Status.StatusCode.ERROR, "Nothing to remove", "removeThemeRegistration"));
        }

        // savedRegistrations is non-null here because getSavedRegistrations above always fills it.
        savedRegistrations.setThemeRegistrations(registrations);
        saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
    }





    // ================================================================
    // Tracking
    // ================================================================

    public static void trackingIsEnabled(boolean enabled) { trackingIsEnabled = enabled; }
    public static boolean getTrackingIsEnabled() { return trackingIsEnabled; }


    // ================================================================
    // Remove all
    // ================================================================

    public static void removeAllRegistrations(final Context context, final LocalTops.LocalTopsResultListener listener) {
        // The cache is cleared immediately; the empty list reaches the file only if the server
        // confirms, so a failed call leaves the old registrations on disk to be reloaded on next
        // start.
        savedRegistrations = new RegistrationList();

        LocalTops.removeAllRegistrations(new LocalTops.LocalTopsResultListener() {
            @Override public void onSearchFinished(LocalTopsResult result) {
                if (result != null && result.getStatusCode().equals(Status.StatusCode.OK)) {
                    saveToJson(context, savedRegistrations, SAVED_REGISTRATIONS);
                }
                if (listener != null) {
                    listener.onSearchFinished(result);
                }
            }
        });
    }




    // ================================================================
    // Helper to save and load from JSON file locally
    // ================================================================

    public static void saveToJson(Context context, Object objectData, String filename) {
        // Without a context nothing is written and no error is reported.
        if (context == null) { return; }
        String textData = new Gson().toJson(objectData);

        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces the whole file each time. An exception during write skips
            // close, leaving the stream open.
            outputStream = context.openFileOutput(filename, context.MODE_PRIVATE);
            outputStream.write(textData.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the context is null, the file is missing or empty, or the JSON does not
     * parse; Gson returns null for empty text.
     */
    public static <T> T loadFromJson(Context context, Type classof, String filename) {
        if (context == null) { return null; }

        BufferedReader input = null;
        String textData = "";
        try {
            FileInputStream fis = context.openFileInput(filename);
            InputStreamReader isr = new InputStreamReader(fis);
            input = new BufferedReader(isr);
            StringBuilder buffer = new StringBuilder();
            String line = "";
            while ((line = input.readLine()) != null) {
                // Line breaks are dropped while reading; this is harmless for Gson output, which
                // has none.
                buffer.append(line);
            }
            textData = buffer.toString();
        } catch (FileNotFoundException e) {
            Logging.warn("File not found: " + filename);
        } catch (IOException ie) {
            ie.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            // The unchecked cast to T is not checked here; a mismatched caller type fails later
            // with ClassCastException.
            return gson.fromJson(textData, classof);
        } catch (JsonSyntaxException ignored) {
            Logging.warn("Failed to load file from: " + filename);
        }
        return null;
    }

    private static <T> List<T> loadListFromJson(Context context, Class<T> valueclass, String filename) {
        // The list type is built from valueclass at runtime, so Gson creates instances of
        // valueclass for the elements.
        Type listType = TypeToken.getParameterized(List.class, valueclass).getType();
        return loadFromJson(context, listType, filename);
    }




    @Deprecated
    public static void saveBitmapToFile(Context context, Bitmap bitmap, String filename) {
        if (bitmap == null) {
            Logging.warn("No bitmap to save: " + filename);
            return;
        }
        try {
            FileOutputStream out = context.openFileOutput(filename, context.MODE_PRIVATE);
            // Quality 100 is the highest JPEG setting; any alpha channel is lost in this format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Logging.warn("Failed to bitmap from: " + filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Deprecated
    public static Bitmap loadBitmapFromFile(Context context, String filename) {
        try {
            // The opened stream is not closed here; decodeStream returns null for undecodable
            // data.
            return BitmapFactory.decodeStream(context.openFileInput(filename));
        } catch (FileNotFoundException e) {
            Logging.warn("File not found: " + filename);
        }
        return null;
    }



}
