/*
 * Abstract base for the binding of the retargeting list item layout. It holds final references to
 * that layout's views and the RetargetingUIData variable. Its inflate factories return the
 * generated subclass. Callers inflate first, then call setIt to fill the views.
 */
package de.norviza.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.R;
import de.norviza.android.tools.RetargetingUIData;

public abstract class ListitemRetargetingBinding extends ViewDataBinding {

    /**
     * The item last passed to setIt; the subclass reads it when it binds.
     */
    public RetargetingUIData mIt;
    public final ConstraintLayout clRetargetingWithText;
    public final View divider;
    public final ImageView ivFullitemImage;
    public final ImageView ivRetargetingPic;
    public final Guideline labelsbarrier;
    public final FrameLayout llContainerRetargetingPic;
    public final TextView tvRetargetingHeadline1;
    public final TextView tvRetargetingHeadline2;
    public final TextView tvRetargetingText;

    /**
     * _localFieldCount is the number of observable fields the subclass watches; the views arrive
     * already cast from the subclass's mapped bindings array.
     */
    public ListitemRetargetingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout clRetargetingWithText
        , View divider
        , ImageView ivFullitemImage
        , ImageView ivRetargetingPic
        , Guideline labelsbarrier
        , FrameLayout llContainerRetargetingPic
        , TextView tvRetargetingHeadline1
        , TextView tvRetargetingHeadline2
        , TextView tvRetargetingText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clRetargetingWithText = clRetargetingWithText;
        this.divider = divider;
        this.ivFullitemImage = ivFullitemImage;
        this.ivRetargetingPic = ivRetargetingPic;
        this.labelsbarrier = labelsbarrier;
        this.llContainerRetargetingPic = llContainerRetargetingPic;
        this.tvRetargetingHeadline1 = tvRetargetingHeadline1;
        this.tvRetargetingHeadline2 = tvRetargetingHeadline2;
        this.tvRetargetingText = tvRetargetingText;
    }

    public static ListitemRetargetingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ListitemRetargetingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // inflateInternal inflates R.layout.listitem_retargeting into root (attaching it only if
        // attachToRoot) and returns the binding created for that layout, cast to this type.
        return (ListitemRetargetingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_retargeting, root, attachToRoot, bindingComponent);
    }

    /**
     * Implementations store the item, mark it dirty and schedule a rebind.
     */
    public abstract void setIt(RetargetingUIData It);
}
