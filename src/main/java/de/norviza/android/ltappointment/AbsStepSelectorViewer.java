/*
 * Shows a step whose data holds a loaded list to choose one element from, as a RecyclerView placed
 * in the common step layout that the base viewer inflates. The constructor inflates the selector
 * layout into the step-specific container, builds the adapter through createAdapter and
 * wrapAdapter, and attaches it. The adapter reads its count and items from the data object on
 * every call, so it always reflects what the data currently holds. displayLoaded then only has to
 * notify it. Clicking a row runs the subclass hook onItemClicked and then stores the bound element
 * in the data through select, which refreshes the fragment's view.
 */
package de.norviza.android.ltappointment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.norviza.android.R;
import de.norviza.android.libraries.utilities.AddBottomMarginToTopDecoration;

public abstract class AbsStepSelectorViewer<T extends AbsStepSelectorData<T, E, M>, E, M> extends AbsStepViewer<T, M> {

    public final RecyclerView recycler;
    public final LinearLayoutManager layoutManager;
    public final RecyclerView.Adapter<?> adapter;
    /**
     * Item count last reported to the adapter.
     */
    public int displayed = 0;

    /**
     * The super call must come first: it creates commonStepSpecificContainer, which serves as the
     * inflation parent here (not attached, so its layout params apply) and receives the selector
     * at the end.
     */
    public AbsStepSelectorViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks creationCallbacks, final T data, int layoutId) {
        super(creationCallbacks, data, layoutId);

        View selector = creationCallbacks.getInflater().inflate(selectorLayout(), commonStepSpecificContainer, false);

        recycler = selector.findViewById(R.id.ltappointmend_selector_rv);
        // The recycler and the adapter field get the wrapped adapter, so later notifications go
        // through any wrapper a subclass adds.
        adapter = wrapAdapter(createAdapter(data));
        recycler.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(recycler.getContext());
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(new AddBottomMarginToTopDecoration(ContextCompat.getColor(recycler.getContext(), R.color.transparent)));

        commonStepSpecificContainer.addView(selector);
    }

    public abstract AbsHolder createStepSpecificViewHolder(ViewGroup parent, int viewType);

    public abstract class AbsHolder extends RecyclerView.ViewHolder {
        public E boundChoice;

        public AbsHolder(View itemView) {
            super(itemView);
            // onItemClicked runs before select, so at that moment data.selected still holds the
            // previous choice.
            itemView.setOnClickListener((v) -> {
                onItemClicked();
                data.select(boundChoice, fragment);
            });
        }

        public final void bind(E element) {
            // The element is stored before bindChoice so the subclass can read boundChoice there
            // and the click handler later selects this same element.
            this.boundChoice = element;
            bindChoice();
        }

        public abstract void bindChoice();

    }

    public abstract void onItemClicked();

    public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> wrapAdapter(RecyclerView.Adapter<AbsHolder> adapter) {
       return adapter;
    }

    public int selectorLayout() {
        return R.layout.ltappointment_step_itemselector;
    }

    public RecyclerView.Adapter<AbsHolder> createAdapter(final T data) {
        return new RecyclerView.Adapter<AbsHolder>() {
            @NonNull
            @Override
            public AbsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return createStepSpecificViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(@NonNull AbsHolder holder, int position) {
                // data.get returns null when nothing is loaded, but then getItemCount is 0 and no
                // row is bound.
                E element = data.get(position);
                holder.bind(element);
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        };
    }

    @Override
    public void displayLoaded() {
        int size = data.size();
        // Only a resource step records its item count on the fragment.
        if (this instanceof StepResourceViewer) fragment.resourceCount = size;

        // A reload can keep the size but bring other items, so the adapter is always refreshed.
        adapter.notifyDataSetChanged();
        // The size that was just reported to the adapter.
        displayed = size;
    }

}
