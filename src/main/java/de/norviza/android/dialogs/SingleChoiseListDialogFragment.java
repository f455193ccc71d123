/*
 * A single-choice list dialog that shows the items of a List with one checkbox per row. Callers
 * chain converter(), list(), selected(), title(), subtitle() and listener() before it is shown.
 * The adapter calls converter and list without null checks, so both must be set first. Tapping a
 * row checks that row, unchecks the row checked before it, stores the item in selected, and
 * reports it to the listener at once. No confirm button is involved. Because the instance is
 * retained, the list, the selection and the adapter survive an Activity recreation.
 */
package de.norviza.android.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.tools.StringFormatTool;

import java.util.List;

public class SingleChoiseListDialogFragment<T> extends DialogFragment {
	public static final String TAG = "SingleChoiseListDialogFragment";

	private Converter<T> converter;
	private List<T> list;
	private ListDialogAdapter adapter;
	/**
	 * Shared by the adapter and the caller. It starts as the preselected item from selected() and
	 * is replaced on every row click. getSelected() reads it.
	 */
	private T selected;
	/**
	 * The checkbox view shown as checked right now, kept so that the next click can uncheck it
	 * directly without rebinding the list.
	 */
	private CheckBox selectedCheckBox;
	private SimpleListener<T> listener;

	private String title = "";
	private String subtitle = "";

	/**
	 * The converter. Special for getting the displayed items and checking for selected
	 * @param converter the implementation
	 * @return this
	 */
	public SingleChoiseListDialogFragment<T> converter(Converter<T> converter) {
		// The converter supplies each row's text and decides which row counts as selected.
		this.converter = converter;
		return this;
	}

	/**
	 *  Set the selected Item which will be preselected
	 * @param selected the preselected item
	 * @return this
	 */
	public SingleChoiseListDialogFragment<T> selected(T selected) {
		this.selected = selected;
		return this;
	}

	/**
	 * Get the selected item
	 * @return the selected item
	 */
	public T getSelected() {
		return selected;
	}

	public SingleChoiseListDialogFragment<T> title(String title){
		this.title = title;
		return this;
	}

	public SingleChoiseListDialogFragment<T> subtitle(String subtitle){
		this.subtitle = subtitle;
		return this;
	}

	public SingleChoiseListDialogFragment<T> list(List<T> list) {
		this.list = list;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Retaining the instance keeps its fields across configuration changes. That is why the
		// adapter below is created only when it is still null.
		setRetainInstance(true);
		View rootView = inflater.inflate(R.layout.dialog_list_layout, null);
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.dialog_list_recyclerview);
		if(adapter == null)
			adapter = new ListDialogAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// The button bar is hidden because a selection takes effect on click, not on confirmation.
		rootView.findViewById(R.id.dialog_buttons).setVisibility(View.GONE);

		View titleArea = rootView.findViewById(R.id.dialog_title_area);

		// The title area is made visible only when the title or the subtitle has text. With a
		// title and no subtitle, the title shows and the subtitle view is hidden. With neither,
		// the area is left as the layout declares it.
		if(StringFormatTool.hasText(title) || StringFormatTool.hasText(subtitle)) {
			titleArea.setVisibility(View.VISIBLE);

			TextView titleTV = (TextView) rootView.findViewById(R.id.list_dialog_title);
			if(StringFormatTool.hasText(title))
				titleTV.setText(title);
			else
				titleTV.setVisibility(View.GONE);

			TextView subtitleTV = (TextView) rootView.findViewById(R.id.list_dialog_description);
			if(StringFormatTool.hasText(subtitle))
				subtitleTV.setText(subtitle);
			else
				subtitleTV.setVisibility(View.GONE);
		}

		return rootView;
	}

	public SingleChoiseListDialogFragment<T> listener(SimpleListener<T> listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onDestroyView() {
		// Keep the retained dialog from being dismissed when its view is destroyed
		if ((getDialog() != null) && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	/**
	 * Binds list items to rows, reading the fragment's list, converter, selected and
	 * selectedCheckBox directly.
	 */
	public class ListDialogAdapter extends RecyclerView.Adapter  {

		public class ViewHolder extends RecyclerView.ViewHolder {

			View itemView;
			TextView tv;
			CheckBox checkbox;

			public ViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				tv = (TextView) itemView.findViewById(R.id.tv_name);
				checkbox = (CheckBox) itemView.findViewById(R.id.iv_selected);


			}

			public void bindItem(final T item) {
				tv.setText(converter.getText(item));

				// The match goes through converter.equal rather than equals, so a separate but
				// equivalent object passed to selected() still checks its row.
				if(selected != null && converter.equal(item, selected)){
					checkbox.setChecked(true);
					selectedCheckBox = checkbox;
				} else
					checkbox.setChecked(false);

				// The click handler is set again on every bind because holders are reused for
				// other positions. Each handler captures the current item and this holder's
				// checkbox.
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						checkbox.setChecked(true);
						selected = item;
						// This skips the uncheck when the same row is clicked twice, which would
						// otherwise clear the box that was just checked.
						if (selectedCheckBox != null && selectedCheckBox != checkbox) {
							selectedCheckBox.setChecked(false);
						}
						selectedCheckBox = checkbox;
						// Reporting happens on every click, even when the clicked item was already
						// selected.
						if(listener != null)
							listener.onReturnData(selected);
					}
				});
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			return new ViewHolder(View.inflate(parent.getContext(),R.layout.listitem_list_dialog, null));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ViewHolder viewHolder = (ViewHolder) holder;

			// Reads from the list set through list(); the row count comes from the same list.
			T item = list.get(position);
			viewHolder.bindItem(item);

		}

		@Override
		public int getItemCount() {
			return list.size();
		}
	}

	/**
	 * Supplies each row's text and the equality test used to decide which row is checked. Both are
	 * abstract, so a caller must provide a subclass.
	 */
	public static abstract class Converter<T> {
		public abstract String getText(T item);
		public abstract boolean equal(T first, T second);
	}
}
