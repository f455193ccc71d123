/*
 * Builds a labelled switch by inflating a layout into this RelativeLayout and keeping the label
 * TextView and the SwitchCompat, which sit at positions 0 and 1 of the layout's first child. Each
 * checked change of the inner switch is passed to every registered listener in the order they were
 * added, whether the user or setChecked made it. XML attributes are applied once at construction,
 * before any listener can be added, so the initial checked state from XML reaches none of them.
 */
package de.norviza.android.views

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.appcompat.widget.SwitchCompat

import de.norviza.android.R
import de.norviza.android.base.R.styleable

/**
 * A wrapper for the AppCompat switch that has a text view as its label.
 */
class OetbSwitch(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    interface OetbSwitchListener {
        fun onCheckedChanged(checked: Boolean)
    }

    private val listeners = mutableListOf<OetbSwitchListener>()
    private var text: TextView? = null
    private var switchCompat: SwitchCompat? = null

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // With a non-null root, View.inflate attaches the layout to this view and returns this
        // view itself, so child 0 is the inflated layout's root.
        val inflate = inflate(context, R.layout.ui_oetb_switch, this)
        text =
            ((inflate as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as TextView
        switchCompat = (inflate.getChildAt(0) as ViewGroup).getChildAt(1) as SwitchCompat
        switchCompat!!.setOnCheckedChangeListener { _, isChecked ->
            listeners.forEach{it.onCheckedChanged(isChecked)}
        }
        attrs?.apply {
            // Attributes are read by position in the OetbSwitch styleable array: 0 is text size
            // (default 17), 1 checked, 2 text and 3 the label colour resource. These indices must
            // follow the array's attribute order.
            val typedArray = context.obtainStyledAttributes(this, styleable.OetbSwitch, 0, 0)
            setText(typedArray.getString(2))
            setColor(typedArray.getResourceId(3, R.color.oetb_button_default_text_color))
            setChecked(typedArray.getBoolean(1, false))
            setTextSize(typedArray.getFloat(0, 17.0f))
            typedArray.recycle()
        }
    }

    fun addListener(listener: OetbSwitchListener) {
        listeners.add(listener)
    }

    fun setText(value: String?) {
        text!!.text = value
    }

    fun setText(value: Spanned?) {
        text!!.text = value
    }

    fun setTextSize(size: Float) {
        // The size is taken as sp, so 17 gives 17 scaled pixels that follow the user's font scale.
        text!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    fun setColor(@ColorRes colorRes: Int) {
        text!!.setTextColor(resources.getColor(colorRes))
    }

    fun isChecked(): Boolean = switchCompat!!.isChecked

    fun setChecked(checked: Boolean) {
        switchCompat!!.isChecked = checked
    }
}
