/*
 * Shows the date step as a month calendar whose active days come from the step data's known
 * available days. displayLoaded walks month by month from the month containing boundaryLow up to
 * boundaryHigh and splits the available days, which it expects in ascending order, into one batch
 * per month for the calendar. When the calendar pages to a month, pageChange asks the data to
 * extend and returns that month's slice through the callback. Tapping an active day stores it as
 * selected, marks the step done and updates the fragment.
 */
package de.norviza.android.ltappointment;

import android.view.View;

import com.google.common.collect.Collections2;

import de.norviza.android.R;
import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.model.ProxyAppointmentGetSlots;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

public class StepDateViewer extends AbsStepViewer<StepDateData, ProxyAppointmentGetSlots> {

    public static final String TAG = "StepDateViewer";

    public final AppointmentAvailabilityCalendar datePicker;
    public static final FastDateFormat isoDay = FastDateFormat.getInstance("yyyy-MM-dd", Locale.GERMAN);

    public StepDateViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks callbacks, StepDateData data) {
        super(callbacks, data, R.layout.ltappointment_step_common_scrolling);
        View stepDateLayout = callbacks.getInflater().inflate(R.layout.ltappointment_step_date, commonStepSpecificContainer, false);
        commonStepSpecificContainer.addView(stepDateLayout);

        datePicker = stepDateLayout.findViewById(R.id.ltapp_date_calendar);

        datePicker.setVisibility(View.GONE);
        // A day counts as available when one month after it is later than boundaryLow. With
        // boundaryLow on 15 March, 20 February passes (20 March) and 10 February fails (10 March).
        datePicker.setAvailabilityCheck(day -> day != null && CalUtils.calDayCopy(day, d -> d.add(Calendar.MONTH, 1)).compareTo(data.boundaryLow) > 0);
        datePicker.setOnActiveSelected(this::onDayClick);
        datePicker.setLoader(this::pageChange);
    }

    @Override
    public void displayMissing() {
        super.displayMissing();
        datePicker.setVisibility(View.GONE);
    }

    @Override
    public void displayLoaded() {
        datePicker.setVisibility(View.VISIBLE);
        Calendar boundaryLow = data.boundaryLow, boundaryHigh = data.boundaryHigh;
        // Batches start on the first of boundaryLow's month. extendTo is the first of the
        // following month and is the exclusive end of the current batch.
        Calendar cal = CalUtils.calDayCopy(boundaryLow, c -> c.set(Calendar.DATE, 1));
        Calendar extendTo = CalUtils.calDayCopy(cal, c -> c.add(Calendar.MONTH, 1));
        Iterator<Calendar> dataIter = data.knownAvailable.iterator();
        // pending holds the first date that falls past the current month and carries it into the
        // next iteration's batch.
        Calendar pending = dataIter.hasNext() ? dataIter.next() : null;
        List<Calendar> dataBuffer = new ArrayList<>();
        AppointmentAvailabilityCalendar.Month display = datePicker.getDisplayedMonth();
        while (cal.compareTo(boundaryHigh) < 0) {
            if (null != pending && pending.compareTo(extendTo) < 0) {
                dataBuffer.add(pending);
                pending = null;
            }
            if (null == pending) {
                while (dataIter.hasNext()) {
                    Calendar next = dataIter.next();
                    // Stops at the first date beyond the month, which relies on ascending order;
                    // earlier dates are added to this month's batch.
                    if (next.compareTo(extendTo) >= 0) { pending = next; break; }
                    dataBuffer.add(next);
                }
            }
            AppointmentAvailabilityCalendar.Month month = datePicker.addLoadedMonth(cal, dataBuffer);
            // The first month added is shown unless the calendar already displays one.
            display = display == null ? month : display;
            dataBuffer.clear();
            cal.add(Calendar.MONTH, 1);
            extendTo.add(Calendar.MONTH, 1);
        }
        datePicker.switchTo(display);
        datePicker.setVisibility(View.VISIBLE);
        Log.debug(TAG, "setting availability in display", Log.string(() -> isoDay.format(data.boundaryLow)), Log.string(() -> isoDay.format(data.boundaryHigh)),
                Log.string(() -> "" + Collections2.transform(data.knownDisabled, isoDay::format)));
    }

    public final void pageChange(Calendar firstOfMonth, AppointmentAvailabilityCalendar.OnMonth callback) {
        data.extend(firstOfMonth, (start, intoEnd, from, count) -> {
            // start and intoEnd mark the loaded month's slice of knownAvailable.
            List<Calendar> monthAvailable = data.knownAvailable.subList(start, start + intoEnd);
            callback.either(firstOfMonth, monthAvailable, null);

            fragment.setBusy(R.string.loading_data, null);
        });
        // The busy indicator appears only while extend still has a request running; the callback
        // clears it.
        if (data.isLoading()) {
            fragment.setBusy(R.string.loading_data, data.identityAwareCall);
        }
    }

    /**
     * A day click completes the step at once, with no further confirmation.
     */
    public final void onDayClick(Calendar cal) {
        data.selected = cal;
        data.done();
        fragment.updateView();
    }

    @Override
    public void clear() {
        super.clear();
        datePicker.clear();
    }
}
