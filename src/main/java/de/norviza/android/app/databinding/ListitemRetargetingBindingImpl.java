/*
 * Binds a RetargetingUIData to the retargeting row and watches its three ObservableField<String>
 * values (text, headline1, headline2), so that a change to one updates only its own view. Dirty
 * bits: 0x1 text changed, 0x2 headline1 changed, 0x4 headline2 changed, 0x8 item replaced by
 * setIt, 0x10 full invalidate. onFieldChange turns local field ids 0 to 2 into bits 0x1 to 0x4,
 * and setIt sets 0x8. executeBindings takes and clears the flags under the lock, moves the
 * observers to the current fields and writes only the view groups whose masks match. Image URLs
 * and hasTextInfos are plain getters, so they refresh only on 0x8 or 0x10.
 */
package de.norviza.android.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.norviza.android.R;
import de.norviza.android.tools.DbUtil;
import de.norviza.android.tools.RetargetingUIData;

public class ListitemRetargetingBindingImpl extends ListitemRetargetingBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views without binding expressions take slots 8 to 10; slots 0 to 7 are the bound views.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.labelsbarrier, 8);
        sViewsWithIds.put(R.id.ll_container_retargeting_pic, 9);
        sViewsWithIds.put(R.id.divider, 10);
    }
    public long mDirtyFlags = -1L;
    /**
     * mboundView6 has no field in the base class; its visibility is driven by hasTextInfos through
     * DbUtil.goneIf.
     */
    public final RelativeLayout mboundView0;
    public final RelativeLayout mboundView6;

    public ListitemRetargetingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 11 is the total number of view slots, 0 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public ListitemRetargetingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observed local fields, ids 0, 1 and 2, the ids used by updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 3
            , (ConstraintLayout) bindings[1]
            , (View) bindings[10]
            , (ImageView) bindings[7]
            , (ImageView) bindings[5]
            , (Guideline) bindings[8]
            , (FrameLayout) bindings[9]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            );
        this.clRetargetingWithText.setTag(null);
        this.ivFullitemImage.setTag(null);
        this.ivRetargetingPic.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView6 = (RelativeLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.tvRetargetingHeadline1.setTag(null);
        this.tvRetargetingHeadline2.setTag(null);
        this.tvRetargetingText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies inside every mask that executeBindings tests (0x19, 0x18, 0x1a, 0x1c),
                // so a full invalidate rewrites all views.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setIt(RetargetingUIData It) {
        this.mIt = It;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Signals that property 10, the it variable, changed; the rebind itself is scheduled, not
        // run here.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration; any other id returns false and no
        // rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeItRetargetingText((ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeItHeadline1((ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeItHeadline2((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeItRetargetingText(ObservableField<java.lang.String> ItRetargetingText, int fieldId) {
        // fieldId 0 means the whole field changed, for example through ObservableField.set;
        // returning true makes the framework schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeItHeadline1(ObservableField<java.lang.String> ItHeadline1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeItHeadline2(ObservableField<java.lang.String> ItHeadline2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock keeps bits set by a concurrent field change for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RetargetingUIData It = mIt;
        java.lang.String itHeadline2 = null;
        int tvRetargetingHeadline1Visibility;
        java.lang.String itRetargetingText;
        java.lang.String itHeadline1;
        int tvRetargetingHeadline2Visibility;
        int tvRetargetingTextVisibility;
        java.lang.String itImageUrl;
        java.lang.String itImageFullViewUrl;
        int clRetargetingWithTextVisibility;
        int ivRetargetingPicVisibility;
        int mboundView6Visibility;

        // 0x1f is all five bits; when none is set there is nothing to compute or write.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 is text change, setIt or invalidate. If only headline1 changed (0x2), then 0x2
            // & 0x19 = 0 and the text is left alone.
            if ((dirtyFlags & 0x19L) != 0) {
                ObservableField<java.lang.String> ItRetargetingText;
                if (It != null) {
                    ItRetargetingText = It.getRetargetingText();
                } else {
                    ItRetargetingText = null;
                }
                // Moves the listener for slot 0 to the current item's field, or drops it when that
                // field is null, so later sets arrive as localFieldId 0.
                updateRegistration(0, ItRetargetingText);
                if (ItRetargetingText != null) {
                    itRetargetingText = ItRetargetingText.get();
                } else {
                    itRetargetingText = null;
                }
                tvRetargetingTextVisibility = DbUtil.goneFromBlank(itRetargetingText);
            } else {
                tvRetargetingTextVisibility = 0;
                itRetargetingText = null;
            }
            // Only setIt or invalidateAll (0x18) reach this block; changing the image URLs or
            // hasTextInfos on the same item triggers no rebind.
            if ((dirtyFlags & 0x18L) != 0) {
                boolean itHasTextInfos;
                if (It != null) {
                    itImageUrl = It.getImageUrl();
                    itImageFullViewUrl = It.getImageFullViewUrl();
                    itHasTextInfos = It.getHasTextInfos();
                } else {
                    itHasTextInfos = false;
                    itImageUrl = null;
                    itImageFullViewUrl = null;
                }
                ivRetargetingPicVisibility = DbUtil.goneFromBlank(itImageUrl);
                mboundView6Visibility = DbUtil.goneIf(itHasTextInfos);
                // The text container and mboundView6 both take their visibility from the same
                // hasTextInfos value, through goneUnless and goneIf.
                clRetargetingWithTextVisibility = DbUtil.goneUnless(itHasTextInfos);
            } else {
                clRetargetingWithTextVisibility = 0;
                ivRetargetingPicVisibility = 0;
                mboundView6Visibility = 0;
                itImageUrl = null;
                itImageFullViewUrl = null;
            }
            // 0x1a is the headline1 bit plus 0x8 and 0x10.
            if ((dirtyFlags & 0x1aL) != 0) {
                ObservableField<java.lang.String> ItHeadline1;
                if (It != null) {
                    ItHeadline1 = It.getHeadline1();
                } else {
                    ItHeadline1 = null;
                }
                updateRegistration(1, ItHeadline1);
                if (ItHeadline1 != null) {
                    itHeadline1 = ItHeadline1.get();
                } else {
                    itHeadline1 = null;
                }
                tvRetargetingHeadline1Visibility = DbUtil.goneFromBlank(itHeadline1);
            } else {
                itHeadline1 = null;
                tvRetargetingHeadline1Visibility = 0;
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                ObservableField<java.lang.String> ItHeadline2;
                if (It != null) {
                    ItHeadline2 = It.getHeadline2();
                } else {
                    ItHeadline2 = null;
                }
                updateRegistration(2, ItHeadline2);
                if (ItHeadline2 != null) {
                    // No else branch is needed because itHeadline2 already starts as null.
                    itHeadline2 = ItHeadline2.get();
                }
                tvRetargetingHeadline2Visibility = DbUtil.goneFromBlank(itHeadline2);
            } else {
                itHeadline2 = null;
                tvRetargetingHeadline2Visibility = 0;
            }
        } else {
            // These defaults never reach a view: every write block below needs one of the bits
            // that were just found missing.
            itImageFullViewUrl = null;
            itImageUrl = null;
            itHeadline1 = null;
            itHeadline2 = null;
            itRetargetingText = null;
            ivRetargetingPicVisibility = 0;
            mboundView6Visibility = 0;
            tvRetargetingHeadline2Visibility = 0;
            tvRetargetingHeadline1Visibility = 0;
            clRetargetingWithTextVisibility = 0;
            tvRetargetingTextVisibility = 0;
        }
        // Written on setIt or invalidateAll. ivRetargetingPic receives itImageUrl first through
        // setImageUri and then through RetargetingUIData.loadUri, which runs last.
        if ((dirtyFlags & 0x18L) != 0) {
            this.clRetargetingWithText.setVisibility(clRetargetingWithTextVisibility);
            RetargetingUIData.loadUri(this.ivFullitemImage, itImageFullViewUrl);
            ImageViewBindingAdapter.setImageUri(this.ivRetargetingPic, itImageUrl);
            this.ivRetargetingPic.setVisibility(ivRetargetingPicVisibility);
            RetargetingUIData.loadUri(this.ivRetargetingPic, itImageUrl);
            this.mboundView6.setVisibility(mboundView6Visibility);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            TextViewBindingAdapter.setText(this.tvRetargetingHeadline1, itHeadline1);
            this.tvRetargetingHeadline1.setVisibility(tvRetargetingHeadline1Visibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            TextViewBindingAdapter.setText(this.tvRetargetingHeadline2, itHeadline2);
            this.tvRetargetingHeadline2.setVisibility(tvRetargetingHeadline2Visibility);
        }
        // The text view is rewritten when its field changes, the item is replaced or everything is
        // invalidated.
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.tvRetargetingText, itRetargetingText);
            this.tvRetargetingText.setVisibility(tvRetargetingTextVisibility);
        }
    }
}
