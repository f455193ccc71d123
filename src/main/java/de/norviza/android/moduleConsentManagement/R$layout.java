/*
 * Declares integer identifiers for the three layouts that the mapper and the binding classes look
 * up and inflate.
 */
package de.norviza.android.moduleConsentManagement;

public final class R$layout {
  public static final int fragment_consent_choice=0x7f0c0074;

  public static final int view_consent_group=0x7f0c0195;

  public static final int view_consent_item=0x7f0c0196;
}
