package de.evlavo.cdand.sdk.utils;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Returns the time of the next random time between hourRangeStart and hourRangeEnd.
     * @param time the reference time to use
     * @param hourRangeStart the minimum hour value for the new random date
     * @param hourRangeEnd the maximum hour value for the new random date
     * @return the time of the next random time between hourRangeStart and hourRangeEnd
     */
    public static long getNextRandomTimeBetween(long time, int hourRangeStart, int hourRangeEnd){
        Random rnd = new Random();

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(time);

        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // If the start hour has already been reached today, the result moves to the next day.
        if (hourOfDay >= hourRangeStart) {
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        }

        int hourRange;
        if (hourRangeStart <= hourRangeEnd) {
            hourRange = hourRangeEnd - hourRangeStart;
        } else {
            // Wrapping range example: start 22, end 2 gives 2 + (24 - 22) = 4 possible hours.
            int rangeLimit = 24 - hourRangeStart;
            hourRange = hourRangeEnd + rangeLimit;
        }
        // Hours past 23, e.g. 22 + 3 = 25, are rolled by the lenient Calendar into the following
        // day.
        calendar.set(Calendar.HOUR_OF_DAY, hourRangeStart + rnd.nextInt(hourRange));
        // Seconds and milliseconds keep their values from the reference time.
        calendar.set(Calendar.MINUTE, rnd.nextInt(60));

        return calendar.getTimeInMillis();
    }


    /**
     * Returns whether the specified time is between hourRangeStart and hourRangeEnd.
     * @param time the time to check
     * @param hourRangeStart the first hour of the range
     * @param hourRangeEnd the hour at which the range ends (exclusive)
     * @return whether the hour of the time lies within the range
     */
    public static boolean isTimeInRange(long time, int hourRangeStart, int hourRangeEnd) {
        boolean result = false;
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getDefault());
        c.setTimeInMillis(time);
        final int hour = c.get(Calendar.HOUR_OF_DAY);

        // The end hour is exclusive; start greater than end is a range that wraps past midnight.
        if (hourRangeStart <= hourRangeEnd) {
            result = hour >= hourRangeStart && hour < hourRangeEnd;
        } else {
            // Example: start 22, end 6 matches 22, 23 and 0 to 5.
            result = (hour >= hourRangeStart && hour < 24) || (hour < hourRangeEnd);
        }

        return result;
    }
}
