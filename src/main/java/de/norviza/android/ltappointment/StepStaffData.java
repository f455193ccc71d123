/*
 * Supplies the staff-selection step of an appointment flow by fetching the company's staff,
 * unwrapping them from the response and creating the viewer that lists them. Loading reads any
 * service choice already held in the shared transaction, so the service and staff steps narrow
 * each other in whichever order they come. Success and failure both end in doneLoading.
 */
package de.norviza.android.ltappointment;

import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.api.LtApiAsync;
import de.cyrilin.localtops.client.model.ProxyAppointmentGetStaff;
import de.cyrilin.localtops.client.model.Service;
import de.cyrilin.localtops.client.model.Staff;
import de.cyrilin.localtops.client.model.Step;
import de.cyrilin.localtops.tools.LtCall;

import java.util.List;

/**
 * Binds the generic selector to Staff items and to the ProxyAppointmentGetStaff response that
 * carries them.
 */
public class StepStaffData extends AbsStepSelectorData<
        StepStaffData, Staff, ProxyAppointmentGetStaff> {

    public StepStaffData(
            LtAppointmentData transaction, Step stepModel
    ) {
        super(transaction, stepModel);
    }

    @Override
    public List<Staff> listFromResponse(ProxyAppointmentGetStaff response) {
        // The data list from the response is returned unchanged as the selectable choices.
        return response.getData();
    }

    @Override
    public StepStaffViewer createViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks owningFragment) {
        return new StepStaffViewer(owningFragment, this);
    }

    @Override
    public IdentityAwareCall loadData(
            LtAppointmentData.OnShowTransaction transaction) {
        // staff is filtered by the service chosen in an earlier step, if any
        String serviceId = this.transaction.findSelected(StepServiceData.class, Service::getId);
        // The parameter transaction is the on-show object that goes to doneLoading. The field
        // this.transaction is different: it supplies the provider, the publisher, the company id
        // and the service selection.
        return new IdentityAwareCall(
                transaction,
                cb -> new LtApiAsync()
                        .proxyAppointmentProviderCompaniesPublisherCompanyStaffGetAsync(
                                this.transaction.provider,
                                this.transaction.publisher,
                                this.transaction.companyId,
                                serviceId,
                                LtCall.withAllArgs(cb)),
                LtCall.inAnyCaseNullable(
                        done -> {
                            // A failure is only logged at debug level and the code goes on, so the
                            // step still hears that loading ended.
                            if (done.isFailure()) {
                                Log.debug(StepResourceData.class.getSimpleName(), "failed loading ", done.getException(), new LtParsedApiException(done));
                            }
                            // Runs for success and failure alike, so done.model may be null here.
                            doneLoading(done.model, transaction);
                        }
                )
        );
    }

}
