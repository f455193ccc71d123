package de.norviza.android.ltappointment;

import de.cyrilin.localtops.client.model.Step;

import java.util.List;

/** Used for steps with list of results and one of them being selected.
 * In order to be displayed use {@link AbsStepSelectorViewer}.
 * @param <E> Element type of {@link #listFromResponse(Object)}, also the type of {@link #selected}
 * @param <M> Type of the loaded response */
public abstract class AbsStepSelectorData<D extends AbsStepSelectorData<D, E, M>, E, M> extends AbsStepData<D, M> {
    public E selected = null;

    public AbsStepSelectorData(LtAppointmentData transaction, Step step) {
        super(transaction, step);
    }

    /**
     * Called on every get() and size(), so it should be cheap and return the same order each time.
     */
    public abstract List<E> listFromResponse(M response);

    public final void select(E selected, LtAppointmentData.OnShowTransaction view) {
        this.selected = selected;
        view.updateView();
    }

    public final void doneLoading(M loadedData, LtAppointmentData.OnShowTransaction view) {
        this.loadedData = loadedData;
        view.updateView();
    }

    @Override
    public boolean isDone() {
        // A step with a selection counts as done regardless of the done flag.
        return selected != null;
    }

    public E get(int position) {
        if (loadedData == null) return null;
        return listFromResponse(loadedData).get(position);
    }

    public int size() {
        if (loadedData == null) return 0;
        return listFromResponse(loadedData).size();
    }

    @Override
    public void reset() {
        super.reset();
        selected = null;
    }

    @Override
    public void clear() {
        super.clear();
        loadedData = null;
        // Drops the reference after super.clear() has cancelled it; a late answer is then ignored
        // by the identity check.
        identityAwareCall = null;
    }

}
