/*
 * Shows Android toasts from text or a string resource, defaulting to the short duration and doing
 * nothing when the context is null.
 */
package de.norviza.android.tools

import android.content.Context
import android.widget.Toast

object ToastTool {

    fun showToast(text: String?, context: Context?) {
        showToast(text, true, context)
    }

    fun showToast(textId: Int, context: Context?) {
        showToast(textId, true, context)
    }

    /**
     * A null text is passed to Toast.makeText as is.
     */
    fun showToast(text: String?, short: Boolean, context: Context?) {
        if (context==null) return
        if (short) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }
    }

    @JvmStatic
    fun showToast(textId: Int, short: Boolean, context: Context?) {
        // The resource is resolved only after the null check, then the text overload shows it.
        if (context==null) return

            showToast(context.resources.getString(textId), short, context)
    }
}
