package de.norviza.android.libraries.utilities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import de.cyrilin.app.commons.tools.DeviceInfo;
import de.cyrilin.app.guihelper.R;
import de.cyrilin.app.guihelper.views.RecyclerViewComplete;

/**
 * CustomDialogFragment is a dialog wrapper that supports fragment transactions.
 * To show the dialog use
 *
 * CustomDialogFragment.show(activity, data);
 *
 * The dialog data is also kept in a static field, so the fragment it was shown with can pick it
 * up again when it is recreated.
 */
public class CustomDialogFragment<T extends RecyclerViewComplete.LayoutConverter<FragmentActivity>> extends DialogFragment {

    public Dialog dialog;

    public static AnyDialogData<?> staticData;

    private static final String KEY_DATA = "data";

    public AnyDialogData<?> data;

    public CustomDialogView customDialogView;

    /**
     * Show a dismiss-able Dialog with a title, a message and two buttons.
     *
     * @see AnyDialogData
     *
     * @param activity the activity
     * @param data information about the dialog
     * @param <C> a FragmentActivity
     * @return the new instance of this Fragment
     */
    public static CustomDialogFragment<?> show(FragmentActivity activity, AnyDialogData<?> data) {
        CustomDialogFragment<?> dialogFragment = new CustomDialogFragment<>();
        dialogFragment.data = data;
        // Also kept statically, so this fragment, recreated without data, can pick it up in
        // onCreate. Only the most recently shown dialog gets its data back.
        CustomDialogFragment.staticData = data;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "dialog");
        // Allows committing after state is saved. The dialog may then be dropped when state is
        // restored.
        ft.commitAllowingStateLoss();
        return dialogFragment;
    }

    public CustomDialogFragment() {
        // Frameless style. Theme 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (data == null && savedInstanceState != null && savedInstanceState.getInt(KEY_DATA) == System.identityHashCode(staticData)) {
            data = staticData;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a marker of the data is kept, since the data holds listeners and views.
        outState.putInt(KEY_DATA, System.identityHashCode(data));
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, the view is shown inline. This must happen before super, which would
        // otherwise attach it to a dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (data == null && savedInstanceState != null && savedInstanceState.getInt(KEY_DATA) == System.identityHashCode(staticData)) {
            data = staticData;
        }

        // With no data at all, return a dialog that closes itself. dismiss is posted so it runs
        // after onStart has finished.
        if (data == null) {
            return new Dialog(getActivity()) {
                @Override
                public void onStart() {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        dismiss();
                    });
                    super.onStart();
                }
            };
        }

        // Default theme when right is unset, otherwise the ContextDialog style.
        dialog = new Dialog(getActivity(), (data.right == Integer.MIN_VALUE) ? 0 : R.style.ContextDialog) {
            private boolean dismissed;

            @Override
            public void dismiss() {
                super.dismiss();

                // Dismissing through the window, by an outside touch or back, also closes the
                // custom view unless an action already finished it. customDialogView is assigned
                // below, before the dialog can show. The fragment calls dismiss again while it
                // closes; only the first call goes on to the view.
                if (!customDialogView.isActionDone && !dismissed) {
                    dismissed = true;
                    customDialogView.dismiss();
                }
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();

        // let everything be measured, we don't know how much space is actually needed
        attributes.width = LayoutParams.WRAP_CONTENT;
        attributes.height = LayoutParams.WRAP_CONTENT;

        // Must run before the isTablet and isInLandscape checks below.
        DeviceInfo.init(getActivity());

        customDialogView = new CustomDialogView(getActivity(), data, this);

        LayoutParams layoutParams = customDialogView.getLayoutParams();
        // These replace the WRAP_CONTENT measurement defaults set above.
        layoutParams.width = data.width;
        layoutParams.height = data.height;

        // the gravity handles the position on the screen
        attributes.width = data.width;
        attributes.height = data.height;

        // With right set, an outside touch cancels unless explicitly FALSE. In the other branches
        // it cancels only if explicitly TRUE. x and y are applied only when not -1.
        if (data.right != Integer.MIN_VALUE) {
            attributes.gravity = data.gravity;
            dialog.setCanceledOnTouchOutside(!Boolean.FALSE.equals(data.cancelOnTouchOutside));
        } else if (!DeviceInfo.isTablet()) {
            attributes.gravity = data.gravity;
            if (data.left != -1) {
                attributes.x = data.left;
            }
            if (data.top != -1) {
                attributes.y = data.top;
            }

            dialog.setCanceledOnTouchOutside(Boolean.TRUE.equals(data.cancelOnTouchOutside));
        } else if (DeviceInfo.isInLandscape()) {
            attributes.gravity = data.gravityTabletLandscape;
            if (data.leftTabletLandscape != -1) {
                attributes.x = data.leftTabletLandscape;
            }
            if (data.topTabletLandscape != -1) {
                attributes.y = data.topTabletLandscape;
            }

            dialog.setCanceledOnTouchOutside(Boolean.TRUE.equals(data.cancelOnTouchOutside));
        } else {
            attributes.gravity = data.gravityTabletPortrait;
            if (data.leftTabletPortrait != -1) {
                attributes.x = data.leftTabletPortrait;
            }
            if (data.topTabletPortrait != -1) {
                attributes.y = data.topTabletPortrait;
            }

            dialog.setCanceledOnTouchOutside(Boolean.TRUE.equals(data.cancelOnTouchOutside));
        }

        if (data.showcaseTarget != null) {
            // No dimming, so the showcased target stays fully visible.
            attributes.dimAmount = 0f;
        }

        // Returning false leaves every key, including back, to default handling.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return false;
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return customDialogView;
    }

    /**
     * Listener be trigged by the dialog.
     */
    public interface DialogEventListener {

        /**
         * Triggered if the positive button was clicked.
         */
        void onPositiveClicked();

        /**
         * Triggered if the negative button was clicked.
         */
        void onNegativeClicked();

        /**
         * Triggered after the dialog was fully dismissed.
         * This can be caused by clicking any of the buttons,
         * or on clicking the outside of the dialog.
         *
         * @param dialog any dialog interface
         */
        void onDismiss(DialogInterface dialog);
    }
}
