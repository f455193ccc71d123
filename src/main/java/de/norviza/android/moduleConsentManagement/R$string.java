/*
 * Declares integer identifiers for two string resources, consent_more and consent_less.
 */
package de.norviza.android.moduleConsentManagement;

public final class R$string {
  public static final int consent_less=0x7f1201a5;

  public static final int consent_more=0x7f1201a7;
}
