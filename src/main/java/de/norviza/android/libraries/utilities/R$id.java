/*
 * Holds int resource identifiers, one per view id name, covering dialog buttons, title and message
 * text views, a progress view, a recycler view, a switcher and line views.
 */
package de.norviza.android.libraries.utilities;

public final class R$id {
    public static final int area_buttons = 2131296367;
    public static final int bottom_line = 2131296409;
    public static final int buttonDialogNegative = 2131296464;
    public static final int buttonDialogPositive = 2131296466;
    public static final int customArea = 2131296583;
    public static final int dialog_list_progress = 2131296646;
    public static final int recycler_view = 2131297540;
    public static final int switcher = 2131297784;
    public static final int textViewMessage = 2131297809;
    public static final int textViewTitle = 2131297810;
    public static final int upper_line = 2131298002;
}
