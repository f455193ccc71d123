/*
 * Static text helpers: an empty check, meters to display text, date parsing in three formats, an
 * MD5 hex digest, hour and minute fields of "HH:mm" text, and zero padding. Number and date parse
 * failures are logged and give an empty string, null or 0.
 */
package de.cyrilin.app.localtops.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringTool {

    /**
     * Null and "" both count as empty; whitespace-only text does not.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() < 1;
    }

    public static String distanceToText(String distance) {
        if (StringTool.isEmpty(distance)) return "";

        int dist = 0;
        try {
            dist = Integer.parseInt(distance);
        } catch (NumberFormatException e) {
            Logging.error("distance is no number: " + distance);
        }
        // "0" and unparsable text both end here with an empty result.
        if (dist == 0) return "";

        String distanceText;
        if (dist >= 1000) {
            // Kilometers as a decimal string cut to four characters, e.g. 1234 -> "1.234" -> "1.23
            // km", while 1000 -> "1.0" stays "1.0 km".
            String text = Double.toString(((double) dist) / 1000);

            if (text.length() > 3) {
                text = text.substring(0, 4) + " km";
            } else {
                text += " km";
            }

            // drop a trailing decimal separator left over from truncation
            if (text.endsWith(", km") || text.endsWith(". km")) {
                // e.g. 123456 gives "123.456", cut to "123. km", then "123 km".
                text = text.replace(",", "").replace(".", "");
            }

            distanceText = text;
        } else {
            distanceText = dist + " m";
        }
        return distanceText;
    }

    /**
     * Tries the formats in order and returns the first that parses. "03.05.2020 10:00:00" fails
     * both year-first formats at the separator and matches the third. Null, empty or unmatched
     * text gives null.
     */
    public static Date stringToDate(String date) {
        if (!isEmpty(date)) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN).parse(date);
            } catch (ParseException e1) {
                try {
                    return new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN).parse(date);
                } catch (ParseException e2) {
                    try {
                        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMAN).parse(date);
                    } catch (ParseException e3) {
                        Logging.error("failed to convert:" + date + " to date");
                        e3.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Hashes the platform-default bytes of s and writes each of the 16 digest bytes as two
     * lowercase hex digits, giving 32 characters. A negative byte still gives two digits, e.g. -1
     * -> "ff".
     */
    public static String generateMD5String(String s) {
        byte[] hash = md5_byte_array(s.getBytes());

        StringBuilder hashString = new StringBuilder();
        for (int i = 0; i < hash.length; i++) {
            String hex = String.format("%02x", hash[i]);
            hashString.append(hex);
        }
        return hashString.toString();
    }

    /**
     * Returns null when no MD5 provider exists.
     */
    private static byte[] md5_byte_array(byte[] s) {
        MessageDigest md;
        byte[] digest = null;
        try {
            md = MessageDigest.getInstance("MD5");

            md.update(s);

            digest = md.digest();
        } catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    /**
     * Reads the part after the first colon, e.g. "08:30" -> 30 and "08:30:15" -> 30. Text without
     * a colon gives 0.
     */
    public static int getMinutes(String time) {
        String[] split = time.split(":");
        if (split.length < 2) return 0;

        int minutes = 0;

        try {
            minutes = Integer.parseInt(split[1]);
        } catch (NumberFormatException e) {
            Logging.error("failed to parse time: " + time);
        }
        return minutes;
    }

    /**
     * Same split as getMinutes but reads the first part, so "8" alone gives 0 because a colon is
     * required.
     */
    public static int getHours(String time) {
        String[] split = time.split(":");
        if (split.length < 2) return 0;

        int hour = 0;
        try {
            hour = Integer.parseInt(split[0]);
        } catch (NumberFormatException e) {
            Logging.error("failed to parse time: " + time);
        }
        return hour;
    }

    /**
     * e.g. 7 -> "07", 12 -> "12".
     */
    public static String numberToString(int number) {
        return number < 10 ? "0" + number : "" + number;
    }
}
