package de.cyrilin.localtops.tools;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.model.FixedFilter;
import de.cyrilin.localtops.client.model.FromTo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Formatting helpers for distances, dates, times and CSV lists.
 */
public class LtStringFormats {
    private static final String TAG = "LtStringFormats";


    /**
     * Parses a distance in meters and formats it in meters or kilometers.
     *
     * @param distance the distance, can be null or empty
     * @return formatted distance in meters or kilometers
     */
    public static String distanceInMetersOrKilometers(String distance) {
        int distanceVal;

        // Blank or whitespace-only input returns early. Otherwise Integer.parseInt would throw on
        // null and log an error for spaces.
        if (Strings.nullToEmpty(distance).trim().isEmpty()) {
            return "";
        }

        try {
            distanceVal = Integer.parseInt(distance);

        } catch (NumberFormatException e) {
            Log.error(TAG, "distance is no number: {}", distance);
            // A non-numeric distance becomes 0, so the caller gets an empty string rather than an
            // exception.
            distanceVal = 0;
        }

        return distanceInMetersOrKilometers(distanceVal);
    }


    /**
     * This method takes an int value and maps it to a formatted distance string.
     * Values below 1000 are considered as meters, from 1000 on kilometers. The kilometer
     * value is cut to at most 4 characters (ex: 3.4, 1.23, 34.5 kilometer).
     *
     * @param distance in meters (can be zero; then an empty String will be returned)
     * @return the distance formatted either in meters or kilometers
     */
    private static String distanceInMetersOrKilometers(int distance) {
        String result;

        // Zero, including unparsable input mapped to zero, gives an empty string rather than "0
        // m". Negative values fall through to the meters branch.
        if (distance == 0) {
            return "";
        } else if (distance >= 1000) {
            // Integer meters become a double km value. For example, 12345 gives 12.345 and 1000
            // gives 1.0. Double.toString always uses a dot, whatever the default locale.
            double kilometers = ((double) distance / 1000);
            String km = Double.toString(kilometers);

            /*
            The kilometer value is cut to at most 4 characters.
             */
            if (km.length() > 3) {
                // Keeps the first four characters. For example, "12.345" becomes "12.3" and
                // "123.456" becomes "123.", which leaves a trailing dot that is stripped below.
                km = km.substring(0, 4);
            }

            km = km + " km";
            result = km;

            // drop a decimal separator left dangling by the cut
            if (result.endsWith(", km") || result.endsWith(". km")) {
                // Only reached when the cut ended on the separator (100000 m or more), so removing
                // every dot or comma affects only that one character. For example, "123. km"
                // becomes "123 km".
                result = result.replace(",", "").replace(".", "");
            }
        } else {
            result = distance + " m";
        }
        return result;
    }

    /**
     * Convert the given String to a Date instance
     */
    public static Date convertStringToDate(String date) {
        if (!Strings.nullToEmpty(date).trim().isEmpty()) {
            try {
                // The formats are tried from most to least specific. A date-only string fails the
                // first pattern and matches the second, which gives midnight. A new formatter is
                // built per call because SimpleDateFormat is not thread-safe.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN).parse(date);
            } catch (ParseException e) {
                try {
                    return new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN).parse(date);
                } catch (ParseException e1) {
                    try {
                        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMAN).parse(date);
                    } catch (ParseException e2) {
                        Log.error(TAG, "failed to convert:{} to date", date);
                        e2.printStackTrace();
                    }
                }
            }
        }
        // Null means blank input or no pattern matched. Callers must handle null.
        return null;
    }

    /**
     * Convert the given Date to a String value
     */
    public static String convertDateToString(Date date) {
        // Uses the same pattern as the first one tried by convertStringToDate, so its output
        // parses back. A null date is not guarded here.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
        return format.format(date);
    }

    public static String convertFromToToString(FromTo fromTo) {
        return fromTo.getFrom() + "-" + fromTo.getTo();
    }

    /**
     * convert time string to minutes
     *
     * @param time ex: 12:20 or 09:21
     */
    public static int convertTimeStringExtractMinutes(String time) {

        // A string without a colon yields a single element and returns 0. A null string throws.
        // Only the part after the first colon is read, so "12:20:59" gives 20.
        String[] formattedTime = time.split(":");
        if (formattedTime.length < 2) {
            return 0;
        }

        try {
            return Integer.parseInt(formattedTime[1]);
        } catch (NumberFormatException e) {
            Log.error(TAG, "failed to parse time: {}", time);
            return 0;
        }
    }

    /**
     * convert time string to hours
     *
     * @param time ex: 12:20 or 09:21
     */
    public static int convertTimeStringExtractHours(String time) {

        // A string without a colon returns 0 even if it holds a number, so "12" gives 0, not 12.
        String[] formattedTime = time.split(":");
        if (formattedTime.length < 2) {
            return 0;
        }

        try {
            return Integer.parseInt(formattedTime[0]);
        } catch (NumberFormatException e) {
            Log.error(TAG, "failed to parse time: {}", time);
            return 0;
        }
    }

    /**
     * convert numbers into double digits (e.g. 1-9 will be 01-09)
     */
    public static String numberPadToTwoDigits(int number) {

        // Pads single digits only. For example, 5 gives "05", while 10 and above pass through
        // unchanged.
        if (number < 10) {
            return "0" + number;

        } else {
            return String.valueOf(number);
        }
    }

    public static boolean nonemptyAndEqual(String string1, String string2) {
        // A null, empty or blank first string is never equal, even to an identical second string.
        // A null second string simply gives false.
        if(string1 == null || string1.trim().length() == 0){
            return false;
        }

        return  string1.equals(string2);
    }

    /**
     * @return CSV separated string of filter IDs
     */
    public static String convertFiltersToCSV(List<FixedFilter> filters) {
        // Empty or null input gives null, not "", so callers can omit the parameter entirely.
        if (filters == null || filters.size() == 0){
            return null;
        }
        // Iterables.transform creates a lazy view that is consumed once by the join. Ids are
        // joined as-is, so an id that itself contains a comma cannot be told apart afterwards.
        return Joiner.on(",").join(Iterables.transform(filters, (input) -> input.getId()));
    }

    /**
     * @return CSV separated string of the given strings
     */
    public static String convertStringListToCSV(List<String> list) {
        if (list == null || list.size() == 0){
            return null;
        }
        return Joiner.on(",").join(list);
    }
}
