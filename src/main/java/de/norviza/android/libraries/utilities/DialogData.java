/*
 * Adds a list variant to the dialog description. list() wraps this instance as the parent of a
 * WithList that carries the items, the row layout and the click options read by renderList. Items
 * come through DatasetProvider, which hands a callback the item set; the ListProvider used here
 * delivers its fixed list once, as soon as the callback is registered.
 */
package de.norviza.android.libraries.utilities;

import de.cyrilin.app.guihelper.views.RecyclerViewComplete;

import java.util.List;

public class DialogData extends AnyDialogData<DialogData> {
	public <L extends RecyclerViewComplete.LayoutConverter<?>> DialogData.WithList<L> list(List<L> list) {
		return new DialogData.WithList<>(this, list);
	}

	public static class WithList<L extends RecyclerViewComplete.LayoutConverter<?>> extends AnyDialogData<DialogData.WithList<L>> {
		public int layoutIdListItem = -1;
		public final DatasetProvider<L> provider;
		public boolean hideBottomLine = false;
		public boolean hideUpperLine = false;
		public RecyclerViewComplete.ListItemClick<? super L> listItemClick;
		/**
		 * True by default, so a tapped row closes the dialog as an action unless this is switched
		 * off.
		 */
		public boolean dismissListAfterClick = true;
		private WithList(DialogData parent, List<L> list) {
			super(parent);
			this.provider = new ListProvider<>(list);
		}

		public DialogData.WithList<L> listItemClick(RecyclerViewComplete.ListItemClick<? super L> listItemClick) {
			this.listItemClick = listItemClick;
			return this;
		}

		public DialogData.WithList<L> dismissListAfterClick(boolean dismiss) {
			this.dismissListAfterClick = dismiss;
			return this;
		}

		public DialogData.WithList<L> layoutIdListItem(int layoutIdListItem) {
			this.layoutIdListItem = layoutIdListItem;
			return this;
		}

		public DialogData.WithList<L> hideBottomListLine(boolean hide) {
			this.hideBottomLine = hide;
			return this;
		}

		public static class ListProvider<L extends RecyclerViewComplete.LayoutConverter<?>> implements DatasetProvider<L> {
			public final List<L> list;

			public ListProvider(List<L> list) {
				this.list = list;
			}

			@Override
			public void registerUpdatedCallback(final UpdatedCallback<L> callback) {
				// Calls back at once and synchronously on the caller's thread; no later updates
				// follow.
				callback.changeDataset(list);
			}
		}
	}

	public interface DatasetProvider<L extends RecyclerViewComplete.LayoutConverter<?>> {

		void registerUpdatedCallback(final UpdatedCallback<L> callback);

		interface UpdatedCallback<L> {
			void changeDataset(Iterable<L> items);
		}
	}
}
