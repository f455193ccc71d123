/*
 * Step data for the intro page that presents the company. It needs nothing loaded, so hasLoaded is
 * always true, and it creates a StepIntroViewer.
 */
package de.norviza.android.ltappointment;

import androidx.annotation.NonNull;

import de.cyrilin.localtops.client.model.CompanyInfo;
import de.cyrilin.localtops.client.model.Step;

public class StepIntroData extends AbsStepData<StepIntroData, Void> {


    /**
     * A shared empty step handed to the base class, because the intro has no step from the server.
     */
    public static final Step introPlaceholder = new Step.Modifiable();
    @NonNull public final CompanyInfo company;


    public StepIntroData(LtAppointmentData transaction, CompanyInfo company) {
        super(transaction, introPlaceholder);
        this.company = company;
    }

    @Override
    public boolean hasLoaded() {
        return true;
    }

    @Override public StepIntroViewer createViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks callbacks) {
        return new StepIntroViewer(callbacks, this);
    }
}
