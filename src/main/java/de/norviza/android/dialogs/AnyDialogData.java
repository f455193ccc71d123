package de.norviza.android.dialogs;

import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton.OnCheckedChangeListener;

import de.norviza.android.dialogs.CustomDialogFragment.DialogCustomViewListener;
import de.norviza.android.dialogs.CustomDialogFragment.DialogEventListener;
import de.norviza.android.dialogs.CustomDialogFragment.UserCancelListener;

import java.io.Serializable;

/**
 * Fluent builder for dialog settings: every setter returns this cast to T, so a subclass's own
 * setters stay reachable in a chain. Unset ints hold -1 as "not set", except right, which uses
 * Integer.MIN_VALUE.
 */
public class AnyDialogData<T extends AnyDialogData<T>> implements Serializable {
    boolean isSwitchOn;
    String negativeButton;
    int negativeButtonStyle = -1;
    String positiveButton;
    int positiveButtonStyle = -1;
    int buttonStyle = -1;
    String switchText;

    int switchStyle = -1;
    int titleStyle = -1;
    String title;

    int customViewId = -1;
    DialogCustomViewListener customViewListener;

    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    int gravity = Gravity.CENTER;

    /**
     * -1 means "leave the window's x/y alone"; an offset of exactly -1 therefore cannot be
     * requested.
     */
    int left = -1;
    int top = -1;
    /**
     * Integer.MIN_VALUE means no relative position. Any other value switches the fragment to the
     * ContextDialog theme and to placement by measured width in CustomDialogView.onMeasure.
     */
    int right = Integer.MIN_VALUE;
    View showcaseTarget;

    int widthTabletLandscape = ViewGroup.LayoutParams.WRAP_CONTENT;
    int heightTabletLandscape = ViewGroup.LayoutParams.WRAP_CONTENT;
    int gravityTabletLandscape = Gravity.CENTER;
    int leftTabletLandscape = -1;
    int topTabletLandscape = -1;

    int widthTabletPortrait = ViewGroup.LayoutParams.WRAP_CONTENT;
    int heightTabletPortrait = ViewGroup.LayoutParams.WRAP_CONTENT;
    int gravityTabletPortrait = Gravity.CENTER;
    int leftTabletPortrait = -1;
    int topTabletPortrait = -1;

    OnCheckedChangeListener switchChanged;
    CharSequence message;

    DialogEventListener listener;
    UserCancelListener cancelListener;
    /**
     * Null means not set. Relative-position dialogs treat null as true, all other dialogs treat
     * null as false.
     */
    Boolean cancelOnTouchOutside=null;

    protected AnyDialogData() {
    }

    /**
     * Copy constructor that takes every field across, including listeners and the showcase view,
     * which end up shared by both objects. A null source leaves all defaults in place.
     */
    protected AnyDialogData(AnyDialogData<?> other) {
        if (other == null) return;
        buttonStyle = other.buttonStyle;
        cancelListener = other.cancelListener;
        cancelOnTouchOutside = other.cancelOnTouchOutside;
        customViewId = other.customViewId;
        customViewListener = other.customViewListener;
        gravity = other.gravity;
        gravityTabletLandscape = other.gravityTabletLandscape;
        gravityTabletPortrait = other.gravityTabletPortrait;
        height = other.height;
        heightTabletLandscape = other.heightTabletLandscape;
        heightTabletPortrait = other.heightTabletPortrait;
        isSwitchOn = other.isSwitchOn;
        left = other.left;
        leftTabletLandscape = other.leftTabletLandscape;
        leftTabletPortrait = other.leftTabletPortrait;
        listener = other.listener;
        message = other.message;
        negativeButton = other.negativeButton;
        positiveButton = other.positiveButton;
        negativeButtonStyle = other.negativeButtonStyle;
        positiveButtonStyle = other.positiveButtonStyle;
        right = other.right;
        showcaseTarget = other.showcaseTarget;
        switchChanged = other.switchChanged;
        switchStyle = other.switchStyle;
        switchText = other.switchText;
        title = other.title;
        titleStyle = other.titleStyle;
        top = other.top;
        topTabletLandscape = other.topTabletLandscape;
        topTabletPortrait = other.topTabletPortrait;
        width = other.width;
        widthTabletLandscape = other.widthTabletLandscape;
        widthTabletPortrait = other.widthTabletPortrait;
    }

    /**
     * Sets whether touching outside the borders of the dialog cancels it.
     */
    public T withCancelOnTouchOutside(Boolean val) {
        this.cancelOnTouchOutside = val;
        // Unchecked cast; it only holds when T is the concrete subclass actually being built.
        return (T) this;
    }

    /**
     * Sets the title of the dialog. If the title is empty or null, the title will be invisible and
     * its gravity will not matter.
     */
    public T title(String title) {
        this.title = title;
        return (T) this;
    }

    /**
     * Sets the R.style idref for title. If called, this takes precedence of default-title
     * properties!
     */
    public T titleStyle(int titleStyleRef) {
        this.titleStyle = titleStyleRef;
        return (T) this;
    }

    /**
     * Sets the R.style idref for switch title. If called, this takes precedence of default-title
     * properties!
     */
    public T switchStyle(int switchStyleRef) {
        this.switchStyle = switchStyleRef;
        return (T) this;
    }

    /**
     * The callback will be notified, if the user presses the Back-button
     */
    public T cancelListener(UserCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return (T) this;
    }

    /**
     * Determines whether the switch is initially checked
     *
     * @param isSwitchOn
     */
    public T isSwitchOn(boolean isSwitchOn) {
        this.isSwitchOn = isSwitchOn;
        return (T) this;
    }

    public T switchChanged(OnCheckedChangeListener switchChanged) {
        this.switchChanged = switchChanged;
        return (T) this;
    }

    public T switchText(String switchText) {
        this.switchText = switchText;
        return (T) this;
    }

    /**
     * A non-null target adds a showcase overlay and sets the window dim to zero.
     */
    public T showcaseTarget(View forView) {
        this.showcaseTarget = forView;
        return (T) this;
    }

    /**
     * This listener is informed when the dialog will close (by negative-button, positive-button, or
     * clicking outside).
     */
    public T listener(DialogEventListener listener) {
        this.listener = listener;
        return (T) this;
    }

    /**
     * Sets the text in the button, and enables it.
     */
    public T negativeButton(String text) {
        this.negativeButton = text;
        return (T) this;
    }

    /**
     * Sets the text in the button, and enables it.
     */
    public T positiveButton(String text) {
        this.positiveButton = text;
        return (T) this;
    }

    /**
     * Sets the positive button's style
     *
     * @param styleID R.style parameter
     */
    public T positiveButtonStyle(@StyleRes int styleID) {
        this.positiveButtonStyle = styleID;
        return (T) this;
    }

    /**
     * Sets the negative button's style
     *
     * @param styleID R.style parameter
     */
    public T negativeButtonStyle(@StyleRes int styleID) {
        this.negativeButtonStyle = styleID;
        return (T) this;
    }

    /**
     * Sets the style of both buttons, used when no button-specific style is set
     *
     * @param styleRef R.style idref
     */
    public T buttonStyle(int styleRef) {
        this.buttonStyle = styleRef;
        return (T) this;
    }

    /**
     * With this method, you can set a simple text message in the dialog.
     */
    public T message(CharSequence str) {
        this.message = str;
        return (T) this;
    }

    /**
     * Sets the layout in the custom-area
     */
    public T customViewId(int id) {
        // The listener set by customViewListener is called without a null check once this id is
        // not -1, so the two should be set together.
        this.customViewId = id;
        return (T) this;
    }

    /**
     * Called when the viewId has been inflated.
     */
    public T customViewListener(DialogCustomViewListener listener) {
        this.customViewListener = listener;
        return (T) this;
    }

    /**
     * Sets the width of this dialog. It can be any positive value or ViewGroup.LayoutParams.WRAP_CONTENT
     * =-2,
     * ViewGroup.LayoutParams.MATCH_PARENT = -1. By default, ViewGroup.LayoutParams.WRAP_CONTENT
     *
     * @see ViewGroup#LayoutParams
     */
    public T width(int val) {
        this.width = val;
        return (T) this;
    }

    /**
     * Sets the height of this dialog. It can be any positive value or ViewGroup.LayoutParams.WRAP_CONTENT
     * =-2,
     * ViewGroup.LayoutParams.MATCH_PARENT = -1. By default, ViewGroup.LayoutParams.WRAP_CONTENT
     *
     * @see ViewGroup#LayoutParams
     */
    public T height(int val) {
        this.height = val;
        return (T) this;
    }

    /**
     * Sets the gravity of this dialog. See {@link Gravity} for a list of values. By default:
     * {@link Gravity#CENTER}
     */
    public T gravity(int val) {
        this.gravity = val;
        return (T) this;
    }

    /**
     * Sets the X-Offset position of this dialog.
     */
    public T left(int val) {
        this.left = val;
        return (T) this;
    }

    /**
     * Sets the y-Offset position of this dialog.
     */
    public T top(int val) {
        this.top = val;
        return (T) this;
    }

    /**
     * Sets both top and right offset from the given view's position, so the dialog is placed at that view.
     * A null view clears the relative position. You mustn't use any other position-method
     * in combination.
     * <p>
     * Note that this does NOT move the dialog so that it won't expand past the right screen edge.
     *
     * @param margin margin between top of dialog and view.
     */
    public T withRelativePosition(View relativeTo, int margin) {
        // A null view only clears right; top and left keep whatever values they had.
        if (relativeTo == null) {
            this.right = Integer.MIN_VALUE;
            return (T) this;
        }
        // Clears left so a position set earlier through left() cannot shift the window on top of
        // the relative one.
        this.left = -1;
        int[] xy = new int[2];

        // The root's content view provides the origin, so both offsets are relative to the content
        // area and not the window.
        View content = relativeTo.getRootView().findViewById(android.R.id.content);
        // This screen position is overwritten by getLocationInWindow below, so only window
        // coordinates are used.
        relativeTo.getLocationOnScreen(xy);

        int[] contentXY = new int[2];
        content.getLocationInWindow(contentXY);
        relativeTo.getLocationInWindow(xy);

        int x = xy[0];
        int y = xy[1];

        this.top = y - margin - contentXY[1];
        // right is the view's right edge plus margin. Example: x=100, width=50, margin=8, content
        // x=0 gives right=158, and onMeasure later subtracts the dialog width from that.
        this.right = x + relativeTo.getWidth() + margin - contentXY[0];


        return (T) this;
    }


    // ---------------------------------------
    // Tablet size mods


    /**
     * This is like {@linkplain #width} but this is only used when the app is running on tablet in
     * landscape.
     */
    public T widthTabletLandscape(int val) {
        widthTabletLandscape = val;
        return (T) this;
    }

    /**
     * This is like {@linkplain #height} but this is only used when the app is running on tablet in
     * landscape.
     */
    public T heightTabletLandscape(int val) {
        heightTabletLandscape = val;
        return (T) this;
    }

    /**
     * This is like {@linkplain #gravity} but this is only used when the app is running on tablet in
     * landscape.
     */
    public T gravityTabletLandscape(int val) {
        gravityTabletLandscape = val;
        return (T) this;
    }

    /**
     * This is like {@linkplain #left} but this is only used when the app is running on tablet in
     * landscape.
     */
    public T leftTabletLandscape(int val) {
        leftTabletLandscape = val;
        return (T) this;
    }

    /**
     * This is like {@linkplain #top} but this is only used when the app is running on
     * tablet in
     * landscape.
     */
    public T topTabletLandscape(int val) {
        topTabletLandscape = val;
        return (T) this;
    }

    /**
     * This is like {@linkplain #width} but this is only used when the app is running on tablet in
     * portrait.
     */
    public T widthTabletPortrait(int val) {
        widthTabletPortrait = val;
        return (T) this;
    }

    /**
     * This is like {@linkplain #height} but this is only used when the app is running on tablet in
     * portrait.
     */
    public T heightTabletPortrait(int val) {
        heightTabletPortrait = val;
        return (T) this;
    }

    /**
     * This is like {@linkplain #gravity} but this is only used when the app is running on tablet in
     * portrait.
     */
    public T gravityTabletPortrait(int val) {
        gravityTabletPortrait = val;
        return (T) this;
    }

    /**
     * This is like {@linkplain #left} but this is only used when the app is running on tablet in
     * portrait.
     */
    public T leftTabletPortrait(int val) {
        leftTabletPortrait = val;
        return (T) this;
    }

    /**
     * This is like {@linkplain #top} but this is only used when the app is running on
     * tablet in
     * portrait.
     */
    public T topTabletPortrait(int val) {
        topTabletPortrait = val;
        return (T) this;
    }

    // ---------------------------------------
}
