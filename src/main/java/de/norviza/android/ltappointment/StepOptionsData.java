/*
 * Holds the options step's description, resource, repeats and quantity. It counts as loaded from
 * the start and creates a StepOptionsViewer. haveResource looks up the resource chosen in the
 * resource step and falls back to a shared empty resource.
 */
package de.norviza.android.ltappointment;

import androidx.annotation.NonNull;

import de.norviza.android.libraries.utilities.Nullsafe;
import de.cyrilin.localtops.client.model.Resource;
import de.cyrilin.localtops.client.model.Step;

public class StepOptionsData extends AbsStepData<StepOptionsData, Void> {

    /**
     * Shared placeholder returned when no resource was selected, so haveResource never returns
     * null.
     */
    public static final Resource nullResource = new Resource.Modifiable();
    public String description;
    public Resource resource;
    public int repeats, quantity;

    public StepOptionsData(LtAppointmentData transaction, @NonNull Step step) {
        super(transaction, step);
    }

    @NonNull
    public Resource haveResource() {
        // The lookup runs only while resource is null. Afterwards the cached value, including the
        // placeholder, is returned even if the selection changes, until resource is set back to
        // null.
        return resource == null ? resource = Nullsafe.defaultIfNull(transaction.findSelected(StepResourceData.class), nullResource) : resource;
    }

    @Override
    public boolean hasLoaded() {
        return true;
    }

    @Override public StepOptionsViewer createViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks callbacks) {
        return new StepOptionsViewer(callbacks, this);
    }
}
