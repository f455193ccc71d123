/*
 * A month-view date picker. A FrameLayout inflates a grid of week rows with seven day cells each,
 * colours every day as outside the shown month, allowed or not allowed, and reports taps on
 * allowed days. Months come from a pluggable Loader, are wrapped as Month objects and are cached
 * in knownMonths by year-month key. switchOrLoad either switches to a cached month or loads one,
 * and switchTo repaints the grid and rewires the previous and next buttons, which call
 * switchOrLoad again. The cache and the shown month survive view state saving.
 */
package de.norviza.android.ltappointment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import de.norviza.android.R;
import de.norviza.android.libraries.utilities.CompatTool;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.cyrilin.app.androidlog.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.time.FastDateFormat;

public class AppointmentAvailabilityCalendar extends FrameLayout {
    public static final String TAG = AppointmentAvailabilityCalendar.class.getSimpleName();

    /**
     * One month's availability as a serializable value: the year-month key plus the set of
     * day-of-month numbers that may be chosen.
     */
    public static class Month implements Serializable {
        public final int yearMonthKey;
        public final ImmutableSet<Integer> allowedDays;

        /**
         * The filter keeps only non-null entries from the same year and month as setup, and each
         * one is reduced to its DAY_OF_MONTH, so several calendars on one day collapse into one
         * set entry.
         */
        public Month(Calendar setup, Iterable<Calendar> availableDays) {
            yearMonthKey = keyFor(setup);
            final int theMonth = setup.get(Calendar.MONTH);
            final int theYear = setup.get(Calendar.YEAR);
            allowedDays = ImmutableSet.copyOf(Iterables.transform(Iterables.filter(Nullsafe.iterable(availableDays), new Predicate<Calendar>() {
                @Override
                public boolean apply(Calendar input) {
                    return input != null && theMonth == input.get(Calendar.MONTH) && theYear == input.get(Calendar.YEAR);
                }
            }), new Function<Calendar, Integer>() {
                @Override
                public Integer apply(Calendar input) {
                    return input == null ? -1 : input.get(Calendar.DAY_OF_MONTH);
                }
            }));
        }

        /**
         * MONTH is zero-based (0 to 11), so year * 100 + month keeps keys in chronological order
         * in the TreeMap and splits back with /100 and %100; December of year Y gives Y*100 + 11.
         */
        public static Integer keyFor(Calendar setup) {
            return setup.get(Calendar.YEAR) * 100 + setup.get(Calendar.MONTH);
        }

        /**
         * Starts from today at midnight through calDayCopy, then overwrites year, month and day
         * from the key, giving midnight on the 1st of this month.
         */
        public Calendar getFirstDay() {
            return CalUtils.calDayCopy(null, new CalUtils.EditCalendar() {
                @Override
                public void edit(Calendar setup) {
                    setup.set(yearMonthKey / 100, yearMonthKey % 100, 1);
                }
            });
        }

        /**
         * The caller's edit runs after the date is set to the 1st, so it can shift by months or
         * pick a day; a null edit falls back to the plain overload.
         */
        public Calendar getFirstDay(final CalUtils.EditCalendar edit) {
            if (edit == null) return getFirstDay();
            return CalUtils.calDayCopy(null, new CalUtils.EditCalendar() {
                @Override
                public void edit(Calendar setup) {
                    setup.set(yearMonthKey / 100, yearMonthKey % 100, 1);
                    edit.edit(setup);
                }
            });
        }
    }

    /**
     * Renders the headline as the full German month name followed by the four-digit year.
     */
    public static final FastDateFormat formatFullMonth = FastDateFormat.getInstance("MMMM yyyy", Locale.GERMAN);

    public final View calendarGroup;
    public final View prev, next;
    public final TextView monthHeadline;
    /**
     * switchTo indexes six of these rows, so the layout must supply at least six rows after the
     * week group's first child.
     */
    public final ImmutableList<LinearLayout> weekLines;

    public final int colorWrongMonth;
    public final int colorPassive;
    /**
     * Besides painting, this colour marks a cell as selectable, because the click handler compares
     * each cell's text colour with it.
     */
    public int colorActive;

    /**
     * Decides whether the 1st of a navigation target month may be offered; both the default and
     * null permit every month in setupNav.
     */
    public Predicate<Calendar> availabilityCheck = Predicates.alwaysTrue();

    public interface OnMonth {
        void either(Calendar requested, Collection<Calendar> matched, Exception anyError);
    }

    public interface Loader {
        void load(Calendar setup, OnMonth onMonth);
    }

    public interface OnActiveSelected {
        void selected(Calendar theDay);
    }

    public Loader loader = null;
    public OnActiveSelected onActiveSelected = null;

    /**
     * Months are added by loads and by addLoadedMonth and removed only by clear().
     */
    public TreeMap<Integer, Month> knownMonths = new TreeMap<>();
    public Month selectedMonth;
    /**
     * The calendar of the latest pending load request, compared by reference in the load callback.
     */
    public Calendar loading;

    public AppointmentAvailabilityCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout without attaching it, then adds it, so the inflated root becomes this
     * FrameLayout's child.
     */
    public AppointmentAvailabilityCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater inflater = LayoutInflater.from(context);
        calendarGroup = inflater.inflate(R.layout.availabilitycalendar_main, this, false);
        this.addView(calendarGroup);

        prev = calendarGroup.findViewById(R.id.acal_prev);
        next = calendarGroup.findViewById(R.id.acal_next);
        monthHeadline = calendarGroup.findViewById(R.id.acal_month);

        ViewGroup weekGroup = calendarGroup.findViewById(R.id.acal_weeklines);

        final List<LinearLayout> lines = new ArrayList<>(6);
        final int count = weekGroup.getChildCount();
        // Child 0 of the week group is skipped; only the following children are taken as week
        // rows.
        for (int childIdx = 1; childIdx < count; childIdx++)
            lines.add((LinearLayout) weekGroup.getChildAt(childIdx));
        weekLines = ImmutableList.copyOf(lines);

        for (LinearLayout line : lines) {
            for (int dayOffset = 0; dayOffset<7; ++dayOffset) {
                final View day = line.getChildAt(dayOffset);
                // Each cell gets one listener for the view's lifetime, and it reads selectedMonth
                // and onActiveSelected at tap time.
                day.setOnClickListener(v -> {
                    if (selectedMonth == null || onActiveSelected == null) {
                        return;
                    }
                    TextView tv = (TextView) v;
                    // Only cells painted active are selectable, and the day number is read back
                    // from the cell text: text "17" selects the 17th of the shown month.
                    if (tv.getCurrentTextColor() == colorActive) {
                        Calendar selectedDay = selectedMonth.getFirstDay(cal -> cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tv.getText().toString())));
                        onActiveSelected.selected(selectedDay);
                    }
                });
            }
        }

        colorWrongMonth = CompatTool.getColor(context, R.color.gray);
        colorPassive = CompatTool.getColor(context, R.color.gray_dark);
        colorActive = CompatTool.getColor(context, R.color.oe_blue);
    }

    public Month getDisplayedMonth() {
        return selectedMonth;
    }

    public void setAvailabilityCheck(Predicate<Calendar> availabilityCheck) {
        this.availabilityCheck = availabilityCheck;
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public void setOnActiveSelected(OnActiveSelected onActiveSelected) {
        this.onActiveSelected = onActiveSelected;
    }

    /**
     * The loader must be set before a month outside the cache is requested. The callback caches
     * any delivered days, but it repaints only when this request is still the latest one.
     */
    public void switchOrLoad(final Calendar loadMonth) {
        final Month fromHave = knownMonths.get(Month.keyFor(loadMonth));
        if (fromHave != null) {
            switchTo(fromHave);
        } else {
            // The calendar passed back, not loadMonth, becomes the Month's key, so the loader
            // decides which month the result is filed under.
            loader.load(loadMonth, (calendar, days, anyError) -> {
                if (anyError != null) Log.error(TAG, "failed to load ",
                        anyError, Log.string(() -> FastDateFormat.getDateInstance(FastDateFormat.LONG).format(loadMonth)));
                Month onLoadGood = null;
                // An error that comes with non-null days still caches and may show the month; only
                // a null collection skips caching.
                if (days != null) {
                    onLoadGood = new Month(calendar, days);
                    knownMonths.put(onLoadGood.yearMonthKey, onLoadGood);
                }
                if (loadMonth == loading) {
                    if (onLoadGood != null) {
                        switchTo(onLoadGood);
                    }
                    loading = null;
                }
            });
            // This is assigned after load() returns, so a callback that runs inside load sees the
            // previous value of loading and only caches its result.
            loading = loadMonth;
        }
    }

    /**
     * The requested calendar is moved to the 1st of its month first, so any day of a month yields
     * the same key, and an existing entry for that key is replaced.
     */
    public Month addLoadedMonth(Calendar requested, Collection<Calendar> matched) {
        Calendar setup = CalUtils.calDayCopy(requested, (edit) -> edit.set(Calendar.DAY_OF_MONTH, 1));
        Month month = new Month(setup, matched);
        knownMonths.put(month.yearMonthKey, month);
        return month;
    }

    /**
     * The grid starts at the Monday on or before the 1st. For a month starting on a Thursday it
     * steps back three days, so the first row shows three greyed days of the previous month.
     */
    public void switchTo(final Month month) {
        if (month == null) return;
        Calendar monthStart = month.getFirstDay();
        final int requestedMonthIndex = monthStart.get(Calendar.MONTH);
        Calendar loadInto = CalUtils.calDayCopy(monthStart, null);
        while (loadInto.get(Calendar.DAY_OF_WEEK) != (Calendar.MONDAY))
            loadInto.add(Calendar.DATE, -1);

        for (int weekRow = 0; weekRow < 6; ++weekRow) {
            LinearLayout weeklyLine = weekLines.get(weekRow);
            // A row is hidden when its Monday is already after the 1st and lies in another month,
            // that is, the whole row belongs to the next month.
            if (loadInto.get(Calendar.MONTH) != requestedMonthIndex
                    && loadInto.compareTo(monthStart) > 0) {
                weeklyLine.setVisibility(GONE);
                continue;
            }
            weeklyLine.setVisibility(VISIBLE);
            for (int columnIndex = 0; columnIndex < 7; ++columnIndex) {
                final int theDay = loadInto.get(Calendar.DATE);
                TextView theDisplay = (TextView) weeklyLine.getChildAt(columnIndex);
                theDisplay.setText(theDay + "");
                // Leading and trailing days of neighbouring months get colorWrongMonth whatever
                // their availability.
                if (loadInto.get(Calendar.MONTH) != requestedMonthIndex) {
                    theDisplay.setTextColor(colorWrongMonth);
                } else if (month.allowedDays.contains(theDay)) {
                    theDisplay.setTextColor(colorActive);
                } else {
                    theDisplay.setTextColor(colorPassive);
                }
                loadInto.add(Calendar.DATE, 1);
            }
        }
        // The click handler reads this field to build the tapped date, and it is set only after
        // the grid is painted.
        selectedMonth = month;
        // Each navigation target is the 1st of the neighbouring month, and setupNav checks it
        // before offering the button.
        setupNav(prev, month.getFirstDay(edit -> edit.add(Calendar.MONTH, -1)));
        setupNav(next, month.getFirstDay(edit -> edit.add(Calendar.MONTH, 1)));
        monthHeadline.setText(formatFullMonth.format(month.getFirstDay()));
    }

    public final void setupNav(View button, Calendar switchTo) {
        // && binds tighter than ||, so the button is hidden when there is no loader or when a
        // non-null availabilityCheck rejects the target; INVISIBLE keeps its space in the layout.
        if (loader == null || availabilityCheck != null && !availabilityCheck.apply(switchTo)) {
            button.setVisibility(INVISIBLE);
            button.setOnClickListener(null);
        } else {
            button.setVisibility(VISIBLE);
            button.setOnClickListener(v -> switchOrLoad(switchTo));
        }
    }

    /**
     * Drops the cache and blanks the view; a later switchTo shows the rows again and setupNav
     * decides about the buttons.
     */
    public void clear() {
        knownMonths.clear();
        selectedMonth = null;
        monthHeadline.setText("");
        for (LinearLayout weekLine : weekLines) {
            weekLine.setVisibility(GONE);
        }
        prev.setVisibility(GONE);
        next.setVisibility(GONE);
    }

    /**
     * The superclass state, the whole month cache and the shown month's key go into one Bundle;
     * the key is left out when no month is shown.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable parcelableSuper = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", parcelableSuper);
        bundle.putSerializable("knownMonths", knownMonths);
        if (selectedMonth != null)
            bundle.putInt("selectecMonth", selectedMonth.yearMonthKey);
        return bundle;
    }

    /**
     * Expects the Bundle built by onSaveInstanceState. A missing month key reads as 0 from getInt,
     * which matches only a month with key 0. Only fields are restored here, and the grid is
     * repainted by the next switchTo.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        knownMonths = new TreeMap<>((Map<Integer, Month>) bundle.getSerializable("knownMonths"));
        selectedMonth = knownMonths.get(bundle.getInt("selectecMonth"));
    }
}
