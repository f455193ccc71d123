/*
 * Wires CdSdkTestingFragmentHeaderView for use. Each constructor fetches shared collaborators and
 * registers the instance for view-change callbacks. onFinishInflate inflates the header layout
 * into the view once, and the resulting notification runs onViewChanged. That method binds the
 * fields, attaches click handlers to the base-class actions, and finally calls onAfterViews. The
 * static build methods construct and call onFinishInflate themselves, so views created in code get
 * their layout immediately.
 */
package de.evlavo.cdand.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.CoreFeatureHelper_;
import de.evlavo.cdand.sdk.controller.OverlayManager_;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;
import de.evlavo.cdand.sdk.utils.PermissionUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CdSdkTestingFragmentHeaderView_ extends CdSdkTestingFragmentHeaderView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice, since build calls onFinishInflate directly and the framework
     * calls it again for views inflated from XML.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier, so callbacks from this view's inflation reach only the listeners
     * registered during its construction.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CdSdkTestingFragmentHeaderView_(Context context) {
        super(context);
        init_();
    }

    public CdSdkTestingFragmentHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CdSdkTestingFragmentHeaderView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CdSdkTestingFragmentHeaderView build(Context context) {
        CdSdkTestingFragmentHeaderView_ instance = new CdSdkTestingFragmentHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this view, then notifies this view's own notifier,
            // which calls onViewChanged.
            inflate(getContext(), R.layout.cd_sdk_testing_fragment_header_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including repeats after the layout
        // already exists.
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, so this one is
        // swapped in first. Restoring the previous notifier afterwards leaves any enclosing view's
        // registration untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Collaborators are set here, before inflation, so handlers and
        // showPermissionsHintIfNeeded find them ready.
        mOverlayManager = OverlayManager_.getInstance_(getContext());
        mPrefManager = PreferencesManager_.getInstance_(getContext());
        mFeatureHelper = CoreFeatureHelper_.getInstance_(getContext());
        mPermissionUtils = PermissionUtils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View>T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller.
        return (T) findViewById(id);
    }

    public static CdSdkTestingFragmentHeaderView build(Context context, AttributeSet attrs) {
        CdSdkTestingFragmentHeaderView_ instance = new CdSdkTestingFragmentHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CdSdkTestingFragmentHeaderView build(Context context, AttributeSet attrs, int defStyle) {
        CdSdkTestingFragmentHeaderView_ instance = new CdSdkTestingFragmentHeaderView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvVersionName = (TextView) hasViews.internalFindViewById(R.id.version_name);
        mPhoneNumberTxt = (AppCompatEditText) hasViews.internalFindViewById(R.id.et_phonenumber);
        mTvMissingPermissions = (TextView) hasViews.internalFindViewById(R.id.tv_missing_permissions);
        mLayMissingPermissions = (LinearLayout) hasViews.internalFindViewById(R.id.lay_missing_permissions);
        // Buttons missing from the layout come back null and simply get no listener.
        View view_btn_grant_permissions = hasViews.internalFindViewById(R.id.btn_grant_permissions);
        View view_btn_clear = hasViews.internalFindViewById(R.id.btn_clear);
        View view_btn_show_precall = hasViews.internalFindViewById(R.id.btn_show_precall);
        View view_btn_show_postcall = hasViews.internalFindViewById(R.id.btn_show_postcall);
        View view_btn_call = hasViews.internalFindViewById(R.id.btn_call);
        View view_ic_info = hasViews.internalFindViewById(R.id.ic_info);
        if (view_btn_grant_permissions!= null) {
            view_btn_grant_permissions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CdSdkTestingFragmentHeaderView_.this.onGrantPermissionsClicked();
                }
            });
        }
        if (view_btn_clear!= null) {
            view_btn_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CdSdkTestingFragmentHeaderView_.this.onClearBtnClicked();
                }
            });
        }
        if (view_btn_show_precall!= null) {
            view_btn_show_precall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CdSdkTestingFragmentHeaderView_.this.openPreCallBtn();
                }
            });
        }
        if (view_btn_show_postcall!= null) {
            view_btn_show_postcall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CdSdkTestingFragmentHeaderView_.this.openPostCallBtn();
                }
            });
        }
        if (view_btn_call!= null) {
            view_btn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CdSdkTestingFragmentHeaderView_.this.onCallBtnClicked();
                }
            });
        }
        if (view_ic_info!= null) {
            view_ic_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CdSdkTestingFragmentHeaderView_.this.onInfoClicked();
                }
            });
        }
        // Runs last, once every field is bound.
        onAfterViews();
    }

}
