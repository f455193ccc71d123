/*
 * Holds a booking step's contact fields. It needs no remote data, so hasLoaded always returns
 * true. withOutro pairs it with a confirmation step built from it.
 */
package de.norviza.android.ltappointment;

import com.google.common.collect.ImmutableList;

import de.norviza.android.libraries.utilities.Nullsafe;
import de.cyrilin.localtops.client.model.Step;

public class StepBookingData extends AbsStepData<StepBookingData, String> {

    public StepBookingData(LtAppointmentData collector, Step data) {
        super(collector, data);
    }

    public String phone;
    public String mail;
    public String name;
    public String lastname;

    @Override
    public boolean isDone() {
        return super.isDone();
    }

    /**
     * Needs text in all four contact fields; done-state still comes from the superclass.
     */
    public boolean isValid() {
        return Nullsafe.hasText(name) && Nullsafe.hasText(lastname) && Nullsafe.hasText(mail) && Nullsafe.hasText(phone);
    }

    @Override
    public boolean hasLoaded() {
        return true;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public StepBookingViewer createViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks infos) {
        return new StepBookingViewer(infos, this);
    }

    public ImmutableList<AbsStepData<?, ?>> withOutro() {
        return ImmutableList.of(this, new StepOutroData(this));
    }
}
