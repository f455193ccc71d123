/*
 * Registers each instance for its activity's context menu as soon as it is built, so no caller has
 * to.
 */
package de.norviza.android.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.norviza.android.activities.ActivityBase

/**
 * A text whose long press offers "Kopieren": it registers for the context menu of its activity,
 * which (NorviZaActivity.onCreateContextMenu) copies the text to the clipboard.
 */
class CopyTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        // When the context leads to no activity, nothing is registered and a long press offers no
        // menu.
        ActivityBase.contextToActivityOrNull(context)?.registerForContextMenu(this)
    }
}
