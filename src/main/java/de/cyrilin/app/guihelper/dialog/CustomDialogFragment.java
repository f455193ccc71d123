package de.cyrilin.app.guihelper.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import de.cyrilin.app.commons.tools.DeviceInfo;
import de.cyrilin.app.guihelper.R;
import de.cyrilin.app.guihelper.views.RecyclerViewComplete;

/**
 * Dialog fragment whose content and placement are described by an
 * {@link AnyDialogData} object (see also {@link SimpleDialogs}).
 */
public class CustomDialogFragment<T extends RecyclerViewComplete.LayoutConverter<FragmentActivity>> extends DialogFragment {

    public CustomDialogView<T> customDialogView;
    public Dialog dialog;
    /**
     * Holds the last shown data so its own fragment, recreated without its data field, can still
     * build the dialog; every show call replaces it.
     */
    public static AnyDialogData<?> staticData;
    private static final String KEY_DATA = "data";

    public CustomDialogFragment(){
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog the fragment would otherwise try to show one and fail, so it falls back
        // to a plain view.
        if (getDialog() == null){
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    public static CustomDialogFragment<?> show(FragmentActivity activity, AnyDialogData<?> data){
        final CustomDialogFragment<?> frag = new CustomDialogFragment<>();
        frag.data = data;
        // Kept statically because the instance field is lost when the system recreates the
        // fragment.
        staticData = data;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(frag, "dialog");
        // Allowing state loss lets show be called after the activity saved its state, at the cost
        // of the dialog possibly not being restored.
        ft.commitAllowingStateLoss();
        return frag;
    }

    public AnyDialogData<?> data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(data == null && savedInstanceState != null && savedInstanceState.getInt(KEY_DATA) == System.identityHashCode(staticData)){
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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if(data == null && savedInstanceState != null && savedInstanceState.getInt(KEY_DATA) == System.identityHashCode(staticData)){
            data = staticData;
        }
        // Returning null is possible only when neither this instance nor the static data of its
        // own show call holds data; the fragment then shows no dialog.
        if(data == null){
            setShowsDialog(false);
            return null;
        }

        int theme = 0;
        if(data.right != Integer.MIN_VALUE){
            theme = R.style.ContextDialog;
        }
        dialog = new Dialog(getActivity(), theme){
            // Dismissals that did not come from a button or list click, such as outside touches,
            // still run the view's dismiss so a showcase overlay gets hidden. The fragment calls
            // dismiss again while it closes; only the first call reports.
            private boolean dismissed;
            @Override
            public void dismiss() {
                super.dismiss();
                if(!customDialogView.isActionDone && !dismissed) {
                    dismissed = true;
                    if (data.listener != null) data.listener.onDismiss(this);
                    CustomDialogFragment.this.customDialogView.dismiss();
                }
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Must run before the tablet and landscape checks below and before the view reads screen
        // sizes.
        DeviceInfo.init(getActivity());

        customDialogView = new CustomDialogView<>(getActivity(), data, this);

        final ViewGroup.LayoutParams customViewParams = customDialogView.getLayoutParams();
        customViewParams.width = data.width;
        customViewParams.height = data.height;

        // Window size follows the data as well; the defaults of WRAP_CONTENT match the two lines
        // above.
        layoutParams.width = data.width;
        layoutParams.height = data.height;

        // Right-anchored dialogs get their final x and y in CustomDialogView.onMeasure once their
        // width is known, so only gravity is set here.
        if(data.right != Integer.MIN_VALUE){
            layoutParams.gravity = data.gravity;
            dialog.setCanceledOnTouchOutside(!Boolean.FALSE.equals(data.cancelOnTouchOutside));
        } else {
            if(!DeviceInfo.isTablet()){
                layoutParams.gravity = data.gravity;
                if(data.left != -1){
                    layoutParams.x = data.left;
                }
                if(data.top != -1){
                    layoutParams.y = data.top;
                }
            } else if(DeviceInfo.isInLandscape()){
                layoutParams.gravity = data.gravityTabletLandscape;
                if(data.leftTabletLandscape != -1){
                    layoutParams.x = data.leftTabletLandscape;
                }
                if(data.topTabletLandscape != -1){
                    layoutParams.y = data.topTabletLandscape;
                }
            }else {
                layoutParams.gravity = data.gravityTabletPortrait;
                if(data.leftTabletPortrait != -1){
                    layoutParams.x = data.leftTabletPortrait;
                }
                if(data.topTabletPortrait != -1){
                    layoutParams.y = data.topTabletPortrait;
                }
            }
            // Only an explicit TRUE enables it, unlike the right-anchored case where only an
            // explicit FALSE disables it.
            dialog.setCanceledOnTouchOutside(Boolean.TRUE.equals(data.cancelOnTouchOutside));
        }
        if(data.showcaseTarget != null){
            // No dimming so the showcase target behind the dialog stays visible.
            layoutParams.dimAmount = 0.0f;
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    data.getClass();
                }
                return false; // Pass on to other listeners.
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in onCreateDialog, which the framework calls before this method.
        return customDialogView;
    }

    public interface DialogEventListener {
        void onPositiveClicked();

        void onNegativeClicked();

        /** After the dialog closed, by a button or otherwise. */
        void onDismiss(DialogInterface dialog);
    }

}
