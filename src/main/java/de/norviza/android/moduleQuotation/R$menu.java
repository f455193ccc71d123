/*
 * Holds the single resource id of the menu_step menu resource.
 */
package de.norviza.android.moduleQuotation;

public final class R$menu {
  public static final int menu_step = 2131623949;
}
