/*
 * Holds the integer keys that identify bindable variables in this module.
 */
package de.norviza.android.moduleQuotation;

public class BR {
  public static final int _all = 0;

  public static final int wrapper = 35;
}
