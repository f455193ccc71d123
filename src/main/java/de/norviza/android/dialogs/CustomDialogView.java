/*
 * Builds a dialog's content from an AnyDialogData: it inflates the shared dialog layout, fills
 * title, message, custom layout, optional list, switch and up to two buttons, and hides each part
 * whose text is empty. Button clicks, and list clicks when so configured, set isActionDone, call
 * the data's DialogEventListener, then run dismiss(). dismiss() reports onDismiss only when no
 * action was done, and otherwise closes the owning fragment. The constructor reads
 * fragment.dialog's window, so the fragment must create its Dialog before building this view.
 * onMeasure repositions that window whenever a relative position is stored in data.right.
 */
package de.norviza.android.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import de.norviza.android.R;
import de.cyrilin.app.androidlog.Log;
import de.cyrilin.app.commons.tools.DeviceInfo;
import de.norviza.android.libraries.utilities.StringFormatTool;
import de.cyrilin.app.guihelper.views.RecyclerViewComplete;

import java.util.ArrayList;
import java.util.List;

public class CustomDialogView<T extends RecyclerViewComplete.LayoutConverter<FragmentActivity>> extends FrameLayout implements DialogInterface {

	private final View view;
	AnyDialogData<?> data;
	private final CustomDialogFragment<?> fragment;
	private final Window window;
	boolean isActionDone = false;
	private static final String TAG = "CustomDialogView";
	private ShowcaseView showcaseView;


	public CustomDialogView(final FragmentActivity activity, final AnyDialogData<?> data,
							final CustomDialogFragment<? extends RecyclerViewComplete.LayoutConverter<FragmentActivity>> fragment) {

		super(activity);
		this.data = data;
		this.fragment = fragment;
		// fragment.dialog must already be assigned here; the window is kept so onMeasure can move
		// the dialog later.
		this.window = fragment.dialog.getWindow();

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout params are set explicitly on both the inflated
		// view and this frame.
		view = inflater.inflate(R.layout.dialog, null, false);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		this.setLayoutParams(layoutParams);
		this.addView(view);

		TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);

		if (StringFormatTool.hasText(data.title)) {
			textViewTitle.setVisibility(View.VISIBLE);
			textViewTitle.setText(data.title);
			if (data.titleStyle != -1) textViewTitle.setTextAppearance(activity, data.titleStyle);
		} else {
			textViewTitle.setVisibility(View.GONE);
		}
		//Custom area
		LinearLayout customArea = (LinearLayout) view.findViewById(R.id.customArea);
		if (data.message != null && data.message.length() > 0) {
			View dialog_alert = inflater.inflate(R.layout.dialog_alert, customArea);
			TextView dialogText = (TextView) dialog_alert.findViewById(R.id.textViewMessage);
			dialogText.setText(data.message);
		}
		// customViewListener is called without a null check, so it must be set whenever
		// customViewId is.
		if (data.customViewId != -1) {
			View customView = inflater.inflate(data.customViewId, customArea);
			data.customViewListener.onCustomViewReady(customView);
		}
		// The list is inflated into customArea after the message and custom view, so it appears
		// below them.
		if (data instanceof DialogData.WithList) {

			//noinspection unchecked
			renderList(inflater, activity, (DialogData.WithList) data, customArea);
		}

		if (StringFormatTool.hasText(data.switchText)) {
			SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.switcher);
			if (data.switchStyle != -1)
				switchCompat.setTextAppearance(activity, data.switchStyle);
			switchCompat.setVisibility(VISIBLE);
			switchCompat.setText(data.switchText);
			switchCompat.setChecked(data.isSwitchOn);
			switchCompat.setOnCheckedChangeListener(data.switchChanged);
		}

		//buttons
		boolean buttonsVisible = false;
		if (StringFormatTool.hasText(data.positiveButton)) {
			Button positiveButton = (Button) view.findViewById(R.id.buttonDialogPositive);
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(data.positiveButton);
			positiveButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					positiveClicked();
				}
			});
			// Precedence is the button's own style, then the shared buttonStyle, else the layout's
			// default; e.g. positiveButtonStyle -1 with buttonStyle S applies S.
			if (data.positiveButtonStyle != -1) //Style has precedence
				positiveButton.setTextAppearance(activity, data.positiveButtonStyle);
			else if (data.buttonStyle != -1)
				positiveButton.setTextAppearance(activity, data.buttonStyle);
			buttonsVisible = true;
		} else {
			view.findViewById(R.id.buttonDialogPositive).setVisibility(View.GONE);
		}

		if (StringFormatTool.hasText(data.negativeButton)) {
			Button negativeButton = (Button) view.findViewById(R.id.buttonDialogNegative);
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setText(data.negativeButton);
			negativeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					negativeClicked();
				}
			});
			if (data.negativeButtonStyle != -1) //Style has precedence
				negativeButton.setTextAppearance(activity, data.negativeButtonStyle);
			else if (data.buttonStyle != -1)
				negativeButton.setTextAppearance(activity, data.buttonStyle);
			buttonsVisible = true;
		} else {
			view.findViewById(R.id.buttonDialogNegative).setVisibility(View.GONE);
		}
		// When neither button has text the whole button bar is removed, not only the two buttons.
		if (!buttonsVisible)
			view.findViewById(R.id.area_buttons).setVisibility(View.GONE);

		if (data.showcaseTarget != null) {
			showcaseView = new ShowcaseView.Builder(activity, true)
					.setTarget(new ViewTarget(data.showcaseTarget))
					.setStyle(R.style.CustomShowcaseTheme)
					.build();
			showcaseView.hideButton();
		}
	}

	public void negativeClicked() {
		// Set before dismiss() so that dismiss skips onDismiss and closes the fragment instead.
		isActionDone = true;
		if (data.listener != null) {
			data.listener.onNegativeClicked();
		}
		dismiss();
	}

	public void positiveClicked() {
		isActionDone = true;
		if (data.listener != null) {
			data.listener.onPositiveClicked();
		}
		dismiss();
	}

	@Override
	public void cancel() {
		dismiss();
	}

	@Override
	public void dismiss() {
		if (showcaseView != null){
			showcaseView.hide();
			showcaseView.requestLayout();
		}
		// With no action done, only the listener is told; this path is reached from the fragment
		// Dialog's dismiss override, which has already closed the window.
		if (!isActionDone) {
			if (data.listener != null) {
				data.listener.onDismiss(this);
			}
		}
		// fragment.dismiss() reaches the Dialog's dismiss override, which does not call back here
		// because isActionDone is true, so the two never loop.
		if (isActionDone) {
			fragment.dismiss(); // Avoid recursive calls to dismiss()!
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.debug(TAG, "measuring ", MeasureSpec.toString(widthMeasureSpec), this.getMeasuredWidth());
		// Integer.MIN_VALUE marks "no relative position"; any other value comes from
		// withRelativePosition and is the x where the dialog's right edge should sit.
		if (data.right > Integer.MIN_VALUE) {
			//Place the dialog's top-left corner at the stored relative position
			int measuredWidth = getMeasuredWidth();
			WindowManager.LayoutParams params = window.getAttributes();
			// The dialog is shifted left by its own width so its right edge meets data.right; e.g.
			// right 500 with width 300 gives x 200, while width 600 would give -100 and is clamped
			// to 0.
			int left = Math.max(0, data.right - measuredWidth); // may be negative otherwise
			// top defaults to -1, which the clamp turns into 0.
			int top = Math.max(0, data.top);
			params.x = left;
			params.y =  top;
			// TOP|LEFT gravity makes x and y offsets from the window's top-left corner; this runs
			// on every measure, so the position follows width changes.
			window.setGravity(Gravity.TOP | Gravity.LEFT);
			window.setAttributes(params);
		}
	}

	private <T extends RecyclerViewComplete.LayoutConverter<Activity>> void renderList(LayoutInflater inflater, Activity activity,
																  final DialogData.WithList<T> listData,
																  LinearLayout customArea) {

		if (listData == null) return;
		final View listView = inflater.inflate(R.layout.dialog_list, customArea);
		final RecyclerView rv = (RecyclerView) listView.findViewById(R.id.recycler_view);
		// The list's height is only known after layout, hence the post; if the list plus 150dp for
		// the rest of the dialog exceeds the screen, the list is capped, e.g. screen 1920px, 150dp
		// = 450px at density 3, list 1600px gives height 1470px.
		rv.post(new Runnable() {
			@Override
			public void run() {
				int h = rv.getHeight();
				int alreadyTaken = DeviceInfo.dpToPx(150);
				int screenHeight = DeviceInfo.getHeight();
				if (h + alreadyTaken > screenHeight) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
							(ViewGroup.LayoutParams.WRAP_CONTENT, screenHeight - alreadyTaken);
					rv.setLayoutParams(layoutParams);
					rv.requestLayout();
				}
			}
		});
		final RecyclerViewComplete.RecyclerViewData<Activity> recyclerViewData =
				new RecyclerViewComplete.RecyclerViewData<Activity>
				(activity, new LinearLayoutManager(activity), listData.layoutIdListItem);
		// Forwards to the caller's click handler, flips every CheckBox that is a direct child of
		// the row, then optionally closes the dialog as a completed action.
		RecyclerViewComplete.ListItemClick<T> listItemClick = new RecyclerViewComplete.ListItemClick<T>() {
			@Override
			public void onClick(View listItemView, int position, T object) {
				if (listData.listItemClick != null) {
					listData.listItemClick.onClick(listItemView, position, object);
				}
				if (listItemView instanceof ViewGroup) {
					ViewGroup listItem = (ViewGroup) listItemView;
					// Invert checkbox if there is one
					for (int i = 0; i < listItem.getChildCount(); i++) {
						View v = listItem.getChildAt(i);
						if (v instanceof CheckBox) {
							CheckBox cb = (CheckBox) v;
							cb.setChecked(!cb.isChecked());
						}
					}
				}
				if (listData.dismissListAfterClick) {
					isActionDone = true;
					dismiss();
				}
			}
		};

		// A ListProvider carries a fixed list that is bound at once; any other provider delivers
		// data later through the callback.
		if (listData.provider instanceof DialogData.WithList.ListProvider) {
			//noinspection unchecked
			RecyclerViewComplete.inflate(rv,
					((DialogData.WithList.ListProvider<T>) DialogData.WithList.ListProvider.class.cast(listData.provider)).list,
					recyclerViewData, listItemClick);
		} else {
			// The adapter keeps this same list instance, so later updates refill it in place
			// instead of replacing it.
			final List<T> arrayList = new ArrayList<>();
			final View progressView = this.findViewById(R.id.dialog_list_progress);
			if (progressView != null) progressView.setVisibility(VISIBLE);
			rv.setVisibility(GONE);
			final RecyclerViewComplete.BasicListAdapter listAdapter =
					RecyclerViewComplete.inflate(rv, arrayList, recyclerViewData, listItemClick);
			listData.provider.registerUpdatedCallback(new DialogData.DatasetProvider.UpdatedCallback<T>() {
				@Override
				public void changeDataset(final Iterable<T> updatedData) {
					// getHandler() is null while the view is detached, and an update arriving then
					// is dropped; otherwise the refill runs on the UI thread.
					Handler handler = getHandler();
					if (handler != null) handler.post(new Runnable() {
						@Override
						public void run() {
							arrayList.clear();
							// A null dataset leaves the list empty but still hides the progress
							// view and shows the list.
							if (updatedData != null) for (T element : updatedData) {
								arrayList.add(element);
							}
							listAdapter.notifyDataSetChanged();
							if (progressView != null) progressView.setVisibility(GONE);
							rv.setVisibility(VISIBLE);
						}
					});
				}
			});
		}

		// INVISIBLE keeps the separator's space so the layout does not shift.
		if (listData.hideBottomLine) listView.findViewById(R.id.bottom_line).setVisibility(View.INVISIBLE);
		if (listData.hideUpperLine) listView.findViewById(R.id.upper_line).setVisibility(View.INVISIBLE);
	}
}
