/*
 * Draws two texts with two paints that share colour and bold style and differ only in size. Alpha
 * and colour filter changes go to both paints, so the two texts stay alike.
 */
package de.norviza.android.views

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Draws a price on a map marker: the main text large and the second text small above its right
 * end, black when active, grey otherwise.
 */
class TextDrawable(resources: Resources, private val textUp: String, private val textDown: String, active: Boolean) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = if (active) Color.BLACK else Color.GRAY
        // 14 scaled pixels follow the user's font size. A scaled density of 3 gives 42 px, and the
        // small text 25.2 px.
        textSize = 14 * resources.displayMetrics.scaledDensity
        isFakeBoldText = true
    }
    /**
     * The copy takes over the colour, anti-aliasing and fake bold, so only the size differs.
     */
    private val smallPaint = Paint(paint).apply { textSize = paint.textSize * 0.6f }

    override fun draw(canvas: Canvas) {
        val width = paint.measureText(textUp) + smallPaint.measureText(textDown)
        // Both texts are centred together as one line across the bounds.
        val x = bounds.left + (bounds.width() - width) / 2
        // The baseline is placed so that a box of the text size sits centred vertically, then
        // raised by the descent.
        val y = bounds.top + (bounds.height() + paint.textSize) / 2 - paint.descent()
        canvas.drawText(textUp, x, y, paint)
        // The small text starts where the main text ends, with its baseline raised by the size
        // difference (42 - 25.2 = 16.8 px), so the tops of both texts line up.
        canvas.drawText(textDown, x + paint.measureText(textUp), y - paint.textSize + smallPaint.textSize, smallPaint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        smallPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        smallPaint.colorFilter = colorFilter
    }

    /**
     * Translucent, because only the glyphs are painted and the rest stays transparent.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
