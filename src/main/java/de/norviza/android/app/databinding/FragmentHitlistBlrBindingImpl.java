/*
 * Binds the hit-list layout to a HitlistBLRData value (`hl`) and a HitListBLRFragment
 * (`fragment`). The two setters store their value, set a bit in `mDirtyFlags` and request a
 * rebind. `executeBindings` later copies the headline, the alternate-display text and the
 * formatted next-page text into the views and switches visibility. All reads and writes of
 * `mDirtyFlags` are guarded by `synchronized(this)`: 0x1 means `hl` changed, 0x2 means `fragment`
 * changed, and 0x4 means a full invalidation that also attaches the click listeners. Clicks on two
 * text views come back through `_internalCallbackOnClick` with source ids 1 and 2, which read
 * `mFragment` and `mHl` at click time rather than at bind time.
 */
package de.norviza.android.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.norviza.android.R;
import de.norviza.android.app.generated.callback.OnClickListener;

public class FragmentHitlistBlrBindingImpl extends FragmentHitlistBlrBinding implements de.norviza.android.app.generated.callback.OnClickListener.Listener {

    /**
     * A null value means the layout contains no included sub-layouts.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array given to the second constructor. Slots 0 to 5
     * are not listed here; those views are located by tag, and the constructor clears their tags
     * afterwards.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.nsv_hitlist_blr, 6);
        sViewsWithIds.put(R.id.listview_hitlist_premium_blr, 7);
        sViewsWithIds.put(R.id.ll_blr_container_scroll_1, 8);
        sViewsWithIds.put(R.id.tv_title_other_hits_blr, 9);
        sViewsWithIds.put(R.id.listview_hitlist_standard_blr, 10);
        sViewsWithIds.put(R.id.tv_ratings_disclaimer_blr, 11);
        sViewsWithIds.put(R.id.divider_1_blr, 12);
        sViewsWithIds.put(R.id.divider_3_blr, 13);
        sViewsWithIds.put(R.id.ll_blr_container_scroll_2, 14);
        sViewsWithIds.put(R.id.tv_title_also_interesting_blr, 15);
        sViewsWithIds.put(R.id.ll_additional_searches_blr, 16);
        sViewsWithIds.put(R.id.shadow_1, 17);
        sViewsWithIds.put(R.id.rl_blr_container_hold, 18);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    /**
     * The frame at bindings[4]; its visibility follows whether `hl`'s alternate-display text is
     * non-empty.
     */
    @NonNull
    public final android.widget.FrameLayout mboundView4;
    // listeners
    public final View.OnClickListener mCallback2;
    /**
     * Both listeners are created once in the constructor with source ids 1 and 2, and are attached
     * only when `executeBindings` sees the 0x4 bit.
     */
    public final View.OnClickListener mCallback1;

    /**
     * The 19 is the size of the bindings array, covering slots 0 to 18 as used by the map and by
     * the second constructor.
     */
    public FragmentHitlistBlrBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * The casts must follow the base constructor's parameter order. The 0 means no observable
     * fields are registered, which is why `onFieldChange` always returns false.
     */
    public FragmentHitlistBlrBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[13]
            , (de.norviza.android.views.ListViewLayout) bindings[7]
            , (de.norviza.android.views.ListViewLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (de.norviza.android.views.ScrollViewWithFixedPart) bindings[6]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.view.View) bindings[17]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the lookup tags of the tag-located views now that they have been found.
        this.divider2Blr.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.FrameLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.tvAllEntriesBlr.setTag(null);
        this.tvHitlistBlrSubtitle.setTag(null);
        this.tvLoadNextBlr.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        // Runs after the listeners exist, because the first bind attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x4 alone also passes the 0x5 test in
                // `executeBindings`, so a full invalidation recomputes every text and visibility
                // and attaches the listeners.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending as long as any dirty bit is set and `executeBindings` has not yet cleared
            // it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 9 and 7 are the same ids these setters pass to `notifyPropertyChanged`. Any other id
        // leaves the binding untouched and returns false. A value of the wrong type fails at the
        // cast.
        if (9 == variableId) {
            setHl((de.norviza.android.data.databinding.HitlistBLRData) variable);
        }
        else if (7 == variableId) {
            setFragment((de.norviza.android.fragments.HitListBLRFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The object is not registered for observation, so later changes inside it are only shown
     * after another `setHl` or `invalidateAll`.
     */
    public void setHl(@Nullable de.norviza.android.data.databinding.HitlistBLRData Hl) {
        this.mHl = Hl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    /**
     * `executeBindings` never tests bit 0x2; the click handlers read `mFragment` directly, so a
     * new fragment applies to the next click.
     */
    public void setFragment(@Nullable de.norviza.android.fragments.HitListBLRFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Copying and clearing under the lock means setters called during binding set fresh bits,
        // and those bits cause another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String altDisplay = null;
        java.lang.String hlHeadline = null;
        // `hl` is read once, so every value in this pass comes from the same object.
        de.norviza.android.data.databinding.HitlistBLRData hl = mHl;
        java.lang.String tvLoadNextBlrAndroidStringNextBatchResultsHlGetNextPageSize = null;
        int viewVISIBLEViewGONE = 0;
        int tvLoadNextBlrVISIBLEViewGONE = 0;
        int tvLoadNextBlrAndroidStringNextBatchResultsHlGetNextPageSize1 = 0;

        // 0x5 covers `hl` changed (0x1) and full invalidation (0x4).
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null `hl`, both texts stay null and the page size stays 0, so the
                // optional views are hidden and the next-page string is formatted with 0.
                if (hl != null) {
                    // read hl.altDisplay
                    altDisplay = hl.getAltDisplay();
                    // read hl.headline
                    hlHeadline = hl.getHeadline();
                    // read hl.nextPageSize
                    tvLoadNextBlrAndroidStringNextBatchResultsHlGetNextPageSize1 = hl.getNextPageSize();
                }


            // read hl.altDisplay.length()
            int hlAltDisplayLength = 0;
            // A null alternate-display text counts as length 0 and hides `mboundView4`.
            if (altDisplay != null) {
                hlAltDisplayLength = altDisplay.length();
            }
            // read R.string.next_batch_results
            tvLoadNextBlrAndroidStringNextBatchResultsHlGetNextPageSize = this.tvLoadNextBlr.getResources().getString(R.string.next_batch_results, tvLoadNextBlrAndroidStringNextBatchResultsHlGetNextPageSize1);
            // read hl.nextPageSize > 0
            boolean hlNextPageSizeGt0 = false;
            // Example: a `nextPageSize` of 20 makes the load-next text and divider2Blr VISIBLE; 0
            // or a negative size makes them GONE.
            hlNextPageSizeGt0 = tvLoadNextBlrAndroidStringNextBatchResultsHlGetNextPageSize1 > 0;
                // Records in the local flags which branch of each condition was taken.
                if((dirtyFlags & 0x5L) != 0) {
                    if(hlNextPageSizeGt0) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if((dirtyFlags & 0x5L) != 0) {
                    if(hlAltDisplayLength > 0) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // read hlNextPageSizeGt0 ? View.VISIBLE : View.GONE
                tvLoadNextBlrVISIBLEViewGONE = ((hlNextPageSizeGt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                // read hl.altDisplay.length() > 0 ? View.VISIBLE : View.GONE
                viewVISIBLEViewGONE = ((hlAltDisplayLength > 0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // divider2Blr and tvLoadNextBlr share one visibility value, so they always appear and
        // disappear together.
        if ((dirtyFlags & 0x5L) != 0) {

                this.divider2Blr.setVisibility(tvLoadNextBlrVISIBLEViewGONE);
                this.mboundView4.setVisibility(viewVISIBLEViewGONE);
                // A null text clears the view rather than keeping the old value.
                TextViewBindingAdapter.setText(this.tvAllEntriesBlr, altDisplay);
                TextViewBindingAdapter.setText(this.tvHitlistBlrSubtitle, hlHeadline);
                TextViewBindingAdapter.setText(this.tvLoadNextBlr, tvLoadNextBlrAndroidStringNextBatchResultsHlGetNextPageSize);
                this.tvLoadNextBlr.setVisibility(tvLoadNextBlrVISIBLEViewGONE);
        }
        // Listeners are attached only on a full invalidation, not on each `hl` change; the
        // listener objects themselves never change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.tvAllEntriesBlr.setOnClickListener(mCallback2);
            this.tvLoadNextBlr.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source 1 loads the next results, source 2 runs the all-items search, and any other id
        // does nothing.
        switch(sourceId) {
            case 1: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                // fragment
                de.norviza.android.fragments.HitListBLRFragment fragment = mFragment;



                // With no fragment set, the click is ignored.
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {



                    fragment.loadNextResults();
                }
                break;
            }
            case 2: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;
                // hl
                de.norviza.android.data.databinding.HitlistBLRData hl = mHl;
                // hl != null
                boolean hlJavaLangObjectNull = false;
                // fragment
                de.norviza.android.fragments.HitListBLRFragment fragment = mFragment;
                // hl.altHref
                java.lang.String hlAltHref = null;


                // Both `fragment` and `hl` must be set; otherwise the click is ignored.
                fragmentJavaLangObjectNull = (fragment) != (null);
                hlJavaLangObjectNull = (hl) != (null);
                if (fragmentJavaLangObjectNull) {
                    if (hlJavaLangObjectNull) {



                        // The `href` is read from the current `hl` when the click happens and is
                        // passed on as is, including a null.
                        hlAltHref = hl.getAltHref();

                        fragment.handleAllItemsSearch(hlAltHref);
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
