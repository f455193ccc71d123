/*
 * Declares the typed view holder for fragment_hitlist_blr: a ViewDataBinding subclass that exposes
 * 17 views and two binding variables. The views include two ListViewLayout lists and a
 * ScrollViewWithFixedPart. The variables mHl (HitlistBLRData) and mFragment (HitListBLRFragment)
 * have abstract setters that a subclass implements. Instances come from the static inflate
 * methods, which inflate the layout without a parent.
 */
package de.norviza.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.data.databinding.HitlistBLRData;
import de.norviza.android.fragments.HitListBLRFragment;
import de.norviza.android.views.ListViewLayout;
import de.norviza.android.views.ScrollViewWithFixedPart;

public abstract class FragmentHitlistBlrBinding extends ViewDataBinding {
  @NonNull
  public final View divider1Blr;
  @NonNull
  public final View divider2Blr;
  @NonNull
  public final View divider3Blr;
  @NonNull
  public final ListViewLayout listviewHitlistPremiumBlr;
  @NonNull
  public final ListViewLayout listviewHitlistStandardBlr;
  @NonNull
  public final LinearLayout llAdditionalSearchesBlr;
  @NonNull
  public final LinearLayout llBlrContainerScroll1;
  @NonNull
  public final LinearLayout llBlrContainerScroll2;
  @NonNull
  public final ScrollViewWithFixedPart nsvHitlistBlr;
  @NonNull
  public final RelativeLayout rlBlrContainerHold;
  @NonNull
  public final View shadow1;
  @NonNull
  public final TextView tvAllEntriesBlr;
  @NonNull
  public final TextView tvHitlistBlrSubtitle;
  @NonNull
  public final TextView tvLoadNextBlr;
  @NonNull
  public final TextView tvRatingsDisclaimerBlr;
  @NonNull
  public final TextView tvTitleAlsoInterestingBlr;
  @NonNull
  public final TextView tvTitleOtherHitsBlr;
  /**
   * Both variables are null until assigned, and the setters below accept null as well.
   */
  public HitlistBLRData mHl;
  public HitListBLRFragment mFragment;
  /**
   * Views come in alphabetical order of the field names and are stored unchanged. The three
   * dividers and the many TextViews share types, so a swapped argument still compiles but points a
   * field at the wrong view.
   */
  public FragmentHitlistBlrBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider1Blr, View divider2Blr, View divider3Blr,
      ListViewLayout listviewHitlistPremiumBlr, ListViewLayout listviewHitlistStandardBlr,
      LinearLayout llAdditionalSearchesBlr, LinearLayout llBlrContainerScroll1,
      LinearLayout llBlrContainerScroll2, ScrollViewWithFixedPart nsvHitlistBlr,
      RelativeLayout rlBlrContainerHold, View shadow1, TextView tvAllEntriesBlr,
      TextView tvHitlistBlrSubtitle, TextView tvLoadNextBlr, TextView tvRatingsDisclaimerBlr,
      TextView tvTitleAlsoInterestingBlr, TextView tvTitleOtherHitsBlr) {
    // The local field count from the subclass tells the base class how many observable values this
    // binding watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.divider1Blr = divider1Blr;
    this.divider2Blr = divider2Blr;
    this.divider3Blr = divider3Blr;
    this.listviewHitlistPremiumBlr = listviewHitlistPremiumBlr;
    this.listviewHitlistStandardBlr = listviewHitlistStandardBlr;
    this.llAdditionalSearchesBlr = llAdditionalSearchesBlr;
    this.llBlrContainerScroll1 = llBlrContainerScroll1;
    this.llBlrContainerScroll2 = llBlrContainerScroll2;
    this.nsvHitlistBlr = nsvHitlistBlr;
    this.rlBlrContainerHold = rlBlrContainerHold;
    this.shadow1 = shadow1;
    this.tvAllEntriesBlr = tvAllEntriesBlr;
    this.tvHitlistBlrSubtitle = tvHitlistBlrSubtitle;
    this.tvLoadNextBlr = tvLoadNextBlr;
    this.tvRatingsDisclaimerBlr = tvRatingsDisclaimerBlr;
    this.tvTitleAlsoInterestingBlr = tvTitleAlsoInterestingBlr;
    this.tvTitleOtherHitsBlr = tvTitleOtherHitsBlr;
  }

  /**
   * Implemented by the subclass; the annotation allows null for the data object.
   */
  public abstract void setHl(@Nullable HitlistBLRData hl);

  /**
   * Implemented by the subclass to receive the fragment instance; null is allowed here as well.
   */
  public abstract void setFragment(@Nullable HitListBLRFragment fragment);

  /**
   * Delegates to the two-argument form with the default component from DataBindingUtil.
   */
  @NonNull
  public static FragmentHitlistBlrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHitlistBlrBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull Object component) {
    // Inflates fragment_hitlist_blr with a null parent and without attaching it, so the caller
    // must place the root view in a container.
    return ViewDataBinding.<FragmentHitlistBlrBinding>inflateInternal(inflater, de.norviza.android.R.layout.fragment_hitlist_blr, null, false, component);
  }
}
