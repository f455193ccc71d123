/*
 * Holds int resource identifiers for three layout resources: dialog, dialog_alert and dialog_list.
 */
package de.norviza.android.libraries.utilities;

public final class R$layout {
    public static final int dialog = 2131492961;
    public static final int dialog_alert = 2131492963;
    public static final int dialog_list = 2131492969;
}
