package de.cyrilin.app.guihelper.dialog;

import de.cyrilin.app.guihelper.views.RecyclerViewComplete;

import java.util.List;

public class DialogData extends AnyDialogData<DialogData> {

    /**
     * List variant of the dialog; fields come from the given DialogData and the items come from a
     * dataset provider.
     */
    public static class WithList<L extends RecyclerViewComplete.LayoutConverter<?>> extends AnyDialogData<WithList<L>> {
        public final DatasetProvider<L> provider;
        public RecyclerViewComplete.ListItemClick<? super L> listItemClick;
        /**
         * -1 leaves the item layout to RecyclerViewComplete.
         */
        public int layoutIdListItem = -1;
        public boolean hideBottomLine = false;
        public boolean hideUpperLine = false;
        /**
         * By default a click on an item marks the action done and closes the dialog.
         */
        public boolean dismissListAfterClick = true;

        public WithList(DialogData dialogData, List<L> list){
            super(dialogData);
            this.provider = new ListProvider<>(list);
        }

        /**
         * set a layoutid if you want to render own view hierachies like imageviews etc.
         */
        public WithList<L> layoutIdListItem(int id){
            this.layoutIdListItem = id;
            return this;
        }

        /**
         * use this builder method, if you want to set a own onClick listener
         */
        public WithList<L> listItemClick(RecyclerViewComplete.ListItemClick<? super L> listItemClick){
            this.listItemClick = listItemClick;
            return this;
        }

        public static class ListProvider<L extends RecyclerViewComplete.LayoutConverter<?>> implements DatasetProvider<L> {

            public final List<L> list;

            public ListProvider(List<L> list){
                this.list = list;
            }

            @Override
            public void registerUpdatedCallback(UpdatedCallback<L> callback) {
                // The list is fixed, so the callback is called once, right away, with the whole
                // list.
                callback.changeDataset(list);
            }
        }
    }

    public interface DatasetProvider<L extends RecyclerViewComplete.LayoutConverter<?>>{

        /**
         * Register a updated callback. This callback will be notified, when the underlying data changes
         * and the list will be refilled.
         */
        void registerUpdatedCallback(UpdatedCallback<L> callback);

        /**
         * just a listener which fires when the whole dataset has new items
         */
        interface UpdatedCallback<L>{
            /**
             * called with the new data whenever the dataset changes
             */
            void changeDataset(final Iterable<L> data);
        }
    }

    /**
     * a list dialog with a RecyclerViewAdapter internally.
     *
     * @param list a datastructure from which the dialog is created
     */
    public <L extends RecyclerViewComplete.LayoutConverter<?>> WithList<L> list(List<L> list) {
        // Copies this dialog's settings into a new object; later changes to this one do not reach
        // it.
        return new WithList<L>(this, list);
    }
}
