/*
 * Static helpers that turn distance strings into meter or kilometer text, parse and format dates
 * in fixed patterns, build record ids by hashing joined fields with MD5 into lowercase hex, split
 * "HH:mm" time strings, pad numbers and join lists into comma-separated text. The methods share no
 * mutable state, and each date call builds its own SimpleDateFormat, so no formatter instance is
 * shared between callers. The distance and date parsers depend on isEmpty, and both getRecordId
 * overloads depend on generateMD5String, which gets its bytes from md5_byte_array.
 */
package de.cyrilin.localtops.tools;

import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.model.FixedFilter;
import de.cyrilin.localtops.client.model.FromTo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * String helpers for distances, dates, times, record ids and CSV lists.
 */
class StringTool {
    private static final String TAG = "StringTool";

    public StringTool() {}

    /**
     * Only null or zero length counts as empty, so a whitespace-only string like " " is not empty
     * here, unlike in nonemptyAndEqual, which trims.
     */
    public static boolean isEmpty(String string) {
        if (string == null || string.length() < 1) return true;
        return false;
    }

    /**
     * Parses a distance in meters and formats it in meters or kilometers.
     *
     * @param distance the distance, can be null or empty
     * @return formatted distance in meters or kilometers
     */
    public static String distanceToText(String distance) {
        String result;
        int distanceVal;

        if (isEmpty(distance)) {
            return "";
        }

        try {
            // Non-numeric input such as "12a" is logged and treated as 0, so it yields "" just
            // like empty input.
            distanceVal = Integer.parseInt(distance);

        } catch (NumberFormatException e) {
            Log.error(TAG, "distance is no number: {}", distance);
            distanceVal = 0;
        }

        if (distanceVal == 0) {
            result = "";
        } else if (distanceVal >= 1000) {
            // Worked examples: 1234 gives "1.234", cut to "1.23 km"; 12345 gives "12.345", cut to
            // "12.3 km"; 1000 gives "1.0", which is only three characters, so it stays "1.0 km".
            double kilometers = ((double) distanceVal / 1000);
            String km = Double.toString(kilometers);

            /*
            The kilometer value is cut to at most 4 characters.
             */
            if (km.length() > 3) {
                km = km.substring(0, 4);
            }

            km = km + " km";
            result = km;

            // drop a decimal separator left dangling by the cut
            if (result.endsWith(", km") || result.endsWith(". km")) {
                // After the cut, the only separator left is the trailing one, e.g. 123456 gives
                // "123.456", cut to "123.", so "123. km" becomes "123 km".
                result = result.replace(",", "").replace(".", "");
            }
        } else {
            // Every value below 1000 other than 0 lands here, e.g. 250 gives "250 m".
            result = distanceVal + " m";
        }
        return result;
    }


    /**
     * Convert the given String to a Date instance
     */
    public static Date stringToDate(String date) {
        if (!isEmpty(date)) {
            try {
                // Three patterns are tried in order: date with time, date only (time set to
                // midnight), then the dotted day-month-year form with time; the first that parses
                // wins.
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
        // Reached for empty input or when all three patterns fail, so callers must handle null.
        return null;
    }

    /**
     * Convert the given Date to a String value
     */
    public static String dateToString(Date date) {
        // Uses the same pattern as the first one tried in stringToDate, so the output parses back
        // there.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
        return format.format(date);
    }

//-------- some helper functions for record ids

    public static String convertFromToToString(FromTo fromTo) {
        return fromTo.getFrom() + "-" + fromTo.getTo();
    }

    public static String getRecordId(String organization, String endpoint, String subendpoint, String source, String id) {
        // Fields are joined with '#' and hashed, so equal inputs always give the same 32-character
        // hex id.
        return generateMD5String(organization + "#" + endpoint + "#" + subendpoint + "#" + source + "#" + id);
    }

    public static String getRecordId(String organization, String endpoind, String subendpoint, String source, String id, String timestamp) {
        // This overload joins endpoind and subendpoint with a space rather than '#', then appends
        // the timestamp.
        return generateMD5String(organization + "#" + endpoind + " " + subendpoint + "#" + source + "#" + id + "#" + timestamp);
    }

    public static String getRetargetingImageUrl() {
        //TODO Do we need a retargeting-url for LocalTops?
        return null;
    }

    public static String generateMD5String(String value) {
        // getBytes uses the platform default charset, so non-ASCII input can hash differently on
        // different platforms.
        byte[] data = md5_byte_array(value.getBytes());
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < data.length; i++)
            hex.append(String.format("%02x", data[i]));
        return hex.toString();

    }

    private static byte[] md5_byte_array(byte[] data) {
        MessageDigest messageDigest = null;
        try {
            // If MD5 is unavailable, the stack trace is printed and null is returned.
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * convert time string to minutes
     *
     * @param time ex: 12:20 or 09:21
     */
    public static int getMinutes(String time) {
        // "12:20" splits into "12" and "20", giving 20; input without ':' returns 0, and an
        // unparsable part like "12:xx" is logged and returns 0.
        String[] formattedTime = time.split(":");
        if (formattedTime.length < 2)
            return 0;
        try {
            return Integer.parseInt(formattedTime[1]);

        } catch (NumberFormatException e) {
            Log.error(TAG, "failed to parse time: {}", time);
            return 0;
        }
    }

    public static int getHours(String time) {
        String[] formattedTime = time.split(":");
        if (formattedTime.length < 2)
            return 0;
        try {
            // Takes the part before the first ':', e.g. "09:21" gives 9; like getMinutes, it needs
            // at least two parts.
            return Integer.parseInt(formattedTime[0]);

        } catch (NumberFormatException e) {
            Log.error(TAG, "failed to parse time: {}", time);
            return 0;
        }
    }

    public static String numberToString(int number) {
        // Single digits gain a leading zero, e.g. 7 gives "07"; 10 and above are returned
        // unchanged.
        if (number < 10) {
            return "0" + number;
        } else {
            return String.valueOf(number);
        }
    }

    public static boolean nonemptyAndEqual(String string1, String string2) {
        // A null, empty or whitespace-only first string gives false, whatever the second one is.
        if (string1 == null || string1.trim().length() == 0) return false;
        return string1.equals(string2);
    }


    /**
     * @return CSV separated string of filter IDs
     */
    public static String convertFiltersToCSV(List<FixedFilter> filters) {
        if (filters == null || filters.size() == 0) return null;
        String result = "";
        // A comma is appended after every element except the last, e.g. ids a, b, c give "a,b,c";
        // a null or empty list gives null, not "".
        for (int i = 0; i < filters.size(); i++) {
            if (i < filters.size() - 1) {
                result = result.concat(filters.get(i).getId()).concat(",");
            } else {
                result = result.concat(filters.get(i).getId());
            }
        }

        return result;
    }

    /**
     * @return CSV separated string of the given strings
     */
    public static String convertStringListToCSV(List<String> list) {
        if (list == null || list.size() == 0) return null;
        String result = "";
        // Same joining as convertFiltersToCSV, applied to the strings themselves, e.g. one element
        // "x" gives "x".
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size() - 1) {
                result = result.concat(list.get(i)).concat(",");
            } else {
                result = result.concat(list.get(i));
            }
        }

        return result;
    }
}
