/*
 * Abstract binding for the logeco_colorablepill_details layout. It keeps no view references, only
 * the ColorablePill variable. Callers inflate it on its own and pass the pill to setIt.
 */
package de.norviza.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.R;
import de.norviza.android.data.hitlists.LogecoHitList;

public abstract class LogecoColorablepillDetailsBinding extends ViewDataBinding {

    public LogecoHitList.ColorablePill mIt;

    public LogecoColorablepillDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public static LogecoColorablepillDetailsBinding inflate(LayoutInflater inflater) {
        // Delegates with the default DataBindingComponent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LogecoColorablepillDetailsBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // Inflates with a null parent and attachToRoot false, so the returned view is detached and
        // gets no layout params from a parent.
        return (LogecoColorablepillDetailsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.logeco_colorablepill_details, null, false, bindingComponent);
    }

    public abstract void setIt(LogecoHitList.ColorablePill It);
}
