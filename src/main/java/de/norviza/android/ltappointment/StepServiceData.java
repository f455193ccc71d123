/*
 * Supplies the service-selection step of an appointment flow by fetching the company's bookable
 * services, unwrapping them from the response and creating the viewer that lists them. Loading
 * reads any staff choice already held in the shared transaction, so the staff and service steps
 * narrow each other in whichever order they come. Success and failure both end in doneLoading.
 */
package de.norviza.android.ltappointment;

import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.api.LtApiAll;
import de.cyrilin.localtops.client.model.ProxyAppointmentGetServices;
import de.cyrilin.localtops.client.model.Service;
import de.cyrilin.localtops.client.model.Staff;
import de.cyrilin.localtops.client.model.Step;
import de.cyrilin.localtops.tools.LtCall;

import java.util.List;

/**
 * Binds the generic selector to Service items and to the ProxyAppointmentGetServices response that
 * carries them.
 */
public class StepServiceData extends AbsStepSelectorData<
        StepServiceData, Service, ProxyAppointmentGetServices> {

    public StepServiceData(
            LtAppointmentData transaction, Step stepModel
    ) {
        super(transaction, stepModel);
    }

    @Override
    public List<Service> listFromResponse(ProxyAppointmentGetServices response) {
        // The data list from the response is returned unchanged as the selectable choices.
        return response.getData();
    }

    @Override
    public StepServiceViewer createViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks owningFragment) {
        return new StepServiceViewer(owningFragment, this);
    }

    @Override
    public IdentityAwareCall loadData(
            LtAppointmentData.OnShowTransaction transaction) {
        // services are filtered by the staff member chosen in an earlier step, if any
        String staffId = this.transaction.findSelected(StepStaffData.class, Staff::getId);
        // The parameter transaction is the on-show object that goes to doneLoading. The field
        // this.transaction is different: it supplies the provider, the publisher, the company id
        // and earlier selections.
        return new IdentityAwareCall(
                transaction,
                cb -> new LtApiAll()
                        .proxyAppointmentProviderCompaniesPublisherCompanyServicesGetAsync(
                                this.transaction.provider,
                                this.transaction.publisher,
                                this.transaction.companyId,
                                staffId,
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
