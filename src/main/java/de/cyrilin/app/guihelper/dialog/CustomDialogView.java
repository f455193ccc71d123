/*
 * Builds the content of a CustomDialogFragment's dialog from an AnyDialogData: title, message,
 * optional custom layout, optional list, switch, up to two buttons and an optional showcase
 * overlay. The fragment creates its Dialog first, because the constructor reads that dialog's
 * window, and then uses this view as the dialog content. Button clicks and dismissing list clicks
 * set isActionDone before calling dismiss, and only then does dismiss report onDismiss and close
 * the fragment. When data.right is set, onMeasure repositions the window so its right edge stays
 * at that x.
 */
package de.cyrilin.app.guihelper.dialog;

import android.annotation.SuppressLint;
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
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import de.cyrilin.app.androidlog.Log;
import de.cyrilin.app.commons.tools.DeviceInfo;
import de.norviza.android.libraries.utilities.StringFormatTool;
import de.cyrilin.app.guihelper.R;
import de.cyrilin.app.guihelper.views.RecyclerViewComplete;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class CustomDialogView<T extends RecyclerViewComplete.LayoutConverter<FragmentActivity>> extends FrameLayout implements DialogInterface {

    public static final String TAG = "CustomDialogView";
    /**
     * Set by a button click or a dismissing list click. The fragment's Dialog checks it so that
     * onDismiss is reported once, either here or by the Dialog itself.
     */
    public boolean isActionDone = false;
    public final Window window;
    public AnyDialogData<?> data;
    public final View view;
    public final CustomDialogFragment<?> fragment;
    public ShowcaseView showcaseView;

    public CustomDialogView(FragmentActivity context, AnyDialogData<?> data, CustomDialogFragment<?> dialogFragment) {
        super(context);
        this.data = data;
        this.fragment = dialogFragment;
        // Needs dialogFragment.dialog to exist already, which holds because the fragment builds
        // this view right after creating its Dialog.
        window = dialogFragment.dialog.getWindow();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.custom_dialog_view, null, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        // The same params object goes to the inner view and to this frame. When the fragment sets
        // width and height on this view's params, the inner view changes too.
        setLayoutParams(layoutParams);
        addView(view);
        final TextView tvTitle = view
                .findViewById(R.id.textViewTitle);
        // The title row shows only for text that hasText accepts; otherwise GONE removes it from
        // the layout.
        if (StringFormatTool.hasText(data.title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(data.title);
            if (data.titleStyle != -1) {
                //noinspection deprecation
                tvTitle.setTextAppearance(context, data.titleStyle);
            }
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        LinearLayout customArea = view.findViewById(R.id.customArea);
        if (data.message != null && data.message.length() > 0) {
            // The message, custom layout and list are appended to customArea in that order, so
            // they stack from top to bottom.
            View dialogAlert = inflater.inflate(R.layout.dialog_alert, customArea);
            TextView textViewMessage = dialogAlert.findViewById(R.id.textViewMessage);
            textViewMessage.setText(data.message);
        }
        // inserting a custom view like a webview for instance into the dialog
        if (data.customViewId != -1) {
            inflater.inflate(data.customViewId, customArea);
        }

        if(data instanceof DialogData.WithList){
            DialogData.WithList listData = (DialogData.WithList)data;
            renderList(inflater, context, listData, customArea);
        }

        // The switch shows only when switchText is set. Its listener is attached after setChecked,
        // so setting the initial state does not fire it.
        if (StringFormatTool.hasText(data.switchText)) {
            SwitchCompat switcher = view.findViewById(R.id.switcher);
            if (data.switchStyle != -1) {
                //noinspection deprecation
                switcher.setTextAppearance(context, data.switchStyle);
            }
            switcher.setVisibility(View.VISIBLE);
            switcher.setText(data.switchText);
            switcher.setChecked(data.isSwitchOn);
            switcher.setOnCheckedChangeListener(data.switchChanged);
        }

        // pad the shorter button text to the length of the longer one
        String positiveButton = data.positiveButton;
        String negativeButton = data.negativeButton;
        boolean positiveButtonVisible = StringFormatTool.hasText(positiveButton);
        boolean negativeButtonVisible = StringFormatTool.hasText(data.negativeButton);
        // Gives both buttons equal text lengths. With "OK" and "Cancel", the shorter "OK" is
        // padded to 6 characters as "  OK  ", while equal lengths need no padding.
        if (positiveButtonVisible && negativeButtonVisible) {
            if (positiveButton.length() < negativeButton.length()) {
                positiveButton = padUniformlyWithSpaces(positiveButton, negativeButton.length());
            } else if (positiveButton.length() > negativeButton.length()) {
                negativeButton = padUniformlyWithSpaces(negativeButton, positiveButton.length());
            }
        }

        // positive button
        boolean iButtonVisible = false;
        final AppCompatButton positiveButtonView = view
                .findViewById(R.id.buttonDialogPositive2);
        if (positiveButtonVisible) {
            // Uniform auto-size lets the text size scale to fit the button's bounds.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(positiveButtonView,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            iButtonVisible = true;
            positiveButtonView.setVisibility(View.VISIBLE);
            positiveButtonView.setText(positiveButton);
            positiveButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveClicked();
                }
            });
            // A button-specific style wins, buttonStyle is the fallback, and when both are -1 the
            // layout's style stays.
            if (data.positiveButtonStyle != -1) {
                //noinspection deprecation
                positiveButtonView.setTextAppearance(context, data.positiveButtonStyle);
            } else if (data.buttonStyle != -1) {
                //noinspection deprecation
                positiveButtonView.setTextAppearance(context, data.buttonStyle);
            }
        } else {
            positiveButtonView.setVisibility(View.GONE);
        }

        // negative Button
        final AppCompatButton negativeButtonView = view
                .findViewById(R.id.buttonDialogNegative2);
        if (negativeButtonVisible) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(negativeButtonView,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            iButtonVisible = true;
            negativeButtonView.setVisibility(View.VISIBLE);
            negativeButtonView.setText(negativeButton);
            negativeButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeClicked();
                }
            });
            if (data.negativeButtonStyle != -1) {
                //noinspection deprecation
                negativeButtonView.setTextAppearance(context, data.negativeButtonStyle);
            } else if (data.buttonStyle != -1) {
                //noinspection deprecation
                negativeButtonView.setTextAppearance(context, data.buttonStyle);
            }
        } else {
            negativeButtonView.setVisibility(View.GONE);
        }
        // With neither button visible, the whole button row is removed so no empty strip remains.
        if (!iButtonVisible) {
            view.findViewById(R.id.area_buttons).setVisibility(View.GONE);
        }
        if(data.showcaseTarget != null){
            showcaseView = new ShowcaseView.Builder(context, true)
            .setTarget(new ViewTarget(data.showcaseTarget))
            .setStyle(R.style.CustomShowcaseTheme)
            .build();
            showcaseView.hideButton();
        }
    }

    /**
     * Centers s within length characters by padding the right side first, then the left. For "Yes"
     * to 6 there are 3 spaces and half is 1, so the first format widens to 5 as "Yes  " and the
     * second right-aligns to 6 as " Yes  ". An odd space therefore goes to the right, and callers
     * here pass only a greater length.
     */
    public static String padUniformlyWithSpaces(String s, int length) {
        int spacesToAdd = length - s.length();
        int halfspaceToAdd = spacesToAdd / 2;
        String paddedString = String.format("%1$-" + (spacesToAdd - halfspaceToAdd + s.length()) + "s", s);
        return String.format("%1$" + (halfspaceToAdd + paddedString.length()) + "s", paddedString);
    }

    /**
     * isActionDone is set first so that the dismiss below reports onDismiss and closes the
     * fragment. The Dialog's own dismiss override then skips its report.
     */
    public void negativeClicked() {
        this.isActionDone = true;
        if (data.listener != null) data.listener.onNegativeClicked();

        dismiss();
    }

    /**
     * Same order as negativeClicked, with onPositiveClicked as the listener call.
     */
    public void positiveClicked() {
        this.isActionDone = true;
        if (data.listener != null) data.listener.onPositiveClicked();

        dismiss();
    }

    /**
     * Cancel behaves as dismiss, so it closes nothing unless an action was done.
     */
    @Override
    public void cancel() {
        dismiss();
    }

    /**
     * Always hides the overlay. Only after a button click or a dismissing list click does it
     * report onDismiss, with this view as the DialogInterface, and remove the fragment while
     * allowing state loss. The Dialog's override calls this for other dismissals only to hide the
     * overlay.
     */
    @Override
    public void dismiss() {
        if(showcaseView != null){
            showcaseView.hide();
            showcaseView.requestLayout();
        }
        if (isActionDone) {
            if (data.listener != null) data.listener.onDismiss(this);
            fragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.debug(TAG, "measuring ", MeasureSpec.toString(widthMeasureSpec), getMeasuredWidth());

        // Right-anchored placement sets x to right minus the measured width, clamped to 0. For
        // example, right 400 with content 250 wide gives x 150, while content 500 wide gives x 0.
        // y is data.top, so its default of -1 is clamped to 0, and LEFT + TOP equals their bitwise
        // OR because the flags share no bits.
        if (data.right > Integer.MIN_VALUE) {
            int width = getMeasuredWidth();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            int x = data.right - width;
            x = Math.max(0, x);
            int y = data.top;
            layoutParams.x = x;
            layoutParams.y = Math.max(0, y);
            window.setGravity(Gravity.LEFT + Gravity.TOP);
            window.setAttributes(layoutParams);
        }
    }

    /**
     * This T shadows the class parameter. A ListProvider's list is shown at once. Any other
     * provider fills an initially empty list through its callback while a progress view shows.
     */
    public final <T extends RecyclerViewComplete.LayoutConverter<Activity>> void renderList(LayoutInflater inflater,
                                                         Activity context,
                                                         final DialogData.WithList<T> listData,
                                                         LinearLayout customArea){
        if(listData != null){
            // With customArea as root, the layout is attached and customArea itself is returned,
            // so the lookups below search the whole area.
            View listView = inflater.inflate(R.layout.dialog_list, customArea);
            final RecyclerView recyclerView = listView.findViewById(R.id.recycler_view);
            // Posted so it runs after layout, when the list's height is known. If that height plus
            // a 150 dp margin exceeds the screen, the list is capped at screen height minus the
            // margin. For example, a 2000 px screen with a 450 px margin and a 1700 px list gives
            // a 1550 px list.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // if the list is longer than the screen, limit it to a fixed height
                    int currentHeight = recyclerView.getHeight();
                    int margin = DeviceInfo.dpToPx(150);
                    int screenHeight = DeviceInfo.getHeight();
                    if(currentHeight + margin > screenHeight){
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                screenHeight-margin);
                        recyclerView.setLayoutParams(params);
                        recyclerView.requestLayout();
                    }
                }
            });
            RecyclerViewComplete.RecyclerViewData<Activity> recyclerViewData = new RecyclerViewComplete.RecyclerViewData<>(
                    context, new LinearLayoutManager(context), listData.layoutIdListItem);
            // Runs the caller's click first, then flips each CheckBox that is a direct child of
            // the row. Unless dismissListAfterClick is false, it then closes the dialog as a
            // completed action. That reports onDismiss but neither button callback.
            final RecyclerViewComplete.ListItemClick<T> listViewClick = new RecyclerViewComplete.ListItemClick<T>() {
                @Override
                public void onClick(View view, int position, T data) {
                    if(listData.listItemClick != null){
                        listData.listItemClick.onClick(view, position, data);
                    }
                    if(view instanceof ViewGroup){
                        // toggle checkboxes when the list item is clicked
                        ViewGroup viewGroup = (ViewGroup) view;
                        for(int i=0; i<viewGroup.getChildCount();i++){
                            View viewChild = viewGroup.getChildAt(i);
                            if(viewChild instanceof CheckBox){
                                CheckBox checkBox = (CheckBox)viewChild;
                                checkBox.setChecked(!checkBox.isChecked());
                            }

                        }
                    }
                    if(listData.dismissListAfterClick){
                        isActionDone = true;
                        CustomDialogView.this.dismiss();
                    }
                }
            };

            if(listData.provider instanceof DialogData.WithList.ListProvider){
                List<T> list = DialogData.WithList.ListProvider.class.cast(listData.provider).list;
                RecyclerViewComplete.inflate(recyclerView, list, recyclerViewData, listViewClick);
            } else {
                final List<T> list = new ArrayList<>();
                // Looked up from this view; the progress view is optional, and null skips it.
                final View progressBar = findViewById(R.id.dialog_list_progress);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                recyclerView.setVisibility(View.GONE);
                final RecyclerViewComplete.BasicListAdapter<T, Activity> listAdapter = RecyclerViewComplete.inflate(recyclerView,
                        list /* initially empty list */, recyclerViewData, listViewClick);
                listData.provider.registerUpdatedCallback(new DialogData.DatasetProvider.UpdatedCallback<T>() {
                    @Override
                    public void changeDataset(final Iterable<T> updatedData) {
                        // getHandler() is null while the view is not attached, and that update is
                        // then dropped. Otherwise the refill is posted to run on the UI thread.
                        Handler handler = getHandler();
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The same list object passed to inflate is refilled in place,
                                    // and null data leaves it empty. After notifyDataSetChanged
                                    // the spinner is hidden and the list shown.
                                    list.clear();
                                    if (updatedData != null) {
                                        for (T d : updatedData) {
                                            list.add(d);
                                        }
                                    }
                                    listAdapter.notifyDataSetChanged();
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });

            }

            // INVISIBLE hides the divider but keeps its space, unlike GONE.
            if(listData.hideBottomLine){
                listView.findViewById(R.id.bottom_line).setVisibility(View.INVISIBLE);
            }
            if(listData.hideUpperLine){
                listView.findViewById(R.id.upper_line).setVisibility(View.INVISIBLE);
            }
        }
    }
}
