/*
 * Declares integer identifiers for two theme styles, ConsentThemeBlue and ConsentThemeRed.
 */
package de.norviza.android.moduleConsentManagement;

public final class R$style {
  public static final int ConsentThemeBlue=0x7f13012a;

  public static final int ConsentThemeRed=0x7f13012b;
}
