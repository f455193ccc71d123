/*
 * Abstract base for a list row. It keeps the row's seven views and the LogecoItem currently shown.
 * Subclasses implement setIt to store the item and schedule a rebind.
 */
package de.norviza.android.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import de.norviza.android.data.hititems.LogecoItem;

public abstract class LogecoListitemBinding extends ViewDataBinding {
    public final TextView address;
    public final Space bottomSep;
    public final TextView description;
    public final TextView distance;
    public final View divider;
    public final TextView name;
    public final FrameLayout primary;

    /**
     * Last item passed to setIt, read by executeBindings. It may be null, and a null item clears
     * the row's texts.
     */
    public LogecoItem mIt;

    /**
     * The views arrive already resolved from the binding slot array. Several share the TextView
     * type, so the argument order decides which field gets which view.
     */
    public LogecoListitemBinding(java.lang.Object _bindingComponent, View _root, int _localFieldCount, TextView address, Space bottomSep, TextView description, TextView distance, View divider, TextView name, FrameLayout primary) {
        super(_bindingComponent, _root, _localFieldCount);
        this.address = address;
        this.bottomSep = bottomSep;
        this.description = description;
        this.distance = distance;
        this.divider = divider;
        this.name = name;
        this.primary = primary;
    }

    public abstract void setIt(LogecoItem It);

}
