/*
 * Static date helpers: day-level Calendar copies with the time cleared, plus parsing and
 * formatting of yyyy-MM-dd strings. calDayCopy gives a fresh midnight calendar for today or a
 * given day, which an EditCalendar callback may then adjust.
 */
package de.norviza.android.ltappointment;

import android.text.format.DateUtils;

import de.cyrilin.app.androidlog.Log;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

public class CalUtils {
    public static final FastDateFormat jsonDateFormat = FastDateFormat.getInstance("yyyy-MM-dd", Locale.ENGLISH);

    public interface EditCalendar {
        void edit(Calendar copied);
    }

    /**
     * Returns a new Calendar in the default zone at midnight. clear() wipes every field before
     * year, month and date are set, so the time of day from copy is not carried over. A null copy
     * uses today, and andEdit runs last.
     */
    public static Calendar calDayCopy(Calendar copy, EditCalendar andEdit) {
        Calendar newCal;
        if (copy == null) {
            newCal = Calendar.getInstance();
            int y = newCal.get(Calendar.YEAR);
            int m = newCal.get(Calendar.MONTH);
            int d = newCal.get(Calendar.DATE);
            newCal.clear();
            newCal.set(y, m, d);
        } else {
            newCal = Calendar.getInstance();
            newCal.clear();
            newCal.set(copy.get(Calendar.YEAR), copy.get(Calendar.MONTH), copy.get(Calendar.DATE));
        }
        if (andEdit != null) andEdit.edit(newCal);
        return newCal;
    }

    public static Calendar parseDayToCalendar(final String text) {
        if (text != null) {
            try {
                final Date day = jsonDateFormat.parse(text);
                final Calendar cal = Calendar.getInstance();
                // Parsing yields midnight of the date, and adding twelve hours moves the instant
                // to midday of that same date before the time fields are set.
                cal.setTimeInMillis(day.getTime() + 12 * DateUtils.HOUR_IN_MILLIS);
                cal.set(Calendar.HOUR, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                return cal;
            } catch (ParseException e) {
                // Unparseable text is logged at debug level and gives null, the same as null
                // input.
                Log.debug("this was wasteful: failed to parse ", e, text);
            }
        }
        return null;
    }

    /**
     * null in, null out.
     */
    public static String formatDay(Calendar cal) {
        return cal == null ? null : jsonDateFormat.format(cal);
    }
}
