/*
 * Declares the typed view holder for the fragment_hitlist layout: a ViewDataBinding subclass whose
 * public final fields give direct access to 24 views. They range from the header tabs and filter
 * area to the quotation call-to-action and the HitListView. A subclass locates the views and hands
 * them to the constructor, and the static inflate methods create an instance by inflating the
 * layout without a parent.
 */
package de.norviza.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.views.hitlist.HitListView;

/**
 * Abstract, because the subclass locates the views and implements the binding methods, while
 * inflate hands callers this type.
 */
public abstract class FragmentHitlistBinding extends ViewDataBinding {
  /**
   * Declared as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View activityHitlistInfoTitle;
  @NonNull
  public final ConstraintLayout areaQuotationInfo;
  @NonNull
  public final RelativeLayout bannerArea;
  @NonNull
  public final TextView btnQuotationStart;
  @NonNull
  public final ToggleButton cinemasTab;
  @NonNull
  public final ToggleButton filmsTab;
  @NonNull
  public final RelativeLayout fragmentHitlistFilter;
  @NonNull
  public final TextView fragmentHitlistHitsTitle;
  @NonNull
  public final FrameLayout fragmentHitlistInfoLayout;
  @NonNull
  public final FrameLayout fragmentHitlistLocaltopsFilter;
  @NonNull
  public final TextView fragmentHitlistLocationText;
  @NonNull
  public final RelativeLayout fragmentHitlistLocationTextLayout;
  @NonNull
  public final ConstraintLayout fragmentHitlistQuotationCta;
  @NonNull
  public final View fragmentTouchBlocker;
  @NonNull
  public final TextView framentHitlistFilterChoosen;
  @NonNull
  public final TextView framentHitlistFilterInfo;
  @NonNull
  public final LinearLayout headerTab;
  @NonNull
  public final ImageView ivQuotationInfoOpen;
  /**
   * Typed as the app's own HitListView, so its specific methods can be called on the field without
   * a cast.
   */
  @NonNull
  public final HitListView layoutHitlistview;
  @NonNull
  public final View shadow1;
  @NonNull
  public final TextView tvHitlistQuotationHeader;
  @NonNull
  public final TextView tvQuotationLine1;
  @NonNull
  public final TextView tvQuotationLine2;
  @NonNull
  public final TextView tvQuotationLine3;
  /**
   * Parameters come in alphabetical order of the field names, not in layout order, and each is
   * stored unchanged. Several share a type, such as the many TextViews, so a swapped argument
   * still compiles but points a field at the wrong view.
   */
  public FragmentHitlistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View activityHitlistInfoTitle, ConstraintLayout areaQuotationInfo, RelativeLayout bannerArea,
      TextView btnQuotationStart, ToggleButton cinemasTab, ToggleButton filmsTab,
      RelativeLayout fragmentHitlistFilter, TextView fragmentHitlistHitsTitle,
      FrameLayout fragmentHitlistInfoLayout, FrameLayout fragmentHitlistLocaltopsFilter,
      TextView fragmentHitlistLocationText, RelativeLayout fragmentHitlistLocationTextLayout,
      ConstraintLayout fragmentHitlistQuotationCta, View fragmentTouchBlocker,
      TextView framentHitlistFilterChoosen, TextView framentHitlistFilterInfo, LinearLayout headerTab,
      ImageView ivQuotationInfoOpen, HitListView layoutHitlistview, View shadow1,
      TextView tvHitlistQuotationHeader, TextView tvQuotationLine1, TextView tvQuotationLine2,
      TextView tvQuotationLine3) {
    // _localFieldCount tells the base class how many observable values this binding tracks; the
    // subclass for this layout passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.activityHitlistInfoTitle = activityHitlistInfoTitle;
    this.areaQuotationInfo = areaQuotationInfo;
    this.bannerArea = bannerArea;
    this.btnQuotationStart = btnQuotationStart;
    this.cinemasTab = cinemasTab;
    this.filmsTab = filmsTab;
    this.fragmentHitlistFilter = fragmentHitlistFilter;
    this.fragmentHitlistHitsTitle = fragmentHitlistHitsTitle;
    this.fragmentHitlistInfoLayout = fragmentHitlistInfoLayout;
    this.fragmentHitlistLocaltopsFilter = fragmentHitlistLocaltopsFilter;
    this.fragmentHitlistLocationText = fragmentHitlistLocationText;
    this.fragmentHitlistLocationTextLayout = fragmentHitlistLocationTextLayout;
    this.fragmentHitlistQuotationCta = fragmentHitlistQuotationCta;
    this.fragmentTouchBlocker = fragmentTouchBlocker;
    this.framentHitlistFilterChoosen = framentHitlistFilterChoosen;
    this.framentHitlistFilterInfo = framentHitlistFilterInfo;
    this.headerTab = headerTab;
    this.ivQuotationInfoOpen = ivQuotationInfoOpen;
    this.layoutHitlistview = layoutHitlistview;
    this.shadow1 = shadow1;
    this.tvHitlistQuotationHeader = tvHitlistQuotationHeader;
    this.tvQuotationLine1 = tvQuotationLine1;
    this.tvQuotationLine2 = tvQuotationLine2;
    this.tvQuotationLine3 = tvQuotationLine3;
  }

  /**
   * Uses the default binding component held by DataBindingUtil, so callers need no component of
   * their own.
   */
  @NonNull
  public static FragmentHitlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is accepted as an untyped Object and passed through unchanged; the one-argument
   * form above delegates here with the default component.
   */
  @Deprecated
  @NonNull
  public static FragmentHitlistBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull Object component) {
    // A null parent and false for attaching mean the root is inflated standalone, and the caller
    // must add the binding's root view to a container itself.
    return ViewDataBinding.<FragmentHitlistBinding>inflateInternal(inflater, de.norviza.android.R.layout.fragment_hitlist, null, false, component);
  }
}
