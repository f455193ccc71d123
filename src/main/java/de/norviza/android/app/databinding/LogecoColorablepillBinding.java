/*
 * Abstract base for the binding of a two-part colorable pill. It holds the left and right
 * TextViews, the root LinearLayout and the LogecoHitList.ColorablePill variable, which the
 * subclass renders after setIt.
 */
package de.norviza.android.app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import de.norviza.android.data.hitlists.LogecoHitList;

public abstract class LogecoColorablepillBinding extends ViewDataBinding {

    public LogecoHitList.ColorablePill mIt;
    public final TextView pillLeftRegular;
    public final TextView pillRightInverted;
    public final LinearLayout pillRoot;

    public LogecoColorablepillBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView pillLeftRegular
        , TextView pillRightInverted
        , LinearLayout pillRoot
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pillLeftRegular = pillLeftRegular;
        this.pillRightInverted = pillRightInverted;
        this.pillRoot = pillRoot;
    }
    public abstract void setIt(LogecoHitList.ColorablePill It);
}
