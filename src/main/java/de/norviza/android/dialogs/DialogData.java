/*
 * Holds the settings for a dialog, and list() turns them into a WithList that also carries a row
 * source and options for list rows. Rows come from a DatasetProvider: the consumer registers one
 * UpdatedCallback, and the provider pushes each dataset through changeDataset. ListProvider adapts
 * a fixed List to this contract. Every WithList setter returns the same instance, so calls can be
 * chained.
 */
package de.norviza.android.dialogs;

import de.cyrilin.app.guihelper.views.RecyclerViewComplete;

import java.util.List;

public class DialogData extends AnyDialogData<DialogData> {

    public DialogData() {
        super();
    }

    public DialogData(AnyDialogData<?> data) {
        super(data);
    }


    /**
     * Passes this builder's settings into a new WithList; later changes to that WithList do not
     * flow back into this object.
     */
    public <L extends RecyclerViewComplete.LayoutConverter<?>> WithList<L>
    list(List<L> list) {
        return new WithList<>(this, list);
    }

    public <L extends RecyclerViewComplete.LayoutConverter<?>> WithList<L>
    list(DatasetProvider<L> provider) {
        return new WithList<>(this, provider);
    }

    /**
     * Its generic self type lets the inherited AnyDialogData setters return WithList<L>, so list
     * options and general options chain in any order.
     */
    public static class WithList<L extends RecyclerViewComplete.LayoutConverter<?>> extends AnyDialogData<WithList<L>> {
        protected final DatasetProvider<L> provider;
        RecyclerViewComplete.ListItemClick<? super L> listItemClick;
        /**
         * Stays -1 unless layoutIdListItem() is called.
         */
        int layoutIdListItem = -1;
        boolean hideBottomLine = false;
        boolean hideUpperLine = false;
        /**
         * Starts true, so a row click dismisses the list unless dismissListAfterClick(false) is
         * set.
         */
        boolean dismissListAfterClick = true;

        public WithList(DialogData data, DatasetProvider<L> provider) {
            super(data);
            this.provider = provider;
        }

        /**
         * A plain List is wrapped in a ListProvider, so consumers only ever deal with a
         * DatasetProvider.
         */
        public WithList(DialogData data, List<L> list) {
            super(data);
            this.provider = new ListProvider<>(list);
        }

        /**
         * The null DialogData means no prior settings are carried over.
         */
        public WithList(List<L> list) {
            this(null, list);
        }

        public WithList(DatasetProvider<L> provider) {
            this(null, provider);
        }

        public WithList<L> listItemClick(RecyclerViewComplete.ListItemClick<? super L> listItemClick) {
            this.listItemClick = listItemClick;
            return this;
        }

        public WithList<L> dismissListAfterClick(boolean dismissListAfterClick) {
            this.dismissListAfterClick = dismissListAfterClick;
            return this;
        }

        public WithList<L> layoutIdListItem(int layoutIdListItem) {
            this.layoutIdListItem = layoutIdListItem;
            return this;
        }

        public WithList<L> hideBottomListLine(boolean hide) {
            hideBottomLine = hide;
            return this;
        }

        public WithList<L> hideUpperListLine(boolean hide) {
            hideUpperLine = hide;
            return this;
        }

        static class ListProvider<L extends RecyclerViewComplete.LayoutConverter<?>> implements DatasetProvider<L> {
            final List<L> list;

            public ListProvider(List<L> list) {
                this.list = list;
            }

            @Override
            public void registerUpdatedCallback(UpdatedCallback<L> callback) {
                // Delivers the list once, synchronously, during registration. It keeps no
                // reference to the callback, so it never sends further updates.
                callback.changeDataset(list);
            }
        }
    }

    /**
     * Uses callback registration rather than a getter, so a provider can deliver rows later or
     * deliver new ones; each changeDataset call hands over a complete Iterable.
     */
    public interface DatasetProvider<L extends RecyclerViewComplete.LayoutConverter<?>> {
        void registerUpdatedCallback(UpdatedCallback<L> callback);

        public interface UpdatedCallback<L> {
            void changeDataset(Iterable<L> dataset);
        }
    }

}
