/*
 * Describes one dialog as a fluent builder whose setters return the subclass type T. It holds the
 * title, message, button labels, text styles, optional switch, custom layout, listener and window
 * placement. CustomDialogFragment reads the size, gravity, offsets and right edge to place the
 * window, and CustomDialogView reads the text, style and switch fields to fill its layout. Style
 * and layout ids use -1 for "not set", and the view applies only values other than -1.
 */
package de.cyrilin.app.guihelper.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.io.Serializable;

/**
 * T is the concrete subclass itself, as in DialogData extends AnyDialogData<DialogData>, so
 * chained calls such as title(..).message(..) keep the subclass type.
 */
public class AnyDialogData<T extends AnyDialogData<T>> implements Serializable {

    public CharSequence message;
    /**
     * Text appearance resource id, where -1 keeps the layout's own style. A button whose own style
     * is -1 falls back to buttonStyle.
     */
    public int titleStyle = -1;
    public int buttonStyle = -1;
    public int positiveButtonStyle = -1;
    public int negativeButtonStyle = -1;
    public String positiveButton;
    public String negativeButton;
    public String title;
    public int switchStyle = -1;

    public boolean isSwitchOn;
    public String switchText;
    public CompoundButton.OnCheckedChangeListener switchChanged;
    /**
     * When set, the view builds a showcase overlay around this view, and the fragment sets the
     * window's dim amount to zero.
     */
    public View showcaseTarget;

    public int customViewId = -1;
    public CustomDialogFragment.DialogEventListener listener;

    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int gravity = Gravity.CENTER;
    /**
     * Window x and y offsets for phones, where -1 leaves the window's offset untouched. When right
     * is used, top also becomes y, clamped to at least 0.
     */
    public int left = -1;
    public int top = -1;
    /**
     * Integer.MIN_VALUE means unused. Any other value selects the context dialog theme and, on
     * each measure, puts the window's right edge at this x.
     */
    public int right = Integer.MIN_VALUE;
    public int widthTabletLandscape = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int heightTabletLandscape = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int gravityTabletLandscape = Gravity.CENTER;
    public int leftTabletLandscape = -1;
    public int topTabletLandscape = -1;
    public int widthTabletPortrait = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int heightTabletPortrait = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int gravityTabletPortrait = Gravity.CENTER;
    public int leftTabletPortrait = -1;
    public int topTabletPortrait = -1;

    /**
     * null means the default, which differs by mode. With right set, the dialog cancels on an
     * outside touch unless this is FALSE; otherwise it cancels only when this is TRUE.
     */
    public Boolean cancelOnTouchOutside = null;

    public AnyDialogData(){}
    /**
     * Copies every field from toClone, sharing referenced objects such as listeners and views; a
     * null toClone keeps all defaults. DialogData.WithList uses this to carry earlier settings
     * into a list dialog.
     */
    public AnyDialogData(AnyDialogData<?> toClone){
        if(toClone != null){
            buttonStyle = toClone.buttonStyle;
            cancelOnTouchOutside = toClone.cancelOnTouchOutside;
            customViewId = toClone.customViewId;
            listener = toClone.listener;
            gravity = toClone.gravity;
            gravityTabletLandscape = toClone.gravityTabletLandscape;
            gravityTabletPortrait = toClone.gravityTabletPortrait;
            height = toClone.height;
            heightTabletLandscape = toClone.heightTabletLandscape;
            heightTabletPortrait = toClone.heightTabletPortrait;
            isSwitchOn = toClone.isSwitchOn;
            left = toClone.left;
            leftTabletLandscape = toClone.leftTabletLandscape;
            leftTabletPortrait = toClone.leftTabletPortrait;
            message = toClone.message;
            negativeButton = toClone.negativeButton;
            positiveButton = toClone.positiveButton;
            negativeButtonStyle = toClone.negativeButtonStyle;
            positiveButtonStyle = toClone.positiveButtonStyle;
            right = toClone.right;
            showcaseTarget = toClone.showcaseTarget;
            switchChanged = toClone.switchChanged;
            switchStyle = toClone.switchStyle;
            switchText = toClone.switchText;
            title = toClone.title;
            titleStyle = toClone.titleStyle;
            top = toClone.top;
            topTabletLandscape = toClone.topTabletLandscape;
            topTabletPortrait = toClone.topTabletPortrait;
            width = toClone.width;
            widthTabletLandscape = toClone.widthTabletLandscape;
            widthTabletPortrait = toClone.widthTabletPortrait;
        }
    }

    public T withCancelOnTouchOutside(Boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        // The unchecked cast is correct only while the subclass passes itself as T.
        return (T)this;
    }

    public T title(String title) {
        this.title = title;
        return (T) this;
    }

    public T titleStyle(int id){
        this.titleStyle = id;
        return (T) this;
    }

    public T switchStyle(int id){
        this.switchStyle = id;
        return (T) this;
    }

    public T isSwitchOn(boolean s){
        this.isSwitchOn = s;
        return (T) this;
    }

    public T switchChanged(CompoundButton.OnCheckedChangeListener s){
        this.switchChanged = s;
        return (T) this;
    }

    public T switchText(String s){
        this.switchText = s;
        return (T) this;
    }

    public T positiveButton(String text){
        this.positiveButton = text;
        return (T) this;
    }

    public T message(CharSequence message){
        this.message = message;
        return (T) this;
    }

    public T listener(CustomDialogFragment.DialogEventListener listener){
        this.listener = listener;
        return (T) this;
    }
}
