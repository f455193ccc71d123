/*
 * Selector step data for resources. It fetches the company's resource list for the transaction's
 * provider, publisher and company, then passes the response to the base class through doneLoading.
 * listFromResponse turns a response into the list of choices and yields null when the response or
 * its data is null. createViewer pairs this data with a StepResourceViewer.
 */
package de.norviza.android.ltappointment;

import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.api.LtApiAsync;
import de.cyrilin.localtops.client.model.ProxyAppointmentGetResources;
import de.cyrilin.localtops.client.model.Resource;
import de.cyrilin.localtops.client.model.Step;
import de.cyrilin.localtops.tools.LtCall;

import java.util.List;

public class StepResourceData extends AbsStepSelectorData<StepResourceData, Resource, ProxyAppointmentGetResources> {

    public StepResourceData(LtAppointmentData transaction, Step step) {
        super(transaction, step);
    }

    @Override
    public AbsStepViewer<StepResourceData, ProxyAppointmentGetResources> createViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks cbs) {
        return new StepResourceViewer(cbs, this);
    }

    @Override
    public List<Resource> listFromResponse(ProxyAppointmentGetResources apiResult) {
        return apiResult == null || apiResult.getData() == null ? null : apiResult.getData();
    }

    @Override
    public IdentityAwareCall loadData(LtAppointmentData.OnShowTransaction operation) {
        return new IdentityAwareCall(operation, call -> new LtApiAsync()
                .proxyAppointmentProviderCompaniesPublisherCompanyResourcesGetAsync(
                        transaction.provider, transaction.publisher, transaction.companyId, LtCall.withAllArgs(call)),
                LtCall.inAnyCaseNullable(done -> {
                    // Failures are only logged. doneLoading runs in both cases with the possibly
                    // null model, so the base class learns that the call has finished.
                    if (done.isFailure())
                        Log.debug(StepResourceData.class.getSimpleName(), "failed loading ", done.getException(), new LtParsedApiException(done));
                    doneLoading(done.model, operation);
                }));
    }


}
