/*
 * Holds the int resource identifier of the CustomShowcaseTheme style resource.
 */
package de.norviza.android.libraries.utilities;

public final class R$style {
    public static final int CustomShowcaseTheme = 2131951917;
}
