/*
 * Holds one booking transaction: the company, provider and publisher it targets, the step objects
 * built from the company's schedule, and flags that tell the UI whether to fall back, abort with a
 * message or treat the flow as finished. loadBaseData starts the remote company request. On the
 * answer it either sets requireFallback, after a failure or when no steps result, or builds
 * dataSteps and starts loading the first step, reporting to the OnShowTransaction view. findData
 * and findSelected then look up steps by class and read their selection.
 */
package de.norviza.android.ltappointment;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.squareup.okhttp.Call;

import de.norviza.android.R;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.norviza.android.localtops.EDDatasource;
import de.norviza.android.localtops.EarlyDetection;
import de.cyrilin.localtops.client.api.LtApiAsync;
import de.cyrilin.localtops.client.model.CompanyInfo;
import de.cyrilin.localtops.client.model.Conspicuity;
import de.cyrilin.localtops.client.model.Step;
import de.cyrilin.localtops.tools.LtCall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LtAppointmentData implements Serializable {
    public final String companyId;
    public final String provider;
    public final String publisher;
    public final String url;
    public final String buttonText;
    public final int drawableId;

    /**
     * Set for a null company id, a failed company request or a schedule that yields no steps; this
     * class never resets it to false.
     */
    public boolean requireFallback;

    /**
     * Message for the user after a failure whose status is not "Fallback": the server's display
     * message when it has text, otherwise a generic resource string.
     */
    public String abortMessage = null;

    public boolean finished;

    /**
     * Null until the company request succeeds, and findData throws before then.
     */
    public List<AbsStepData<?, ?>> dataSteps;

    public CompanyInfo company;

    public LtAppointmentData(String companyId, String provider, String publisher, String url,
                             String buttonText, int drawableId) {
        this.provider = provider;
        this.publisher = publisher;
        this.url = url;
        this.buttonText = buttonText;
        this.drawableId = drawableId;
        this.companyId = companyId;
        // Without a company id the fallback flag is raised from the start.
        if (companyId == null)
            requireFallback = true;
    }

    public boolean isRequireFallback() {
        return requireFallback;
    }

    public String abortMessage() {
        return abortMessage;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Callback into the UI to redraw, to show a busy state with a message resource and a handle,
     * and to resolve strings.
     */
    public interface OnShowTransaction {
        void updateView();

        void setBusy(int message, AppointmentCancellable cancellable);

        String getString(int stringResId, Object... formatArgs);
    }

    /**
     * The request starts in a field initializer, as soon as the returned object is built. The
     * answer arrives later through the callback, which does nothing once cancelled is true.
     */
    public AppointmentCancellable loadBaseData(final OnShowTransaction view) {
        return new AppointmentCancellable() {
            public boolean cancelled = false;

            public final Call getCompanyCall = new LtApiAsync().proxyAppointmentProviderCompaniesPublisherCompanyGetAsync(provider, publisher, companyId, LtCall.inAnyCaseNullable(outcome -> {
                if (cancelled) return;
                if (outcome.isFailure() || outcome.model.getData() == null) {
                    LtParsedApiException instead =
                            new LtParsedApiException(outcome.exception);
                    // A "Fallback" status, in any letter case, only sets requireFallback; other
                    // failures also set abortMessage and are logged to EarlyDetection with the
                    // request URL as data source.
                    if (!"Fallback".equalsIgnoreCase(instead.getStatus())) {
                        // Fallback ist ein reguläres Ergebnis, das nicht geloggt werden muss
                        if (Nullsafe.hasText(instead.getDisplaymessage())) {
                            abortMessage = instead.getDisplaymessage();
                        } else {
                            abortMessage = view.getString(R.string.ltappointment_remote_error);
                        }
                        EarlyDetection.log(outcome.exception, outcome.httpStatus, Conspicuity.LevelEnum.WARNING, Conspicuity.ContextEnum.ALLGEMEIN, Conspicuity.CategoryEnum.INTERFACE, fromAppointmentCall(outcome), "non-fallback failure of ltappointment getCompany", company);
                    }
                    requireFallback = true;
                    view.updateView();
                    return;
                }
                company = outcome.model.getData();
                List<Step> steps = Nullsafe.iterable(company.getSchedule());
                dataSteps = todosFromSchedule(steps);
                if (Nullsafe.isEmpty(dataSteps)) {
                    requireFallback = true;
                    view.updateView();
                } else {
                    AbsStepData<?, ?> first = dataSteps.get(0);
                    // If the first step needs no loading the view is redrawn at once; otherwise
                    // the view shows a busy state with that step's call as handle.
                    if (first.loadIfNecessary(view)) {
                        view.updateView();
                    } else {
                        view.setBusy(R.string.loading_data, first.identityAwareCall);
                    }
                }
            }));
        };
    }

    /**
     * Builds the EarlyDetection data-source tag from the outcome's request URL.
     */
    public static EDDatasource fromAppointmentCall(LtCall.Outcome<?> outcome) {
        return EDDatasource.of(outcome.getUrl(), Conspicuity.InterfaceEnum.LOCAL_TOPS);
    }

    public interface ExtractFromSelected<E> {
        String extract(E selected);

    }

    /**
     * extract is applied only to a non-null selection, so it never receives null.
     */
    public <D extends AbsStepSelectorData<D, E, M>, E, M> String findSelected(Class<D> forType, ExtractFromSelected<E> extract) {
        E selected = findSelected(forType);
        return selected != null ? extract.extract(selected) : null;
    }

    /**
     * Returns the first step that is an instance of forType, or null when none is.
     * Iterables.filter by class already drops null entries.
     */
    public <D extends AbsStepData<D, P>, P> D findData(Class<D> forType) {
        if (dataSteps == null)
            throw new NullPointerException("cannot call findData before transaction setup is complete");
        for (D data : Iterables.filter(this.dataSteps, forType)) {
            if (data != null)
                return data;
        }
        return null;
    }

    /**
     * Null when no step of that type exists; otherwise the step's selected field as it stands.
     */
    public <D extends AbsStepSelectorData<D, E, M>, E, M> E findSelected(Class<D> forType) {
        D data = findData(forType);
        return data != null ? data.selected : null;
    }

    /**
     * Returns null when AllowedStepSequences rejects the steps. Otherwise an intro step comes
     * first if the company description has text, followed by each schedule step's entries in
     * order; the +1 in the capacity leaves room for the intro.
     */
    public final List<AbsStepData<?, ?>> todosFromSchedule(List<Step> steps) {
        if (!AllowedStepSequences.instance.isAllowed(steps))
            return null;
        List<AbsStepData<?, ?>> acc = new ArrayList<>(steps.size() + 1);
        if (Nullsafe.hasText(company.getDescription())) {
            acc.add(new StepIntroData(this, company));
        }
        Iterables.addAll(acc, Iterables.concat(Iterables.transform(steps, new Function<Step, Iterable<AbsStepData<?, ?>>>() {
            @Override
            public Iterable<AbsStepData<?, ?>> apply(Step input) {
                return wrap(input);
            }
        })));

        return acc;
    }

    /**
     * Names must match the lowercase form of a StepName exactly. Service, staff, resource and
     * options give one entry each, date and booking delegate to withTimeData and withOutro, and a
     * null or unknown name gives null.
     */
    public final Iterable<AbsStepData<?, ?>> wrap(Step input) {
        String name = input.getStep();
        if (name == null) return null;
        else if (AllowedStepSequences.StepName.SERVICE.lowercase.equals(name)) return ImmutableList.of(
                (AbsStepData<?, ?>) new StepServiceData(this, input));
        else if (AllowedStepSequences.StepName.STAFF.lowercase.equals(name)) return ImmutableList.of(
                (AbsStepData<?, ?>) new StepStaffData(this, input));
        else if (AllowedStepSequences.StepName.RESOURCE.lowercase.equals(name)) return ImmutableList.of(
                (AbsStepData<?, ?>) new StepResourceData(this, input));
        else if (AllowedStepSequences.StepName.OPTIONS.lowercase.equals(name)) return ImmutableList.of(
                (AbsStepData<?, ?>) new StepOptionsData(this, input));
        else if (AllowedStepSequences.StepName.DATE.lowercase.equals(name)) return new StepDateData(this, input).withTimeData();
        else if (AllowedStepSequences.StepName.BOOKING.lowercase.equals(name))
            return new StepBookingData(this, input).withOutro();

        return null;
    }
}
