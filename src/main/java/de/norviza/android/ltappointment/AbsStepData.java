package de.norviza.android.ltappointment;

import com.google.common.base.Function;
import com.squareup.okhttp.Call;

import de.cyrilin.localtops.client.model.Step;
import de.cyrilin.localtops.tools.LtCall;

import java.io.Serializable;

/** Represents the state of a {@link Step} (description from API) and contains the data for viewing the Step (instance of descendant of {@link AbsStepViewer}). */
public abstract class AbsStepData<D extends AbsStepData<D, P>, P> implements Serializable {
    /**
     * Shared with the other steps of the same appointment transaction; the viewer reads its button
     * text from here.
     */
    public final LtAppointmentData transaction;
    public final Step step;
    /**
     * Null means "not loaded yet": hasLoaded() and the selector's size() and get() rely on this.
     */
    public P loadedData = null;
    public boolean done = false;

    public AbsStepData(LtAppointmentData transaction, Step step) {
        this.transaction = transaction;
        this.step = step;
    }

    public abstract AbsStepViewer<D, P> createViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks creationCallbacks);

    public boolean isDone() {
        return done;
    }

    public void done() {
        this.done = true;
    }

    public void reset() {
        // Cancelling also clears identityAwareCall and refreshes the view, so a reset step is no
        // longer reported as loading.
        if (identityAwareCall != null) identityAwareCall.cancel();
        done = false;
    }

    public void clear() {
        reset();
        loadedData = null;
    }

    /** @return true, if the data has been loaded or no loading call is pending.
     * False, if the data is being loaded (in this case call again later). */
    public boolean loadIfNecessary(LtAppointmentData.OnShowTransaction view) {
        // Order matters: a pending call wins over old data, so a reload in flight is never shown
        // as finished.
        if (isLoading()) return false;
        if (hasLoaded()) return true;
        loadData(view);
        // True only if loadData started no call, which is the case for steps that need no loading.
        return identityAwareCall == null;
    }

    public boolean isLoading() {
        return identityAwareCall != null;
    }

    public boolean hasLoaded() {
        return loadedData != null;
    }

    /**
     * Transient because a live network call cannot be serialized with the step state.
     */
    public transient IdentityAwareCall identityAwareCall;

    public class IdentityAwareCall implements AppointmentCancellable {
        public final Call wrappedCall;
        public final LtAppointmentData.OnShowTransaction view;
        public final LtCall<P> resultHandler;

        public IdentityAwareCall(LtAppointmentData.OnShowTransaction view, Function<LtCall<P>, Call> call, LtCall<P> result) {
            this.view = view;
            this.resultHandler = result;
            Call okCall = call.apply((model, httpStatus, headers, exception) -> {
                // Ignores answers from calls that were replaced or cancelled, so only the newest
                // request may store its result.
                if (identityAwareCall != this) return;
                identityAwareCall = null; // call has been finished and the reference is now obsolete
                resultHandler.onOutcome(model, httpStatus, headers, exception);
            });
            // Set before the constructor returns so that isLoading() is already true while the
            // request runs.
            identityAwareCall = this;

            this.wrappedCall = okCall;
        }

        public void cancel() {
            wrappedCall.cancel();
            AbsStepData.this.identityAwareCall = null; // call has been cancelled and the reference is now obsolete
            this.view.updateView();
        }

    }

    public IdentityAwareCall loadData(LtAppointmentData.OnShowTransaction view) {
        return null;
    }

}
