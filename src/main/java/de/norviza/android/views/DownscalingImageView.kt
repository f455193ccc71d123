/*
 * An image view that decodes its drawable resource at a size that fits its measured width.
 * setImageResource stores the resource id and onMeasure stores the width. load runs once both are
 * known, and again whenever either one changes. An image narrower than the view is set unchanged.
 * A wider image is subsampled, and the view's height is set to keep its aspect ratio.
 */
package de.norviza.android.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.floor

internal class DownscalingImageView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context!!, attrs, defStyleAttr) {

    /**
     * 0 means no resource has been set yet.
     */
    private var lastResId = 0

    /**
     * Stays -1 until the first measure pass; load waits for a positive width.
     */
    private var lastWidth = -1

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val currentWidth = measuredWidth
        // Reloads only when the width changes, so repeated measure passes do not decode the image
        // again.
        if (lastWidth != currentWidth) {
            lastWidth = currentWidth
            if (lastResId != 0 && lastWidth > 0) {
                load()
            }
        }
    }

    override fun setImageResource(resId: Int) {
        if (resId != lastResId) {
            lastResId = resId
            if (lastWidth > 0) {
                load()
            }
        }
    }

    private fun load() {
        val sizeOptions = BitmapFactory.Options()
        sizeOptions.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, lastResId, sizeOptions) // only bounds
        if (lastWidth > sizeOptions.outWidth) {
            super.setImageResource(lastResId)
            return
        }

        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565 // no transparency in images
        bitmapOptions.inJustDecodeBounds = false
        // Uses integer division, for example a 1000 px image in a 300 px view gives 3.
        bitmapOptions.inSampleSize = (sizeOptions.outWidth / lastWidth)
        bitmapOptions.inScaled = true
        // inDensity and inTargetDensity are equal, so density scaling leaves the size unchanged.
        bitmapOptions.inDensity = sizeOptions.outWidth
        bitmapOptions.inTargetDensity = sizeOptions.outWidth
        bitmapOptions.inScreenDensity = lastWidth
        val bitmap: Bitmap = BitmapFactory.decodeResource(resources, lastResId, bitmapOptions)
        val aspectRatio: Double = bitmap.width.toDouble() / lastWidth
        // For example, a 500×400 decoded bitmap in a 300 px view gives a ratio of about 1.667 and
        // a height of 240.
        val targetHeight = floor(bitmap.height / aspectRatio).toInt()
        this.setImageBitmap(bitmap)
        layoutParams.height = targetHeight
    }
}
