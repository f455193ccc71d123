/*
 * Declares integer identifiers for two drawable resources, arrow_down_consent and
 * arrow_up_consent.
 */
package de.norviza.android.moduleConsentManagement;

public final class R$drawable {
  public static final int arrow_down_consent=0x7f08007b;

  public static final int arrow_up_consent=0x7f080089;
}
