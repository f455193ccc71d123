/*
 * Holds int resource identifiers for the string resources no, ok and yes.
 */
package de.norviza.android.libraries.utilities;

public final class R$string {
    public static final int no = 2131887142;
    public static final int ok = 2131887166;
    public static final int yes = 2131887570;
}
