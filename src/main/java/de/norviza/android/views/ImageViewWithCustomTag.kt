/*
 * Image view with one extra untyped tag slot; a null context throws on construction.
 */
package de.norviza.android.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class ImageViewWithCustomTag(context: Context?, attrs: AttributeSet?) : AppCompatImageView(context!!, attrs) {
    var customTag: Any? = null
}
