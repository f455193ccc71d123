/*
 * Keeps the process-wide list of fuel types in static fields and answers lookups over it. A
 * backend fetch through LtApiAsync fills retrievedThisSession and locallyStoredCopy and saves the
 * list with LocalTopsStorage. When the answer carries no data, the code uses the stored list and
 * then FuelTypesFallback instead. getFuelTypes loads from storage on first use, and
 * getFuelByTypeName keeps a type-keyed map that it rebuilds whenever the list instance it was
 * built from changes. Further static helpers sort, filter and relate fuel types, and
 * ParsedFuelPrice splits a price into euro, cent and tenth-of-cent strings.
 */
package de.cyrilin.localtops.tools;

import static com.google.common.collect.ImmutableList.copyOf;
import static de.cyrilin.localtops.tools.LocalTopsStorage.loadFuelTypes;
import static de.cyrilin.localtops.tools.LocalTopsStorage.saveFuelTypes;
import static de.cyrilin.localtops.tools.LtCall.ifFailure;
import static de.cyrilin.localtops.tools.LtCall.inAnyCaseNullable;

import android.content.Context;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;

import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.ApiCallback;
import de.cyrilin.localtops.client.api.LtApiAsync;
import de.cyrilin.localtops.client.model.FuelType;
import de.cyrilin.localtops.client.model.GetFuelTypes;
import de.cyrilin.localtops.client.model.PriceBlock;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FuelTypesTool {

    private static final String TAG = FuelTypesTool.class.getSimpleName();

    /**
     * Last list read from storage or fetched from the backend; null until it is first loaded.
     */
    private static ImmutableList<FuelType> locallyStoredCopy;
    /**
     * List fetched successfully in this process; once set, later non-forced requests are answered
     * from it without a network call.
     */
    private static ImmutableList<FuelType> retrievedThisSession;
    /**
     * Cached type-name map paired with the list it was built from. The key is compared by
     * identity, so a replaced list triggers a rebuild, and the initial null pair makes the first
     * lookup build it.
     */
    private static Map.Entry<ImmutableList<FuelType>, ImmutableMap<String, FuelType>> byTypenameMap = Maps.immutableEntry(null, null);

    /**
     * With updateFromBackend set, this starts an asynchronous fetch that only logs failures. The
     * storage load below runs right away, not after that fetch, and only when the in-memory list
     * is null or empty.
     */
    public static void initFueltypes(Context context, boolean updateFromBackend) {
        if (updateFromBackend) {
            doWithFreshFuelTypesOrFallback(context, ifFailure(fail ->
                    Log.warn(TAG, "failed to refresh fuel types", fail)
            ));
        }
        if (locallyStoredCopy == null || locallyStoredCopy.isEmpty()) {
            locallyStoredCopy = loadFuelTypes(context);
        }
    }

    public static ImmutableList<FuelType> getFuelTypes(Context ctx) {
        // make read the current storecopy to variable that is only written once
        ImmutableList<FuelType> copy = locallyStoredCopy;
        // On first use the list is loaded from storage synchronously, and the field is read again
        // because the local copy was taken while it was still null.
        if (copy == null) {
            initFueltypes(ctx, false);
            return locallyStoredCopy;
        }
        return copy;
    }

    public static void doWithFreshFuelTypesOrFallback(Context context, ApiCallback<? super ImmutableList<FuelType>> callback) {
        doWithFreshFuelTypesOrFallback(context, false, callback);
    }

    /**
     * A cached session list is returned with status 203 unless forceReloadFromBackend is set.
     * Otherwise the backend is asked. A forced reload reports a missing answer as a failure, while
     * a normal one falls back to storage or the built-in list and still reports success.
     */
    public static void doWithFreshFuelTypesOrFallback(Context context, boolean forceReloadFromBackend, ApiCallback<? super ImmutableList<FuelType>> callback) {
        if (FuelTypesTool.retrievedThisSession != null && !forceReloadFromBackend) {
            // HTTP_NOT_AUTHORITATIVE (203) with empty headers marks data served from the in-memory
            // session cache.
            callback.onSuccess(FuelTypesTool.retrievedThisSession, HttpURLConnection.HTTP_NOT_AUTHORITATIVE, ImmutableMap.of());
            return;
        }
        new LtApiAsync().fuelTypesGetAsync(inAnyCaseNullable(apiAnswer -> {
            GetFuelTypes model = apiAnswer.model;
            if (model == null || model.getData() == null) {
                if (forceReloadFromBackend) {
                    callback.onFailure(apiAnswer.exception, apiAnswer.httpStatus, apiAnswer.headers);
                    return;
                }
                // try to fallback to local storage
                initFueltypes(context, false);
                ImmutableList<FuelType> fallbackTypes = locallyStoredCopy;
                // If locallyStoredCopy is still null after the storage load, the built-in list is
                // used, so the callback is not handed a null list.
                if (fallbackTypes == null) {
                    fallbackTypes = FuelTypesFallback.fallbackFuelTypes;
                }
                // encode the original status into a 2xx code: the hundreds become the tens,
                // the last digit is kept (e.g. 404 -> 244, 500 -> 250)
                int resultHttpStatus = apiAnswer.httpStatus / 100 * 10 + 200 + (apiAnswer.httpStatus % 10);
                callback.onSuccess(fallbackTypes, resultHttpStatus, apiAnswer.headers);
                return;
            }
            // The fetched data is copied into an immutable list, becomes the local copy and is
            // saved, so a later start without network can still use it.
            FuelTypesTool.retrievedThisSession = copyOf(model.getData());
            FuelTypesTool.locallyStoredCopy = retrievedThisSession;
            saveFuelTypes(context, locallyStoredCopy);
            callback.onSuccess(FuelTypesTool.retrievedThisSession, apiAnswer.httpStatus, apiAnswer.headers);
        }));
    }

    public static FuelType getFuelByTypeName(String typename) {
        return getFuelByTypeName(typename, true);
    }

    /**
     * Null types are skipped while building the map. ImmutableMap.Builder.build() throws on
     * duplicate keys, so type values must be unique across the list.
     */
    public static FuelType getFuelByTypeName(String typename, boolean createIfNotExisting) {
        ImmutableList<FuelType> fuels = locallyStoredCopy != null ? locallyStoredCopy : FuelTypesFallback.fallbackFuelTypes;
        // The map is rebuilt only when locallyStoredCopy has been replaced or the fallback list is
        // used for the first time.
        if (byTypenameMap.getKey() != fuels) {
            ImmutableMap.Builder<String, FuelType> fuelTypeMapBuilder = ImmutableMap.builder();
            for (FuelType fuelType : fuels) {
                String type = fuelType.getType();
                if (type != null) {
                    fuelTypeMapBuilder.put(type, fuelType);
                }
            }
            byTypenameMap = Maps.immutableEntry(fuels, fuelTypeMapBuilder.build());
        }
        FuelType known = byTypenameMap.getValue().get(typename);
        if (known != null) {
            return known;
        }
        // An unknown name yields a new placeholder whose id, name and type all equal it. For
        // example, "xyz" gives a FuelType with id, name and type "xyz". The placeholder is not
        // added to the map.
        return createIfNotExisting ? new FuelType.Modifiable().id(typename).name(typename).type(typename) : null;
    }

    /**
     * True only for names present in the current list, because no placeholder is created here.
     */
    public static boolean isTypeName(String typename) {
        return getFuelByTypeName(typename, false) != null;
    }

    /**
     * Returns a new immutable list ordered by sortIndex ascending. Null entries and entries
     * without a sortIndex count as Integer.MAX_VALUE and come last, so indexes 2, null, 1 sort to
     * 1, 2, null. Ties keep their input order.
     */
    public static List<FuelType> sortFuelTypes(List<FuelType> fuelTypes){
        return Ordering.natural().onResultOf((FuelType o) -> {
            Integer i = o == null ? null : o.getSortIndex();
            return (i != null) ? i : Integer.MAX_VALUE;
        }).immutableSortedCopy(fuelTypes);
    }

    /**
     * Keeps the entries whose baseType is null or empty, in input order; the entries themselves
     * must not be null.
     */
    public static List<FuelType> getTopLevelFuelTypesList(List<FuelType> fuelTypes) {
        List<FuelType> parents = new ArrayList<>();
        for (FuelType ft : fuelTypes) {
            if (ft.getBaseType()==null || ft.getBaseType().equals("")) parents.add(ft);
        }
        return parents;
    }

    /**
     * Two fuel types are related when they share a type or when either one's baseType equals the
     * other's type. fuel.getType() must be non-null, or the first comparison throws.
     */
    public static boolean areFuelTypesRelated(FuelType fuel, FuelType otherFuel) {
        String type = fuel.getType();
        String otherType = otherFuel.getType();
        if (type.equals(otherType)) {
            return true;
        }
        String baseType = fuel.getBaseType();
        String otherBaseType = otherFuel.getBaseType();
        if (!StringTool.isEmpty(baseType) && baseType.equals(otherType)) {
            return true;
        }
        if (!StringTool.isEmpty(otherBaseType) && otherBaseType.equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * Any non-null baseType counts here, including an empty one, which getTopLevelFuelTypesList
     * would treat as top level.
     */
    public static boolean isSpecialFuelType(FuelType f){
        if (f == null) return false;
        return (f.getBaseType()!=null);
    }

    // prices can be given as euro, cent, tenthCent
    public static class ParsedFuelPrice {
        private ParsedFuelPrice(String euro, String cent, String deciCent) {
            this.euro = euro;
            this.cent = cent;
            this.deciCent = deciCent;
        }

        /**
         * Null, zero and negative prices give three empty strings. Otherwise "000" is appended so
         * that three decimals exist. For example, 1.599 becomes "1.599000" and yields "1", "59"
         * and "9", while 2.0 becomes "2.0000" and yields "2", "00" and "0".
         */
        public ParsedFuelPrice(Double price) {
            if (price == null || price <= 0) {
                this.euro = "";
                this.cent = "";
                this.deciCent = "";
                return;
            }
            String priceString = price + "";
            // make sure we have 3 decimals
            if (!priceString.contains(".")) {
                priceString = priceString + ".000";
            } else {
                priceString = priceString + "000";
            }
            Matcher m = PATTERN_PRICE.matcher(priceString);
            // Values printed in exponent form fail the pattern and keep the whole number text in
            // euro; for example, 1.0E-4 becomes "1.0E-4000", which has no two digits after the
            // dot.
            if (!m.matches()) {
                euro = price + ""; // error -> fallback
                cent = "";
                deciCent = "";
                return;
            }
            euro = m.group(1);
            cent = m.group(2);
            deciCent = m.group(3);
        }

        public ParsedFuelPrice(PriceBlock priceBlock) {
            // A missing block or a missing price becomes 0 and takes the empty-strings path.
            this(priceBlock != null && priceBlock.getPrice() != null ? priceBlock.getPrice().doubleValue() : 0d);
        }

        /**
         * At least three digits must follow the dot. Anything after the third is ignored, so
         * digits are cut off, not rounded.
         */
        private static final Pattern PATTERN_PRICE = Pattern.compile("(\\d+)\\.(\\d\\d)(\\d).*");

        public final String euro, cent, deciCent;
    }

    public static ParsedFuelPrice parsedFuelPrice(PriceBlock priceBlock) {
        return new ParsedFuelPrice(priceBlock);
    }
}
