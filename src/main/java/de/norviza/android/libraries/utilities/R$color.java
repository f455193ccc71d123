/*
 * Holds the int resource identifier of one color resource for this package.
 */
package de.norviza.android.libraries.utilities;

public final class R$color {
    public static final int oe_grey_font = 2131100543;
}
