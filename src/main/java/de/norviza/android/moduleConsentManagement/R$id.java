/*
 * Declares integer identifiers for the views in the consent layouts. The binding classes use these
 * same names as keys in their sViewsWithIds tables, which is how each view is found in an inflated
 * layout.
 */
package de.norviza.android.moduleConsentManagement;

public final class R$id {
  public static final int iv_header=0x7f0902de;

  public static final int iv_more_info_open=0x7f0902e1;

  public static final int ll_consent_groups=0x7f090335;

  public static final int ll_consent_items=0x7f090336;

  /**
   * sep001, sep01 to sep03, and sep1 are distinct ids; the binding tables place them in the item,
   * group and fragment layouts respectively.
   */
  public static final int sep001=0x7f090577;

  public static final int sep01=0x7f090578;

  public static final int sep02=0x7f090579;

  public static final int sep03=0x7f09057a;

  public static final int sep1=0x7f09057b;

  public static final int sw_group_selected=0x7f0905f5;

  public static final int tv_accept_all=0x7f09063c;

  public static final int tv_consent_group_description=0x7f09064c;

  public static final int tv_consent_group_title=0x7f09064d;

  public static final int tv_consent_item_description=0x7f09064e;

  public static final int tv_consent_item_title=0x7f09064f;

  public static final int tv_continue_with_selection=0x7f090651;

  public static final int tv_intro=0x7f090670;

  public static final int tv_more_info_title=0x7f090680;
}
