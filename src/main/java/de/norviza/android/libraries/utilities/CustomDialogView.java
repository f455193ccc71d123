/*
 * Builds the content of a dialog from an AnyDialogData description and acts as its
 * DialogInterface. The constructor inflates the base layout and fills in the title, the message,
 * either a custom view or a list, an optional switch, up to two buttons and an optional showcase
 * overlay. Button and list-item clicks set isActionDone before calling dismiss. That flag makes
 * dismiss close the hosting fragment instead of reporting a plain dismissal to the listener.
 * onMeasure moves the window so that it lines up with the anchor coordinates held in the data.
 */
package de.norviza.android.libraries.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import de.cyrilin.app.androidlog.Log;
import de.cyrilin.app.commons.tools.DeviceInfo;
import de.norviza.android.libraries.utilities.StringFormatTool;
import de.cyrilin.app.guihelper.views.RecyclerViewComplete;

import java.util.ArrayList;

public class CustomDialogView extends FrameLayout implements DialogInterface {
	public static final String TAG = CustomDialogView.class.getSimpleName();
	/**
	 * The dialog description; fields holding -1 (styles, custom view id) count as unset everywhere
	 * below.
	 */
	public AnyDialogData<?> data;
	public final Window window;
	/**
	 * Set by any button or list-item action before dismiss runs, so that dismiss closes the
	 * fragment and skips onDismiss.
	 */
	public boolean isActionDone = false;
	public final CustomDialogFragment<?> fragment;
	public ShowcaseView showcaseView;

	public CustomDialogView(@NonNull final FragmentActivity activity,
							final AnyDialogData<?> data,
							final CustomDialogFragment<? extends RecyclerViewComplete.LayoutConverter<FragmentActivity>> fragment) {
		super(activity);
		this.data = data;

		this.fragment = fragment;
		// The fragment's dialog must already exist at this point, because its window is kept for
		// positioning in onMeasure.
		window = fragment.dialog.getWindow();
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent so that the wrap-content parameters set below decide its size.
		final View dialogView = inflater.inflate(R.layout.dialog, null, false);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogView.setLayoutParams(lp);
		setLayoutParams(lp);
		addView(dialogView);
		TextView title = dialogView.findViewById(R.id.textViewTitle);
		if (StringFormatTool.hasText(data.title)) {
			title.setVisibility(VISIBLE);
			title.setText(data.title);
			if (data.titleStyle != -1) title.setTextAppearance(activity, data.titleStyle);
		} else
			title.setVisibility(GONE);

		LinearLayout customArea = dialogView.findViewById(R.id.customArea);

		// A plain message wins over a spanned one; the spanned message shows only when the plain
		// one is null or empty.
		if (data.message != null && data.message.length() > 0) {
			View dialogAlert = inflater.inflate(R.layout.dialog_alert, customArea);
			TextView textViewMessage = dialogAlert.findViewById(R.id.textViewMessage);
			textViewMessage.setText(data.message);
			textViewMessage.setTextColor(activity.getColor(R.color.oe_grey_font));
		} else if (data.spannedMessage != null && data.spannedMessage.length() > 0) {
			View dialogAlert = inflater.inflate(R.layout.dialog_alert, customArea);
			TextView textViewMessage = dialogAlert.findViewById(R.id.textViewMessage);
			textViewMessage.setText(data.spannedMessage);
			textViewMessage.setTextColor(activity.getColor(R.color.oe_grey_font));
		}

		// A custom view id other than -1 takes the place of list data, which is not rendered then.
		if (data.customViewId != -1) {
			inflater.inflate(data.customViewId, customArea);
		} else if (data instanceof DialogData.WithList) {
			renderList(inflater, activity, (DialogData.WithList) data, customArea);
		}

		if (StringFormatTool.hasText(data.switchText)) {
			SwitchCompat switcher = dialogView.findViewById(R.id.switcher);
			if(data.switchStyle != -1) switcher.setTextAppearance(activity, data.switchStyle);
			switcher.setVisibility(VISIBLE);
			switcher.setText(data.switchText);
			switcher.setChecked(data.isSwitchOn);
			switcher.setOnCheckedChangeListener(data.switchChanged);
		}

		// buttons
		boolean hasVisibleButton = false;
		// A button-specific style is applied first; the shared buttonStyle is used only when that
		// is -1, and no style when both are -1.
		if (StringFormatTool.hasText(data.positiveButton)) {
			hasVisibleButton = true;
			Button button = dialogView.findViewById(R.id.buttonDialogPositive);
			button.setVisibility(VISIBLE);
			button.setText(data.positiveButton);
			button.setOnClickListener(v -> positiveClicked());
			if(data.positiveButtonStyle != -1) button.setTextAppearance(activity, data.positiveButtonStyle);
			else if(data.buttonStyle != -1) button.setTextAppearance(activity, data.buttonStyle);
		} else dialogView.findViewById(R.id.buttonDialogPositive).setVisibility(GONE);

		if (StringFormatTool.hasText(data.negativeButton)) {
			hasVisibleButton = true;
			Button button = dialogView.findViewById(R.id.buttonDialogNegative);
			button.setVisibility(VISIBLE);
			button.setText(data.negativeButton);
			button.setOnClickListener(v -> negativeClicked());
			if(data.negativeButtonStyle != -1) button.setTextAppearance(activity, data.negativeButtonStyle);
			else if(data.buttonStyle != -1) button.setTextAppearance(activity, data.buttonStyle);
		} else dialogView.findViewById(R.id.buttonDialogNegative).setVisibility(GONE);

		// With neither button text set, the whole button bar is hidden so no empty strip remains.
		if (!hasVisibleButton) dialogView.findViewById(R.id.area_buttons).setVisibility(GONE);

		if (data.showcaseTarget != null) {
			// The overlay highlights data.showcaseTarget with its own button hidden; dismiss hides
			// it again.
			showcaseView = new ShowcaseView.Builder(activity)
					.withNewStyleShowcase()
					.setTarget(new ViewTarget(data.showcaseTarget))
					.setStyle(R.style.CustomShowcaseTheme)
					.build();
			showcaseView.hideButton();
		}
	}

	public final <T extends RecyclerViewComplete.LayoutConverter<Activity>> void renderList(
			final LayoutInflater inflater,
			final Activity activity,
			final DialogData.WithList<T> data,
			final LinearLayout customArea) {
		if (data == null)
			return;
		final View dialogListView = inflater.inflate(R.layout.dialog_list, customArea);
		final RecyclerView recyclerView = dialogListView.findViewById(R.id.recycler_view);
		// Runs after layout so the list's real height is known. Example: with a margin of 450 px
		// and a screen height of 2000 px, a 1800 px list gives 2250 > 2000 and is capped at 1550
		// px, while a 1500 px list is left as it is.
		recyclerView.post(() -> {
			int h = recyclerView.getHeight();
			int margin = DeviceInfo.dpToPx(150);
			int maxHeight = DeviceInfo.getHeight();
			// keep the list within the screen height
			if (h + margin > maxHeight) {
				recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						maxHeight - margin));
				recyclerView.requestLayout();
			}
		});
		final RecyclerViewComplete.RecyclerViewData rwd =
				new RecyclerViewComplete.RecyclerViewData<>(
						activity,
						new LinearLayoutManager(activity),
						data.layoutIdListItem
				);
		// Calls the caller's item handler first, then flips every CheckBox that is a direct child
		// of the clicked row. Last, it closes the dialog as an action when dismissListAfterClick
		// is set.
		final RecyclerViewComplete.ListItemClick<T> onItemClick = (contentView, index, clickedItem) -> {
			if (data.listItemClick != null)
				data.listItemClick.onClick(contentView, index, clickedItem);
			if (contentView instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) contentView).getChildCount(); i++) {
					View child = ((ViewGroup) contentView).getChildAt(i);
					if (child instanceof CheckBox) {
						((CheckBox) child).setChecked(!((CheckBox) child).isChecked());
					}
				}
			if (data.dismissListAfterClick) {
				isActionDone = true;
				dismiss();
			}
		};
		// A ListProvider already holds its items, so the adapter gets that list directly and no
		// progress view is shown.
		if (data.provider instanceof DialogData.WithList.ListProvider) {
			RecyclerViewComplete.inflate(
					recyclerView,
					((DialogData.WithList.ListProvider<T>) data.provider).list,
					rwd,
					onItemClick);
		} else {
			// items arrive later through the provider callback
			ArrayList<T> instanceArrayList = new ArrayList<>();
			// Looked up across the whole dialog, not only the list layout; a missing progress view
			// is tolerated.
			final View progressbar = findViewById(R.id.dialog_list_progress);
			if (progressbar != null)
				progressbar.setVisibility(VISIBLE);
			recyclerView.setVisibility(View.GONE);
			RecyclerViewComplete.BasicListAdapter adapter = RecyclerViewComplete.inflate(
					recyclerView,
					instanceArrayList,
					rwd,
					onItemClick);
			// Items are copied into the adapter's list on the view's handler thread; while the
			// view has no handler (not attached to a window) an update is not applied. A null item
			// set leaves the list empty.
			data.provider.registerUpdatedCallback(items -> {
				Handler handler = getHandler();
				if (handler != null)
					handler.post(() -> {
						instanceArrayList.clear();
						if (items != null)
							for (T item : items) {
								instanceArrayList.add(item);
							}
						adapter.notifyDataSetChanged();
						if (progressbar != null)
							progressbar.setVisibility(GONE);
						recyclerView.setVisibility(VISIBLE);
					});
			});
		}
		if (data.hideBottomLine) {
			dialogListView.findViewById(R.id.bottom_line).setVisibility(INVISIBLE);
		}
		if (data.hideUpperLine) {
			dialogListView.findViewById(R.id.upper_line).setVisibility(INVISIBLE);
		}
	}

	/**
	 * Both button handlers mark the action as done before dismiss, so the listener gets its click
	 * call but not onDismiss.
	 */
	public void positiveClicked() {
		isActionDone = true;
		if (data.listener != null)
			data.listener.onPositiveClicked();
		dismiss();
	}

	public void negativeClicked() {
		isActionDone = true;
		if (data.listener != null)
			data.listener.onNegativeClicked();
		dismiss();
	}

	/**
	 * Cancelling goes through dismiss, so it is reported like any other dismissal.
	 */
	@Override
	public void cancel() {
		dismiss();
	}

	/**
	 * hides the showcase, notifies the listener if no action was taken and
	 * dismisses the fragment after an action while it is resumed
	 */
	@Override
	public void dismiss() {
		if (showcaseView != null) {
			showcaseView.hide();
			showcaseView.requestLayout();
		}
		if (!isActionDone && data.listener != null) data.listener.onDismiss(this);
		if (isActionDone && this.fragment.isResumed()) fragment.dismiss();

	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.debug(TAG, "measuring ", Log.string(() -> View.MeasureSpec.toString(widthMeasureSpec)), Log.string(() -> getMeasuredWidth() + ""));
		// Integer.MIN_VALUE in data.right means no anchor, and the window keeps its default
		// placement. Otherwise the window's right edge goes to data.right: right 1000 with a
		// measured width of 600 gives x 400, and a width of 1200 gives -200, clamped to 0. A
		// negative top is clamped to 0 as well.
		if (this.data.right > Integer.MIN_VALUE) {
			final int width = this.getMeasuredWidth();
			WindowManager.LayoutParams lp = this.window.getAttributes();
			int x = Math.max(0, this.data.right - width);
			int y = Math.max(0, this.data.top);
			lp.x = x;
			lp.y = y;
			// TOP|LEFT gravity makes x and y act as offsets from the top-left edge.
			this.window.setGravity(Gravity.TOP | Gravity.LEFT);
			this.window.setAttributes(lp);
		}

	}
}
