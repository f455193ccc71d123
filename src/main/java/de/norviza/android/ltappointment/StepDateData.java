/*
 * Loads the bookable days of the appointment flow month by month and keeps them as a single range
 * that grows at either end. loadData builds a loader that reads the staff, service, resource and
 * options chosen in earlier steps, asks the slots API for the days between low and high, and
 * parses each slot into a RenderableTime. Its result is merged into this step's data, the time
 * list of the paired StepDateTimeData, and the lists of available and disabled days, while
 * boundaryLow and boundaryHigh mark the loaded range, with high exclusive. extend and extendBy
 * reuse that loader, so they return null until loadData has run and again after clear.
 */
package de.norviza.android.ltappointment;

import com.google.common.collect.ImmutableList;

import de.norviza.android.libraries.utilities.Nullsafe;
import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.api.LtApiAsync;
import de.cyrilin.localtops.client.model.Day;
import de.cyrilin.localtops.client.model.ProxyAppointmentGetSlots;
import de.cyrilin.localtops.client.model.Resource;
import de.cyrilin.localtops.client.model.Service;
import de.cyrilin.localtops.client.model.Staff;
import de.cyrilin.localtops.client.model.Step;
import de.cyrilin.localtops.tools.LtCall;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

public class StepDateData extends AbsStepData<StepDateData, ProxyAppointmentGetSlots> {

    public static final FastDateFormat dateFormat =
            FastDateFormat.getInstance("yyyy-MM-dd", Locale.GERMAN);
    public Calendar selected = null;
    /**
     * Set by loadData and reset to null by clear; extend reads it into a local before using it.
     */
    public ConfiguredLoader loader;

    /**
     * boundaryLow is inclusive and boundaryHigh exclusive; the two are equal when nothing is
     * loaded.
     */
    public Calendar boundaryLow;
    public Calendar boundaryHigh;
    /**
     * Days with no usable slot inside the loaded range, kept in step with knownAvailable as ranges
     * are prepended or appended.
     */
    public List<Calendar> knownDisabled;
    public List<Calendar> knownAvailable;

    /**
     * The time step is created here from the same step and transaction, and its slot list is
     * filled only by this class's loader.
     */
    public final StepDateTimeData timeData;

    public StepDateData(
            LtAppointmentData transaction, Step step) {
        super(transaction, step);
        this.timeData = new StepDateTimeData(transaction, step, this);
    }

    @Override
    public AbsStepViewer<StepDateData, ProxyAppointmentGetSlots> createViewer(
            LtAppointmentViewerFragment.StepViewCreationCallbacks fragment) {
        return new StepDateViewer(fragment, this);
    }

    @Override
    public void clear() {
        super.clear();
        selected = null;
        loader = null;
        knownDisabled = null;
        knownAvailable = null;
        // The time step's own clear does nothing, so its slot list is dropped here.
        timeData.loadedData = null;
        boundaryHigh = boundaryLow; // signal empty
    }

    /**
     * Gives the date step and its dependent time step as one immutable sequence.
     */
    public Iterable<AbsStepData<?, ?>> withTimeData() {
        return ImmutableList.of(this, timeData);
    }

    @Override
    public AbsStepData<StepDateData, ProxyAppointmentGetSlots>.IdentityAwareCall loadData(
            LtAppointmentData.OnShowTransaction transaction) {

        // targetDate only picks the side to extend: before boundaryLow the request runs from the
        // first day of the target's month up to boundaryLow, otherwise from boundaryHigh up to the
        // first day of the month after the target's month.
        loader =
                (targetDate, listener) -> {
                    Staff staff = this.transaction.findSelected(StepStaffData.class);
                    Service service = this.transaction.findSelected(StepServiceData.class);
                    Resource resource = this.transaction.findSelected(StepResourceData.class);
                    StepOptionsData options = this.transaction.findData(StepOptionsData.class);

                    Calendar low, high;
                    if (targetDate.getTimeInMillis() < boundaryLow.getTimeInMillis()) {
                        low = CalUtils.calDayCopy(
                                targetDate, c -> c.set(Calendar.DAY_OF_MONTH, 1));
                        high = boundaryLow;
                    } else if (targetDate.getTimeInMillis() < boundaryLow.getTimeInMillis()) {
                        return null;
                    } else {
                        low = boundaryHigh;
                        high = CalUtils.calDayCopy(targetDate, c -> {
                            c.set(Calendar.DAY_OF_MONTH, 1);
                            c.add(Calendar.MONTH, 1);
                        });
                    }

                    // Without an options step the quantity and repeat count are sent as null.
                    Integer quantity;
                    Integer repeats;
                    if (options != null) {
                        quantity = options.quantity;
                        repeats = options.repeats;
                    } else {
                        quantity = null;
                        repeats = null;
                    }
                    //noinspection DataFlowIssue
                    return new IdentityAwareCall(
                            transaction, asyncCalls -> new LtApiAsync()
                            .proxyAppointmentProviderCompaniesPublisherCompanySlotsGetAsync(
                                    this.transaction.provider, this.transaction.publisher, this.transaction
                                            .companyId, staff == null ? null : staff.getId(),
                                    service == null ? null : service.getId(),
                                    resource == null ? null : resource.getId(), quantity, repeats,
                                    CalUtils.formatDay(low), CalUtils.formatDay(CalUtils.calDayCopy(
                                            high, c -> c.add(Calendar.DATE, -1))),
                                    LtCall.withAllArgs(asyncCalls)), LtCall.inAnyCaseNullable(asyncResult -> {
                        // A failed request is only logged; boundaries and lists stay as they were,
                        // so the same range can be asked for again.
                        if (asyncResult.isFailure()) {
                            Log.debug(StepResourceData.class.getSimpleName(), "failed loading ",
                                    new Object[]{asyncResult.getException().getResponseBody()});
                            return;
                        }
                        ProxyAppointmentGetSlots data = asyncResult.model;
                        List<Day> allDays = new ArrayList<>();
                        List<StepDateTimeData.RenderableTime> allRenderTimes = new ArrayList<>();
                        List<Calendar> knownAvailable = new ArrayList<>(allDays.size());
                        List<Calendar> knownDisabled = new ArrayList<>(allDays.size());
                        DateFormat format = new SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss", Locale.GERMAN);
                        List<StepDateTimeData.RenderableTime> renderableSlots = new ArrayList<>();
                        Calendar last = null;
                        // Days that are null, have no date or have no slots are skipped and later
                        // fall into the disabled gaps.
                        for (Day day : data.getData()) {
                            if (day == null || day.getDay() == null) {
                                continue;
                            }
                            List<String> slots = day.getSlots();
                            if (Nullsafe.isEmpty(slots)) {
                                continue;
                            }
                            // When the transaction's button text starts with "limit", only the
                            // first three slots of each day are kept.
                            if (this.transaction.buttonText.startsWith(
                                    "limit") && slots.size() > 3) {
                                slots = slots.subList(0, 3);
                            }
                            renderableSlots.clear();
                            Calendar calendarOfDay = CalUtils.parseDayToCalendar(day.getDay());
                            int lastItem = slots.size() - 1;
                            // isFirstInDay and isLastInDay come from the index in the possibly
                            // shortened list, so a slot that fails to parse does not pass either
                            // flag to its neighbour.
                            for (int slotIndex = 0; slotIndex <= lastItem; ++slotIndex) {
                                String slot = slots.get(slotIndex);
                                StepDateTimeData.RenderableTime render;
                                try {
                                    Date slotDate = format.parse(slot);

                                    //noinspection DataFlowIssue
                                    render = new StepDateTimeData.RenderableTime(
                                            day, slotDate, slotIndex == 0, slotIndex == lastItem,
                                            service, staff, resource, options);
                                    renderableSlots.add(render);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } // end for slots of one day

                            // Only days with at least one parsed slot count as available;
                            // addDisabled fills the days between the previous available day and
                            // this one.
                            if (!renderableSlots.isEmpty()) {
                                allRenderTimes.addAll(renderableSlots);
                                allDays.add(day);
                                knownAvailable.add(calendarOfDay);
                                addDisabled(knownDisabled, low, last, calendarOfDay);
                                last = calendarOfDay;
                            }
                        } // end for days
                        // Closes the range by marking the days after the last available one up to
                        // high; if no day was available, every day from low to high is disabled.
                        addDisabled(knownDisabled, low, last, high);

                        // The first answer replaces everything, and its lists are reported
                        // starting at index 0.
                        if (loadedData == null) {
                            loadedData = new ProxyAppointmentGetSlots.Modifiable(asyncResult.model);
                            timeData.loadedData = allRenderTimes;

                            StepDateData.this.knownAvailable = knownAvailable;
                            StepDateData.this.knownDisabled = knownDisabled;
                            boundaryLow = low;
                            boundaryHigh = high;

                            listener.listsGotExtended(0, allDays.size(), 0, timeData.loadedData
                                    .size());
                        } else {
                            // Prepends the earlier range, so the new entries again start at index
                            // 0 of each list.
                            if (low.getTimeInMillis() < boundaryLow.getTimeInMillis()) {
                                loadedData.getData().addAll(0, allDays);
                                timeData.loadedData.addAll(0, allRenderTimes);
                                StepDateData.this.knownAvailable.addAll(0, knownAvailable);
                                StepDateData.this.knownDisabled.addAll(0, knownDisabled);
                                boundaryLow = low;
                                listener.listsGotExtended(0, allDays.size(), 0,
                                        allRenderTimes.size());
                            } else if (high.getTimeInMillis() > boundaryHigh.getTimeInMillis()) {
                                // The number of available days already held; this is the start
                                // index reported for the appended days.
                                int countNonempty = StepDateData.this.knownAvailable.size();
                                // Sizes from before the append are the start indices reported for
                                // the new days and slots; an answer whose range lies inside what
                                // is already loaded changes nothing.
                                int previous = timeData.loadedData.size();
                                loadedData.getData().addAll(allDays);
                                timeData.loadedData.addAll(allRenderTimes);
                                StepDateData.this.knownAvailable.addAll(knownAvailable);
                                StepDateData.this.knownDisabled.addAll(knownDisabled);
                                boundaryHigh = high;
                                listener.listsGotExtended(
                                        countNonempty, allDays.size(),
                                        previous, allRenderTimes.size());
                            }
                        }
                    }));
                };

        // Both boundaries refer to the same Calendar object until an answer replaces them.
        boundaryLow = boundaryHigh = CalUtils.calDayCopy(null, null);
        // If the boundaries hold 15 March, beginOfMonth is 1 April; the loader takes the else
        // branch, so low is 15 March, high is 1 May and the request covers 15 March through 30
        // April.
        Calendar beginOfMonth = CalUtils.calDayCopy(boundaryHigh, c -> {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, 1);
        });
        // The first load only refreshes the transaction's view and ignores the reported indices.
        return loader.loadSlots(beginOfMonth, (i1, i2, i3, i4) -> transaction.updateView());
    }

    /**
     * Adds one entry for each day from the day after the latest of the last disabled entry and
     * prevDay, or from low when there is neither, up to but not including high. Nothing is added
     * unless high is after low.
     */
    public static void addDisabled(
            List<Calendar> knownDisabled, Calendar low,
            Calendar prevDay, Calendar high) {
        // Nothing is added when high is on or before low, as for the empty range clear leaves.
        if (!high.after(low)) {
            return;
        }
        Calendar verylast = null;
        if (!knownDisabled.isEmpty()) {
            verylast = knownDisabled.get(knownDisabled.size() - 1);
        }
        // prevDay replaces the last entry when it is later or when the list is empty.
        if (prevDay != null && (verylast == null || verylast.before(prevDay))) {
            verylast = prevDay;
        }
        // Example: with an empty list, no prevDay, low on 1 March and high on 4 March, the loop
        // adds 1, 2 and 3 March; with prevDay on 5 March and high on 8 March it adds 6 and 7
        // March.
        Calendar disabledDate = Calendar.getInstance();
        disabledDate.clear();
        if (verylast != null) { // populate after last date
            disabledDate.setTimeInMillis(verylast.getTimeInMillis());
            disabledDate.add(Calendar.DATE, 1);
        } else { // populate entire month if no date was available before
            disabledDate.setTimeInMillis(low.getTimeInMillis());
        }
        // Each day gets its own Calendar, so callers can keep the entries while the cursor moves
        // on.
        while (disabledDate.before(high)) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(disabledDate.getTimeInMillis());
            knownDisabled.add(cal);
            disabledDate.add(Calendar.DATE, 1); // populate until high
        }
    }

    public AbsStepData<StepDateData, ProxyAppointmentGetSlots>.IdentityAwareCall extendBy(
            int months, WithRenderableSlots withRenderableSlots) {
        // With boundaryHigh on 1 May and months as 1 the target is 1 June, so the loader requests
        // 1 May through 30 June and boundaryHigh becomes 1 July.
        return extend(CalUtils.calDayCopy(
                boundaryHigh, c -> {
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.add(Calendar.MONTH, months);
                }), withRenderableSlots);
    }

    public AbsStepData<StepDateData, ProxyAppointmentGetSlots>.IdentityAwareCall extend(
            Calendar beginOfMonth, WithRenderableSlots listener) {
        ConfiguredLoader loader = this.loader;
        // Returns null before loadData has run or after clear, when there is no loader to use.
        if (loader == null) {
            return null;
        }
        return loader.loadSlots(beginOfMonth, listener);
    }

    public interface ConfiguredLoader {
        AbsStepData<StepDateData, ProxyAppointmentGetSlots>.IdentityAwareCall loadSlots(
                Calendar calendar, WithRenderableSlots listener);
    }

    public interface WithRenderableSlots {
        void listsGotExtended(int lastStart, int lastCount, int allStart, int allCount);
    }
}
