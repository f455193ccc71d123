/*
 * Shows a dialog whose window size, texts, list, switch, buttons and optional showcase highlight
 * all come from one DialogData. The static show methods store the data before the fragment manager
 * runs the lifecycle. onCreate then restores or drops the data, onCreateDialog sizes and places
 * the window, and onCreateView fills the dialog layout section by section. Button clicks set
 * isActionDone before dismissing, so the listener gets either one button callback or onDismiss.
 */
package de.mellalor.basic.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import de.mellalor.basic.R;
import de.mellalor.basic.tools.DisplayInfo;
import de.mellalor.basic.tools.StringHelper;
import de.mellalor.basic.views.RecyclerViewComplete;
import de.mellalor.basic.views.WrapLinearLayoutManager;

/**
 * Configurable dialog built from a DialogData. Each instance keeps the data of its own show() call;
 * the data of the most recent call is also kept statically for its own instance when recreated. An
 * instance recreated without its data (after the process was killed, or after a later show() call)
 * shows nothing.
 */
public class CustomDialogFragment extends DialogFragment {

    /**
     * Bundle key for the identity hash of the data.
     */
    private static final String KEY_DATA = "data";
    /**
     * Null means the fragment draws nothing.
     */
    private DialogData data;
    /**
     * Shared by all instances; each show() replaces it.
     */
    private static DialogData staticData;
    /**
     * True once a button handled the close; this stops onDismiss from also notifying the listener.
     */
    private boolean isActionDone = false;
    /**
     * Built only when the data has a showcaseTarget.
     */
    private ShowcaseView showcaseView;


    /**
     * Sets the data before show(), because onCreateDialog and onCreateView read it.
     */
    public static CustomDialogFragment show(FragmentActivity context, DialogData data) {
        CustomDialogFragment cdf = new CustomDialogFragment();
        cdf.data = data;
        staticData = data;
        cdf.show(context.getSupportFragmentManager(), "dialog");
        return cdf;
    }

    /**
     * Like the two-argument show, but registers under the given tag instead of "dialog".
     */
    public static CustomDialogFragment show(FragmentActivity context, DialogData data, String tag) {
        CustomDialogFragment cdf = new CustomDialogFragment();
        cdf.data = data;
        staticData = data;
        cdf.show(context.getSupportFragmentManager(), tag);
        return cdf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // System.identityHashCode values match only while staticData still holds the object this
        // instance saved in onSaveInstanceState.
        if (data == null && savedInstanceState != null && savedInstanceState.getInt(KEY_DATA) == System.identityHashCode(staticData)) data = staticData;
        // Without dialog mode no window is built, so onCreateDialog, which reads data, is not
        // reached, and onCreateView returns null.
        if (data == null) setShowsDialog(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a marker of the data is kept, since the data holds listeners and views.
        outState.putInt(KEY_DATA, System.identityHashCode(data));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment later puts the view from onCreateView into this dialog, replacing the
        // layout set here.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog, null);
        dialog.getWindow().setContentView(dialogLayout);

        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

        // Phones use the default fields; tablets use the landscape or portrait group by current
        // orientation. A left or top of -1 keeps the window's own x or y, e.g. left(40) with LEFT
        // gravity places the dialog 40 px from the left edge.
        if (!DisplayInfo.isTablet()) {
            wlp.width = data.width;
            wlp.height = data.height;
            wlp.gravity = data.gravity;
            if (data.left != -1) wlp.x = data.left;
            if (data.top != -1) wlp.y = data.top;

        } else if (DisplayInfo.isInLandscape()) {
            wlp.width = data.widthTabletLandscape;
            wlp.height = data.heightTabletLandscape;
            wlp.gravity = data.gravityTabletLandscape;
            if (data.leftTabletLandscape != -1) wlp.x = data.leftTabletLandscape;
            if (data.topTabletLandscape != -1) wlp.y = data.topTabletLandscape;

        } else {
            wlp.width = data.widthTabletPortrait;
            wlp.height = data.heightTabletPortrait;
            wlp.gravity = data.gravityTabletPortrait;
            if (data.leftTabletPortrait != -1) wlp.x = data.leftTabletPortrait;
            if (data.topTabletPortrait != -1) wlp.y = data.topTabletPortrait;
        }

        if (data.showcaseTarget != null) {
            // The screen behind is not dimmed while the showcase view marks its target.
            wlp.dimAmount = 0f;
        }

        // An outside touch closes the dialog and reaches the listener as onDismiss.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (data == null) return null;
        final View view = inflater.inflate(R.layout.dialog, container);

        FragmentActivity activity = getActivity();

        if (StringHelper.hasText(data.title)) {
            TextView title = (TextView) view.findViewById(R.id.textViewTitle);
            title.setVisibility(View.VISIBLE);
            title.setText(data.title);
            if (data.titleStyle != -1) title.setTextAppearance(getActivity(), data.titleStyle);
        }

        // Message, custom view and list are appended here in that order when present.
        LinearLayout customViewParent = (LinearLayout) view.findViewById(R.id.customArea);

        if (StringHelper.hasText(data.message)) {
            // inflate with a parent attaches the layout and returns the parent, so inflated is the
            // custom area itself.
            View inflated = inflater.inflate(R.layout.dialog_alert, customViewParent);
            TextView message = (TextView) inflated.findViewById(R.id.textViewMessage);
            message.setText(data.message);
        }

        if (data.customViewId != -1) {
            View inflated = inflater.inflate(data.customViewId, customViewParent);
            // customViewListener must be set whenever customViewId is. It receives the custom area
            // holding the new layout, not the layout's own root.
            data.customViewListener.onCustomViewReady(inflated);
        }

        if (data.list != null && data.list.size() > 0) {
            View inflated = inflater.inflate(R.layout.dialog_list, customViewParent);

            final RecyclerView rv = (RecyclerView) inflated.findViewById(R.id.recycler_view);
            // Posted so it runs after layout, once the list has a height. The list is capped to
            // leave 150 dp below it, e.g. if dpToPx(150) is 450 on a 1920 px display, a 1700 px
            // list exceeds 1920 and is set to 1470 px.
            rv.post(new Runnable() {
                @Override
                public void run() {
                    int recyclerViewHeight = rv.getHeight();
                    int minBottomSpaceHeight = DisplayInfo.dpToPx(150);
                    int displayHeight = DisplayInfo.getHeight();

                    if (recyclerViewHeight + minBottomSpaceHeight > displayHeight) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                displayHeight - minBottomSpaceHeight);
                        rv.setLayoutParams(params);
                        rv.requestLayout();
                    }
                }
            });

            RecyclerViewComplete.RecyclerViewData rvData = new RecyclerViewComplete.RecyclerViewData(activity,
                    data.layoutIdListItem, new WrapLinearLayoutManager(activity, 20));

            RecyclerViewComplete.Inflate(rv, data.list, rvData, new RecyclerViewComplete.ListItemClick() {
                @Override
                public <T extends RecyclerViewComplete.LayoutConverter> void onClick(View view, int index, T item) {
                    // The caller's handler runs first and must be set whenever a list is shown.
                    // Then every direct CheckBox child of the row flips, and the dialog closes if
                    // dismissListAfterClick is true. Such a close is no button action, so the
                    // listener gets onDismiss.
                    data.listItemClick.onClick(view, index, item);

                    if (view instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup) view;
                        for (int i = 0; i < vg.getChildCount(); i++) {
                            View v = vg.getChildAt(i);
                            if (v instanceof CheckBox) {
                                CheckBox ch = (CheckBox) v;
                                ch.setChecked(!ch.isChecked());
                            }
                        }
                    }

                    if (data.dismissListAfterClick) CustomDialogFragment.this.dismiss();
                }
            });
            if (data.hideBottomLine) {
                inflated.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            }
        }

        if (StringHelper.hasText(data.switchText)) {
            SwitchCompat checkBox = (SwitchCompat) view.findViewById(R.id.switcher);
            if (data.switchStyle != -1) checkBox.setTextAppearance(getActivity(), data.switchStyle);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(data.switchText);
            // The listener is attached after setChecked, so setting the first state does not fire
            // it.
            checkBox.setChecked(data.isSwitchOn);
            checkBox.setOnCheckedChangeListener(data.switchChanged);
        }

        if (StringHelper.hasText(data.positiveButton)) {
            Button buttonPositive = (Button) view.findViewById(R.id.buttonDialogPositive);
            buttonPositive.setVisibility(View.VISIBLE);
            buttonPositive.setText(data.positiveButton);
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PositiveClicked();
                }
            });
            // buttonStyle is shared by both buttons.
            if (data.buttonStyle != -1)
                buttonPositive.setTextAppearance(getActivity(), data.buttonStyle);
        }

        if (StringHelper.hasText(data.negativeButton)) {
            Button buttonNegative = (Button) view.findViewById(R.id.buttonDialogNegative);
            buttonNegative.setVisibility(View.VISIBLE);
            buttonNegative.setText(data.negativeButton);
            buttonNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NegativeClicked();
                }
            });
            if (data.buttonStyle != -1)
                buttonNegative.setTextAppearance(getActivity(), data.buttonStyle);
        }



        if (data.showcaseTarget != null) {
            showcaseView = new ShowcaseView.Builder(getActivity(), true)
                    .setTarget(new ViewTarget(data.showcaseTarget))
                    .setStyle(R.style.CustomShowcaseTheme)
                    .build();
            showcaseView.hideButton();
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // showcaseView is created under the same check in onCreateView.
        if (data.showcaseTarget != null) {
            showcaseView.hide();
            showcaseView.requestLayout();
        }

        // Skipped after a button click, whose own callback reports the close.
        if (!isActionDone && data.listener != null) {
            data.listener.onDismiss(dialog);
        }
    }

    public void PositiveClicked() {
        // The flag is set before dismiss() so the onDismiss callback, whenever it runs, skips
        // listener.onDismiss.
        isActionDone = true;
        this.dismiss();
        if (data.listener != null) data.listener.onPositiveClicked();
    }

    public void NegativeClicked() {
        // Same order as PositiveClicked, ending in onNegativeClicked.
        isActionDone = true;
        this.dismiss();
        if (data.listener != null) data.listener.onNegativeClicked();
    }

    /**
     * The listener gets one call per close: a button's callback, or onDismiss for outside touches,
     * back presses, list clicks and other dismiss calls.
     */
    public interface DialogEventListener {
        void onDismiss(DialogInterface dialog);

        void onPositiveClicked();

        void onNegativeClicked();
    }

    /**
     * Called once while the view is built.
     */
    public interface DialogCustomViewListener {
        void onCustomViewReady(View v);
    }

}
