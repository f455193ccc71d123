/*
 * Holds the resource ids of the four quotation layouts whose names match those the binding mapper
 * handles.
 */
package de.norviza.android.moduleQuotation;

public final class R$layout {
  public static final int activity_quotation = 2131492900;

  public static final int view_list_item = 2131493283;

  public static final int view_quotation_last_step = 2131493293;

  public static final int view_quotation_step = 2131493294;
}
