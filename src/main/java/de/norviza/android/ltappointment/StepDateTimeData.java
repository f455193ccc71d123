/*
 * Holds the time-slot step, which has no request of its own and depends on the paired StepDateData
 * for loading state and for its slot list. A step is done once select stores a slot, and reset
 * drops that choice. RenderableTime carries one bookable slot along with the day, service, staff,
 * resource and options it was loaded for, and works out its end time from the options and the
 * resource.
 */
package de.norviza.android.ltappointment;

import de.norviza.android.libraries.utilities.Nullsafe;
import de.cyrilin.localtops.client.model.Day;
import de.cyrilin.localtops.client.model.Resource;
import de.cyrilin.localtops.client.model.Service;
import de.cyrilin.localtops.client.model.Staff;
import de.cyrilin.localtops.client.model.Step;

import java.util.Date;
import java.util.List;

public class StepDateTimeData extends AbsStepData<StepDateTimeData, List<StepDateTimeData.RenderableTime>> {

    public final StepDateData stepDateData;

    public RenderableTime selected = null;

    public StepDateTimeData(LtAppointmentData transaction, Step step, StepDateData stepDateData) {
        super(transaction, step);
        this.stepDateData = stepDateData;
    }

    /**
     * Loading state and hasLoaded come from the date step, whose loader fills this step's list.
     */
    @Override
    public boolean isLoading() {
        return stepDateData.isLoading();
    }

    @Override
    public StepDateTimeViewer createViewer(
            LtAppointmentViewerFragment.StepViewCreationCallbacks fragment) {
        return new StepDateTimeViewer(fragment, this);
    }

    /**
     * Stores the choice and refreshes the transaction's view so that the next step can show.
     */
    public final void select(
            RenderableTime time, LtAppointmentData.OnShowTransaction transaction) {
        selected = time;
        transaction.updateView();
    }

    @Override
    public boolean isDone() {
        return selected != null;
    }

    @Override
    public void reset() {
        super.reset();
        selected = null;
    }

    /**
     * Left empty because StepDateData.clear already drops this step's list.
     */
    @Override
    public void clear() {
    }

    @Override
    public boolean hasLoaded() {
        return stepDateData.hasLoaded();
    }

    public static class RenderableTime {
        public final long slotFrom;
        public final long slotTo;

        public final Day day;
        public final Service service;
        public final Staff staff;
        public final Resource resource;
        public final StepOptionsData optionsStep;
        public final boolean isFirstInDay;
        public final boolean isLastInDay;

        public RenderableTime(
                Day day, Date slotFrom, boolean isFirstInDay, boolean isLastInDay,
                Service service, Staff staff, Resource resource, StepOptionsData optionsStep) {
            this.day = day;
            this.slotFrom = slotFrom.getTime();
            this.service = service;
            this.staff = staff;
            this.resource = resource;
            this.optionsStep = optionsStep;
            this.isFirstInDay = isFirstInDay;
            this.isLastInDay = isLastInDay;
            // The end is the repeat count times the resource duration in minutes, converted to
            // milliseconds; for example 2 repeats of 30 minutes end 3,600,000 ms, one hour, after
            // the start. Without options, resource or duration it is -1.
            if (optionsStep != null && resource != null && resource.getDuration() != null) {
                this.slotTo = this.slotFrom +
                        optionsStep.repeats * 60L * 1000L
                                * Nullsafe.defaultIfNull(resource.getDuration(), 60);
            } else {
                this.slotTo = -1;
            }
        }

        /**
         * Placeholder stamped with the current time, with no day or selections and an end of -1.
         */
        public static final RenderableTime empty =
                new RenderableTime(null, new Date(), false, false, null, null, null, null);
    }
}
