package de.norviza.android.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text whose long press opens the activity's context menu, which offers to copy it.
 */
class CopyTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        (context as? Activity)?.registerForContextMenu(this)
    }
}
