/*
 * Final step of the booking flow: it gathers the earlier steps' selections from the shared
 * transaction, sends one booking request, and records either the booked id or an error text.
 * loadData fills missing and bookedId, hasLoaded counts either of them as a result, and clear
 * resets both. Without a chosen time or valid personal data, no request is sent and missing holds
 * the reason. The step has no server step of its own and uses a shared placeholder Step.
 */
package de.norviza.android.ltappointment;

import de.norviza.android.libraries.utilities.Nullsafe;
import de.cyrilin.localtops.client.api.LtApiAsync;
import de.cyrilin.localtops.client.model.ProxyAppointmentPostAppointment;
import de.cyrilin.localtops.client.model.ProxyBookAppointmentRequest;
import de.cyrilin.localtops.client.model.Resource;
import de.cyrilin.localtops.client.model.Service;
import de.cyrilin.localtops.client.model.Staff;
import de.cyrilin.localtops.client.model.Step;
import de.cyrilin.localtops.tools.LtCall;

import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

public class StepOutroData extends AbsStepData<StepOutroData, ProxyAppointmentPostAppointment> {
    /**
     * A single placeholder instance is shared by every outro, because this step has no step
     * definition from the server.
     */
    public static final Step outroPlaceholder = new Step.Modifiable();
    public String missing;
    public String bookedId;

    public StepOutroData(StepBookingData stepBookingData) {
        super(stepBookingData.transaction, outroPlaceholder);
    }

    @Override
    public boolean hasLoaded() {
        // Either outcome counts as loaded. When both are null, no attempt has finished since the
        // last clear or load.
        return missing != null || bookedId != null;
    }

    @Override
    public void clear() {
        super.clear();
        missing = null;
        bookedId = null;
    }

    @Override
    public IdentityAwareCall loadData(LtAppointmentData.OnShowTransaction operation) {
        Staff staff = transaction.findSelected(StepStaffData.class);
        Service service = transaction.findSelected(StepServiceData.class);
        Resource resource = transaction.findSelected(StepResourceData.class);
        StepOptionsData options = transaction.findData(StepOptionsData.class);
        StepDateTimeData dateTime = transaction.findData(StepDateTimeData.class);
        StepBookingData booking = transaction.findData(StepBookingData.class);
        // Results of an earlier attempt are dropped first, so hasLoaded reports false while this
        // attempt runs.
        missing = null;
        bookedId = null;
        // Returning null sends no request. Because missing is set, hasLoaded turns true and the
        // viewer can show the reason.
        if (dateTime == null) {
            missing = "Keine Uhrzeit ausgewählt";
            return null;
        } else if (booking == null || !booking.isValid()) {
            missing = (missing == null ? "" : missing + ", ") + "Persönliche Angabgen fehlen";
            return null;
        }
        // The count sent is the quantity, or the repeats when the quantity is 0, or null when
        // there is no options step; for example, quantity 0 with repeats 3 books a count of 3. The
        // time is sent in the HH:mm:ss form, and service, staff and resource ids are null for
        // steps left unselected.
        return new IdentityAwareCall(operation, call -> new LtApiAsync()
                .proxyAppointmentProviderCompaniesPublisherCompanyAppointmentsPostAsync(
                        transaction.provider, transaction.publisher, transaction.companyId,
                        new ProxyBookAppointmentRequest.Modifiable()
                                .count(options == null ? null : options.quantity == 0 ? options.repeats : options.quantity)
                                .date(dateTime.selected.day.getDay())
                                .time(timeFormat.format(dateTime.selected.slotFrom))
                                .firstName(booking.name)
                                .lastName(booking.lastname)
                                .phone(booking.phone)
                                .mail(booking.mail)
                                .service(service == null ? null : service.getId())
                                .staff(staff == null ? null : staff.getId())
                                .resource(resource == null ? null : resource.getId()), LtCall.withAllArgs(call)),
                LtCall.inAnyCaseNullable(outro -> {
                    // Success needs a non-empty id in the response body. Anything else, including
                    // a successful response without an id, is parsed as an API error.
                    if (outro.isSuccessful() && outro.model.getData() != null && Nullsafe.hasText(outro.model.getData().getId())) {
                        bookedId = outro.model.getData().getId();
                    } else {
                        LtParsedApiException parsed = new LtParsedApiException(outro);
                        // The error text uses the parsed body's displayMessage, then its message,
                        // then the parsed exception itself, appended after any earlier text with a
                        // comma.
                        missing = (missing == null ? "" : missing + ", ") + Nullsafe.nonemptyOr(parsed.getParsedBody().displayMessage, parsed.getParsedBody().message, parsed);
                    }
                    // The view is updated in both branches, so the viewer re-renders with
                    // whichever outcome was recorded.
                    operation.updateView();
                })
        );
    }

    /**
     * FastDateFormat is thread-safe, so one shared instance serves every request. A slot at half
     * past two in the afternoon is sent as 14:30:00.
     */
    public static final FastDateFormat timeFormat = FastDateFormat.getInstance("HH:mm:ss", Locale.GERMAN);
    public static final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd", Locale.GERMAN);


    @Override
    public StepOutroViewer createViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks cbs) {
        return new StepOutroViewer(cbs, this);
    }
}
