/*
 * Holds every option of a CustomDialogFragment, set through chained setters that each assign one
 * field and return this. The fields are package-private, and CustomDialogFragment reads them
 * directly while building the window and view. In int options -1 marks the value as unset, and
 * null or empty text hides its section. Window size and placement come in three groups, and the
 * fragment picks one by device kind and orientation.
 */
package de.mellalor.basic.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import de.mellalor.basic.views.RecyclerViewComplete;

import java.io.Serializable;
import java.util.List;

/**
 * T is the item type of list. The setters return the raw DialogData, so later in a chain list()
 * takes any List unchecked.
 */
public class DialogData<T extends RecyclerViewComplete.LayoutConverter> implements Serializable {

    String title;
    /**
     * Text appearance style ids; -1 keeps the layout's own look.
     */
    int titleStyle = -1;
    int buttonStyle = -1;
    String message;

    String positiveButton;
    String negativeButton;
    /**
     * Gets button clicks and all other closes; may be null.
     */
    CustomDialogFragment.DialogEventListener listener;
    /**
     * When set, the window is not dimmed and a showcase highlight is drawn on this view.
     */
    View showcaseTarget;

    /**
     * The list section shows only for a non-null, non-empty list.
     */
    List<T> list;
    /**
     * Row layout handed to RecyclerViewComplete; needed whenever list is set.
     */
    int layoutIdListItem = -1;
    /**
     * Must be set along with list, since each row click calls it.
     */
    RecyclerViewComplete.ListItemClick listItemClick;
    /**
     * By default a row click closes the dialog.
     */
    boolean dismissListAfterClick = true;
    boolean hideBottomLine = false;

    /**
     * The switch shows only when this text is non-empty, starting in the state given by
     * isSwitchOn.
     */
    String switchText;
    boolean isSwitchOn;
    int switchStyle = -1;
    CompoundButton.OnCheckedChangeListener switchChanged;

    /**
     * Layout for an extra section; -1 means none, and any other value also needs
     * customViewListener.
     */
    int customViewId = -1;
    CustomDialogFragment.DialogCustomViewListener customViewListener;

    // default dialog window
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Sizes in px or LayoutParams constants, used when DisplayInfo.isTablet() is false. A left or
     * top of -1 keeps the window's x or y.
     */
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    int gravity = Gravity.CENTER;
    int left = -1;
    int top = -1;

    // tablet landscape
    int widthTabletLandscape = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Used on tablets in landscape, with the same -1 rule for left and top.
     */
    int heightTabletLandscape = ViewGroup.LayoutParams.WRAP_CONTENT;
    int gravityTabletLandscape = Gravity.CENTER;
    int leftTabletLandscape = -1;
    int topTabletLandscape = -1;

    // tablet portrait
    int widthTabletPortrait = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Used on tablets in portrait, with the same -1 rule.
     */
    int heightTabletPortrait = ViewGroup.LayoutParams.WRAP_CONTENT;
    int gravityTabletPortrait = Gravity.CENTER;
    int leftTabletPortrait = -1;
    int topTabletPortrait = -1;

    public DialogData title(String title) {
        this.title = title;
        return this;
    }

    public DialogData titleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
        return this;
    }

    public DialogData switchStyle(int switchStyle) {
        this.switchStyle = switchStyle;
        return this;
    }

    public DialogData isSwitchOn(boolean isSwitchOn) {
        this.isSwitchOn = isSwitchOn;
        return this;
    }

    public DialogData switchChanged(CompoundButton.OnCheckedChangeListener switchChanged) {
        this.switchChanged = switchChanged;
        return this;
    }

    public DialogData switchText(String switchText) {
        this.switchText = switchText;
        return this;
    }

    /**
     * An empty list hides the section just as null does.
     */
    public DialogData list(List<T> list) {
        this.list = list;
        return this;
    }

    /**
     * False keeps the dialog open, so rows can be clicked repeatedly while their check boxes
     * toggle.
     */
    public DialogData dismissListAfterClick(boolean value) {
        this.dismissListAfterClick = value;
        return this;
    }

    public DialogData layoutIdListItem(int layoutId) {
        this.layoutIdListItem = layoutId;
        return this;
    }

    public DialogData listItemClick(RecyclerViewComplete.ListItemClick listener) {
        this.listItemClick = listener;
        return this;
    }

    /**
     * Null gives a normal dimmed dialog without a highlight.
     */
    public DialogData showcaseTarget(View v) {
        this.showcaseTarget = v;
        return this;
    }

    public DialogData listener(CustomDialogFragment.DialogEventListener listener) {
        this.listener = listener;
        return this;
    }

    public DialogData negativeButton(String text) {
        this.negativeButton = text;
        return this;
    }

    public DialogData positiveButton(String text) {
        this.positiveButton = text;
        return this;
    }

    public DialogData buttonStyle(int style) {
        this.buttonStyle = style;
        return this;
    }

    public DialogData message(String message) {
        this.message = message;
        return this;
    }

    /**
     * Has an effect only when the list section is shown.
     */
    public DialogData hideBottomListLine(boolean bottomLine) {
        this.hideBottomLine = bottomLine;
        return this;
    }

    /**
     * Any value other than -1 also requires customViewListener.
     */
    public DialogData customViewId(int customViewId) {
        this.customViewId = customViewId;
        return this;
    }

    public DialogData customViewListener(CustomDialogFragment.DialogCustomViewListener customViewListener) {
        this.customViewListener = customViewListener;
        return this;
    }

    /**
     * Phones only; tablets read the TabletLandscape or TabletPortrait values instead.
     */
    public DialogData width(int width) {
        this.width = width;
        return this;
    }

    public DialogData height(int height) {
        this.height = height;
        return this;
    }

    public DialogData gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * -1, the default, keeps the window's own x offset; any other value sets it in px.
     */
    public DialogData left(int left) {
        this.left = left;
        return this;
    }

    public DialogData top(int top) {
        this.top = top;
        return this;
    }

    /**
     * The tablet setters mirror the phone ones and leave the phone values unchanged.
     */
    public DialogData widthTabletLandscape(int widthTabletLandscape) {
        this.widthTabletLandscape = widthTabletLandscape;
        return this;
    }

    public DialogData heightTabletLandscape(int heightTabletLandscape) {
        this.heightTabletLandscape = heightTabletLandscape;
        return this;
    }

    public DialogData gravityTabletLandscape(int gravityTabletLandscape) {
        this.gravityTabletLandscape = gravityTabletLandscape;
        return this;
    }

    public DialogData leftTabletLandscape(int leftTabletLandscape) {
        this.leftTabletLandscape = leftTabletLandscape;
        return this;
    }

    public DialogData topTabletLandscape(int topTabletLandscape) {
        this.topTabletLandscape = topTabletLandscape;
        return this;
    }

    public DialogData widthTabletPortrait(int widthTabletPortrait) {
        this.widthTabletPortrait = widthTabletPortrait;
        return this;
    }

    public DialogData heightTabletPortrait(int heightTabletPortrait) {
        this.heightTabletPortrait = heightTabletPortrait;
        return this;
    }

    public DialogData gravityTabletPortrait(int gravityTabletPortrait) {
        this.gravityTabletPortrait = gravityTabletPortrait;
        return this;
    }

    public DialogData leftTabletPortrait(int leftTabletPortrait) {
        this.leftTabletPortrait = leftTabletPortrait;
        return this;
    }

    public DialogData topTabletPortrait(int topTabletPortrait) {
        this.topTabletPortrait = topTabletPortrait;
        return this;
    }
}
