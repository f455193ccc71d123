package de.norviza.android.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import de.norviza.android.R;
import de.cyrilin.app.commons.tools.DeviceInfo;
import de.cyrilin.app.guihelper.views.RecyclerViewComplete;

public class CustomDialogFragment<T extends RecyclerViewComplete.LayoutConverter<FragmentActivity>> extends DialogFragment {

	private static final String KEY_DATA = "data";
	private static final String TAG = "CustomDialogFragment";
	private AnyDialogData<?> data;
	/**
	 * Last data passed to show(activity, data) or showAllowingStateLoss. A recreated fragment
	 * falls back to it only if it is its own data. The tagged show() does not set it.
	 */
	private static AnyDialogData<?> staticData; // Only used internally
	Dialog dialog;
	CustomDialogView<T> customDialogView;


	public CustomDialogFragment() {
		super();
		// No frame, so the custom view supplies the whole visible chrome.
		this.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// When onCreateDialog returned null there is no dialog to attach the view to, so the
		// fragment stops acting as a dialog and super does not fail.
		if (getDialog() == null) setShowsDialog(false);
		super.onActivityCreated(savedInstanceState);
	}

	public static CustomDialogFragment<?> show(FragmentActivity activity, AnyDialogData<?> data) {
		CustomDialogFragment<?> fragment = new CustomDialogFragment<>();
		fragment.data = data;
		staticData = data;
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(fragment, "dialog");
		// Adding the fragment through a transaction makes DialogFragment create and show the
		// dialog itself. Committing allowing state loss means the dialog can be lost if the state
		// is already saved.
		ft.commitAllowingStateLoss(); // without dialog.show()
		return fragment;
	}

	public static CustomDialogFragment<?> showAllowingStateLoss(FragmentActivity activity, AnyDialogData<?> data) {
		CustomDialogFragment<?> fragment = new CustomDialogFragment<>();
		fragment.data = data;
		staticData = data;
		fragment.showAllowingStateLoss(activity.getSupportFragmentManager(), "dialog");
		return fragment;
	}

	public static CustomDialogFragment<?> show(FragmentActivity activity, AnyDialogData<?> data, String tag) {
		CustomDialogFragment<?> fragment = new CustomDialogFragment<>();
		fragment.data = data;
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(fragment, tag);
		ft.commitAllowingStateLoss(); // without dialog.show()
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (data == null && savedInstanceState != null && savedInstanceState.getInt(KEY_DATA) == System.identityHashCode(staticData)) data = staticData;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a marker of the data is kept, since the data holds listeners and views.
		outState.putInt(KEY_DATA, System.identityHashCode(data));
	}

	@Override
	@Nullable
	public View getView() {
		return super.getView();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Fallback for a fragment restored by the system, whose data field is empty, to the static
		// data if it is its own. With no data at all, no dialog is created.
		if (data == null && savedInstanceState != null && savedInstanceState.getInt(KEY_DATA) == System.identityHashCode(staticData)) data = staticData;
		if (data == null) return null;
		int theme = 0;

		if (data.right != Integer.MIN_VALUE) {
			theme = R.style.ContextDialog;
		}

		dialog = new Dialog(getActivity(), theme) {
			private boolean dismissed;

			@Override
			public void dismiss() {
				super.dismiss();
				// Buttons set isActionDone first, so the view's dismiss reports onDismiss only when
				// the dialog closes without a button choice. The fragment calls dismiss again while
				// it closes; only the first call goes on to the view.
				if (!customDialogView.isActionDone && !dismissed) {
					dismissed = true;
					customDialogView.dismiss();
				}
			}

		};
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		DeviceInfo.init(getActivity());
		// Has to run after the dialog exists, because the CustomDialogView constructor reads
		// fragment.dialog.getWindow().
		customDialogView = new CustomDialogView<>(getActivity(), data, this);
		ViewGroup.LayoutParams cvParams = customDialogView.getLayoutParams();
		cvParams.width = data.width;
		cvParams.height = data.height;
		params.width = data.width;
		params.height = data.height;

		if (data.right != Integer.MIN_VALUE) {
			params.gravity = data.gravity;
			// Relative dialogs skip the tablet and offset settings; onMeasure places them instead.
			dialog.setCanceledOnTouchOutside(!Boolean.FALSE.equals(data.cancelOnTouchOutside));
		} else if (!DeviceInfo.isTablet()) {
			params.gravity = data.gravity;
			if (data.left != -1)
				params.x = data.left;
			if (data.top != -1)
				params.y = data.top;
			dialog.setCanceledOnTouchOutside(Boolean.TRUE.equals(data.cancelOnTouchOutside));
		} else {
			// Tablets use the orientation-specific fields and ignore width/height overrides for
			// those modes.
			if (DeviceInfo.isInLandscape()) {
				params.gravity = data.gravityTabletLandscape;
				if (data.leftTabletLandscape != -1)
					params.x = data.leftTabletLandscape;
				if (data.topTabletLandscape != -1)
					params.y = data.topTabletLandscape;
			} else {
				params.gravity = data.gravityTabletPortrait;
				if (data.leftTabletPortrait != -1)
					params.x = data.leftTabletPortrait;
				if (data.topTabletPortrait != -1)
					params.y = data.topTabletPortrait;
			}
			dialog.setCanceledOnTouchOutside(Boolean.TRUE.equals(data.cancelOnTouchOutside));
		}

		if (data.showcaseTarget != null) {
			params.dimAmount = 0;
		}

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
				if (i == KeyEvent.KEYCODE_BACK
						&& keyEvent.getAction() == KeyEvent.ACTION_UP
						&& data.cancelListener != null) {
					CustomDialogFragment.this.data.cancelListener.onUserCancel(dialogInterface);
				}
				// Returning false lets Back keep its normal cancel behaviour after the listener
				// has been told.
				return false;
			}
		});
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The view built in onCreateDialog; this assumes onCreateDialog runs first.
		return customDialogView;
	}

	public void showAllowingStateLoss(FragmentManager manager, String tag) {
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}


	public interface DialogCustomViewListener {
		public void onCustomViewReady(View customDialogView);
	}

	public interface DialogEventListener {

		/** When user chooses positive option/closes the dialog */
		public void onPositiveClicked();

		/** When user chooses negative option/closes the dialog */
		public void onNegativeClicked();

		/** When the dialog closes without a button being chosen */
		public void onDismiss(DialogInterface dialog);
	}

	public interface UserCancelListener {

		/**
		 * When user presses Back.
		 */
		public void onUserCancel(DialogInterface dialog);
	}
}
