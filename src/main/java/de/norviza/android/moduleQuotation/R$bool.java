/*
 * Holds the resource id of the is_tablet boolean flag for this module.
 */
package de.norviza.android.moduleQuotation;

public final class R$bool {
  public static final int is_tablet = 2131034136;
}
