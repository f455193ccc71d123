/*
 * Both methods read their text patterns from the context's resources. formatPeriodOfTime takes a
 * duration in seconds. formatPointInTime sorts an epoch-millisecond time into one of four bands:
 * today, yesterday, two to four days ago, or older. It compares against getNow(), so overriding
 * that method moves the reference clock.
 */
package de.evlavo.cdand.sdk.utils;

import android.content.Context;

import de.evlavo.cdand.sdk.R;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.base.AbstractInstant;
import org.joda.time.format.DateTimeFormat;

/**
 * Formats durations and points in time for display.
 */
public class TimeFormatter {

    private Context mContext;

    public TimeFormatter(Context context) {
        mContext = context;
    }

    public String formatPeriodOfTime(long duration) {
        // Splits seconds into whole minutes and a zero-padded remainder. For example, 125 gives 2
        // minutes and "05".
        long seconds = duration % 60;
        long minutes = duration / 60;
        return mContext.getResources().getString(R.string.cd_sdk_postcall_overlay_call_duration_detail, minutes, String.format("%02d", seconds));
    }

    public String formatPointInTime(long date) {
        AbstractInstant timestamp = new DateTime(date);
        DateTime dateToday = getNow().withTimeAtStartOfDay();

        Period duration = new Period(timestamp, getNow());

        // Inside today the hours field is below 24. If it is zero, the minutes are shown: 45
        // minutes ago gives the minutes plural with 45. Otherwise only whole hours are shown: 3 h
        // 20 min gives 3 hours.
        if (timestamp.isAfter(dateToday)) {
            if (duration.getHours() == 0) {
                return mContext.getResources().getQuantityString(R.plurals.cd_sdk_calllog_event_minutes_pattern, duration.getMinutes(), duration.getMinutes());
            } else {
                return mContext.getResources().getQuantityString(R.plurals.cd_sdk_calllog_event_hours_pattern, duration.getHours(), duration.getHours());
            }
        } else if (timestamp.isAfter(dateToday.minusDays(1))) {

            return mContext.getResources().getString(R.string.cd_sdk_calllog_time_yesterday);
        } else {
            // Checks the day boundaries from nearest to farthest, so a time 2.5 days before
            // today's midnight fails the day-2 boundary, passes day 3, and shows "3 days ago".
            for (int day = 2; day <= 4; day++) {
                if (timestamp.isAfter(dateToday.minusDays(day))) {
                    return mContext.getResources().getString(R.string.cd_sdk_calllog_time_x_days_ago, day);
                }
            }
            // more than four days in the past: print the date
            return DateTimeFormat.forPattern(mContext.getResources().getString(R.string.cd_sdk_calllog_event_date_pattern)).print(timestamp);
        }
    }

    /**
     * Public, so a subclass can pin the reference time that formatPointInTime measures against.
     */
    public DateTime getNow() {
        return DateTime.now();
    }

}
