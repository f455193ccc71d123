/*
 * Maps text or a condition to View.VISIBLE or View.GONE; GONE hidden views take no layout space,
 * and @JvmStatic exposes each as a static Java method.
 */
package de.norviza.android.tools

import android.view.View

import de.norviza.android.libraries.utilities.Nullsafe

object DbUtil {
    @JvmStatic
    fun goneFromBlank(seq: CharSequence?): Int {
        return if (Nullsafe.hasText(seq)) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun goneUnless(cond: Boolean): Int {
        return if (cond) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun goneIf(cond: Boolean): Int {
        return if (cond) View.GONE else View.VISIBLE
    }
}
