/*
 * Holds the settings for one dialog: texts, style ids, sizes and positions per device form, and
 * callbacks. Fluent setters return the subclass type T, so calls can be chained. A copy
 * constructor duplicates another instance. Sentinel values (-1, Integer.MIN_VALUE, null) mean "not
 * set", and CustomDialogFragment reads them to decide window style, gravity, offsets and cancel
 * behaviour.
 */
package de.norviza.android.libraries.utilities;

import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class AnyDialogData<T extends AnyDialogData<T>> implements Serializable {

    public int titleStyle = -1;
    public int buttonStyle = -1;
    public int positiveButtonStyle = -1;
    public int negativeButtonStyle = -1;
    public int switchStyle = -1;
    public int customViewId = -1;
    public int width = LayoutParams.WRAP_CONTENT;
    public int height = LayoutParams.WRAP_CONTENT;
    public int gravity = Gravity.CENTER;
    /**
     * When -1, the window's x offset is left alone; any other value is applied on phones, and only
     * when right is Integer.MIN_VALUE. top works the same way for y.
     */
    public int left = -1;
    public int top = -1;
    /**
     * Integer.MIN_VALUE keeps the phone and tablet branches in CustomDialogFragment. Any other
     * value makes that fragment use the ContextDialog theme and plain gravity, and ignore left and
     * top.
     */
    public int right = Integer.MIN_VALUE;
    /**
     * These tablet fields apply only when right is Integer.MIN_VALUE; DeviceInfo.isInLandscape
     * picks the landscape or the portrait set.
     */
    public int widthTabletLandscape = LayoutParams.WRAP_CONTENT;
    public int heightTabletLandscape = LayoutParams.WRAP_CONTENT;
    public int gravityTabletLandscape = Gravity.CENTER;
    public int leftTabletLandscape = -1;
    public int topTabletLandscape = -1;
    public int widthTabletPortrait = LayoutParams.WRAP_CONTENT;
    public int heightTabletPortrait = LayoutParams.WRAP_CONTENT;
    public int gravityTabletPortrait = Gravity.CENTER;
    public int leftTabletPortrait = -1;
    public int topTabletPortrait = -1;

    /**
     * Null means "default". In CustomDialogFragment, null disables cancel-on-outside while right
     * is Integer.MIN_VALUE, and enables it otherwise.
     */
    public Boolean cancelOnTouchOutside = null;

    public CharSequence message;
    public Spanned spannedMessage;
    public String negativeButton;
    public String positiveButton;
    public String switchText;
    public String title;
    public boolean isSwitchOn;
    /**
     * When set, CustomDialogFragment sets the window's dim amount to 0.
     */
    public View showcaseTarget;

    public CustomDialogFragment.DialogEventListener listener;
    public CompoundButton.OnCheckedChangeListener switchChanged;

    public AnyDialogData() {}

    /**
     * Copies all 33 fields by reference, so listeners, views and texts are shared with the source.
     * A null source leaves every default in place.
     */
    public AnyDialogData(AnyDialogData<?> data) {
        if (data == null) return;

        buttonStyle = data.buttonStyle;
        cancelOnTouchOutside = data.cancelOnTouchOutside;
        customViewId = data.customViewId;
        gravity = data.gravity;
        gravityTabletLandscape = data.gravityTabletLandscape;
        gravityTabletPortrait = data.gravityTabletPortrait;
        height = data.height;
        heightTabletLandscape = data.heightTabletLandscape;
        heightTabletPortrait = data.heightTabletPortrait;
        isSwitchOn = data.isSwitchOn;
        left = data.left;
        leftTabletLandscape = data.leftTabletLandscape;
        leftTabletPortrait = data.leftTabletPortrait;
        listener = data.listener;
        message = data.message;
        spannedMessage = data.spannedMessage;
        negativeButton = data.negativeButton;
        positiveButton = data.positiveButton;
        negativeButtonStyle = data.negativeButtonStyle;
        positiveButtonStyle = data.positiveButtonStyle;
        right = data.right;
        showcaseTarget = data.showcaseTarget;
        switchChanged = data.switchChanged;
        switchStyle = data.switchStyle;
        switchText = data.switchText;
        title = data.title;
        titleStyle = data.titleStyle;
        top = data.top;
        topTabletLandscape = data.topTabletLandscape;
        topTabletPortrait = data.topTabletPortrait;
        width = data.width;
        widthTabletLandscape = data.widthTabletLandscape;
        widthTabletPortrait = data.widthTabletPortrait;
    }

    /**
     * Defines if an outside touch will automatically close the dialog.
     *
     * @param cancelOnTouchOutside TRUE for auto close, FALSE to disable auto close
     * @return this
     */
    public @NonNull T withCancelOnTouchOutside(Boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        // An unchecked cast that holds only if the subclass names itself as T, as in class X
        // extends AnyDialogData<X>. Then new X().title("a").positiveButton("ok") stays an X.
        return (T) this;
    }

    public @NonNull T title(String title) {
        this.title = title;
        return (T) this;
    }

    public @NonNull T titleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
        return (T) this;
    }

    public @NonNull T switchStyle(int switchStyle) {
        this.switchStyle = switchStyle;
        return (T) this;
    }

    public @NonNull T isSwitchOn(boolean isSwitchOn) {
        this.isSwitchOn = isSwitchOn;
        return (T) this;
    }

    public @NonNull T switchChanged(CompoundButton.OnCheckedChangeListener switchChanged) {
        this.switchChanged = switchChanged;
        return (T) this;
    }

    public @NonNull T switchText(String switchText) {
        this.switchText = switchText;
        return (T) this;
    }

    public @NonNull T showcaseTarget(View showcaseTarget) {
        this.showcaseTarget = showcaseTarget;
        return (T) this;
    }

    public @NonNull T listener(CustomDialogFragment.DialogEventListener listener) {
        this.listener = listener;
        return (T) this;
    }

    public @NonNull T negativeButton(String negativeButton) {
        this.negativeButton = negativeButton;
        return (T) this;
    }

    public @NonNull T positiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
        return (T) this;
    }

    public @NonNull T positiveButtonStyle(int positiveButtonStyle) {
        this.positiveButtonStyle = positiveButtonStyle;
        return (T) this;
    }

    public @NonNull T negativeButtonStyle(int negativeButtonStyle) {
        this.negativeButtonStyle = negativeButtonStyle;
        return (T) this;
    }

    public @NonNull T buttonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
        return (T) this;
    }

    public @NonNull T message(CharSequence message) {
        this.message = message;
        return (T) this;
    }

    /**
     * A Spanned argument binds to this more specific overload, so it fills spannedMessage and
     * leaves message untouched; any other CharSequence goes to message.
     */
    public @NonNull T message(Spanned spannedMessage) {
        this.spannedMessage = spannedMessage;
        return (T) this;
    }
}
