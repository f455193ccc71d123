/*
 * Exposes only the attribute constructor used for inflation from layout XML, plus a protected
 * setter that calls the platform setValue directly.
 */
package de.cyrilin.app.guihelper.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform NumberPicker (which also holds getTwoDigitFormatter) with a value setter open to
 * subclasses.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the value without going through an overriding setValue; the platform picker never
     * notifies its OnValueChangeListener for a value set in code, so notifyChange has no effect.
     */
    protected void setValueInternal(final int current, final boolean notifyChange) {
        // super.setValue skips any subclass override of setValue, so a subclass can call this from
        // its own setValue without recursing.
        super.setValue(current);
    }

}
