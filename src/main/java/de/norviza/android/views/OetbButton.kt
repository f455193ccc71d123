/*
 * Compound button that inflates a fixed layout holding a main text, top and bottom descriptions
 * and an image, and exposes setters for each. Both constructors go through init, which binds the
 * child views, applies XML attributes when given and sets the background. Showing the top
 * description hides two extra padding views, and hiding it shows them again. Click listeners are
 * attached to the first child instead of to this layout.
 */
package de.norviza.android.views

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import de.norviza.android.R
import de.norviza.android.base.R.styleable

/**
 * Button with custom design
 */
class OetbButton : RelativeLayout {
    private var tvText: TextView? = null
    private var tvDescription: TextView? = null
    private var tvBottomDescription: TextView? = null
    var image: ImageView? = null
        private set

    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, backgroundColor: Int) : super(context, null) {
        init(context, null, backgroundColor)
    }

    fun init(context: Context, attrs: AttributeSet?, backgroundColor: Int) {
        inflate(context, R.layout.ui_oetb_button, this)

        tvDescription = findViewById(R.id.oe_button_desc_top)
        tvText = findViewById(R.id.oe_button_text)
        tvBottomDescription = findViewById(R.id.oe_button_desc_bottom)
        image = findViewById(R.id.oe_button_image)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, styleable.OetbButton, 0, 0)
            // Attributes are read by index: 0 bold, 1 description, 2 drawable, 3 text, 4 text
            // color resource with a default color.
            val description = a.getString(1)
            if (description != null && description.isNotEmpty()) {
                setDescription(description)
                setDescriptionVisibility(true)
                findViewById<View>(R.id.extra_padding_top).visibility = GONE
                findViewById<View>(R.id.extra_padding_bottom).visibility = GONE
            }
            setText(a.getString(3))
            setTextColor(
                a.getResourceId(
                    4,
                    R.color.oetb_button_default_text_color
                )
            )
            val isBold = a.getBoolean(0, false)
            if (isBold) {
                tvText?.setTypeface(tvText?.typeface, Typeface.BOLD)
            }
            val drawable = a.getDrawable(2)
            if (drawable != null) {
                setImage(drawable)
                setImageVisibility(true)
            }
            // The TypedArray is recycled only after every attribute has been read.
            a.recycle()
        }
        // The XML constructor always passes 0, which selects the default details background; any
        // other value is resolved as a color resource id.
        if (backgroundColor == 0) {
            setBackgroundColor(context.getColor(R.color.oe_background_details))
        } else {
            setBackgroundColor(context.getColor(backgroundColor))
        }
    }

    fun setText(text: CharSequence?) {
        tvText?.text = text
    }

    fun setText(text: Int) {
        tvText?.setText(text)
    }

    fun setTextMaxLines(maxLines: Int) {
        tvText?.maxLines = maxLines
    }

    fun setDescription(description: String?) {
        tvDescription?.text = description
        tvDescription?.visibility = VISIBLE
    }

    fun setBottomDescription(description: String?) {
        // The text is formatted even for null or empty input, but the view is hidden in those
        // cases.
        tvBottomDescription?.text = resources.getString(R.string.pre_asterisk, description)
        if (description == null || description == "") tvBottomDescription?.visibility = GONE else tvBottomDescription?.visibility =
            VISIBLE
    }

    fun setDescriptionVisibility(shouldSetVisible: Boolean) {
        tvDescription?.visibility = if (shouldSetVisible) VISIBLE else GONE
        if (shouldSetVisible) {
            findViewById<View>(R.id.extra_padding_top).visibility =
                GONE
            findViewById<View>(R.id.extra_padding_bottom).visibility =
                GONE
        } else {
            findViewById<View>(R.id.extra_padding_top).visibility =
                VISIBLE
            findViewById<View>(R.id.extra_padding_bottom).visibility =
                VISIBLE
        }
    }

    fun setTextColor(colorRsrc: Int) {
        // colorRsrc must be a color resource id, not a packed color value.
        tvText?.setTextColor(resources.getColor(colorRsrc))
    }

    fun setImage(image: Drawable?) {
        this.image?.setImageDrawable(image)
        this.image?.visibility = VISIBLE
    }

    fun setImage(imageResource: Int) {
        // -1 is treated as no image, and the current image and its visibility stay unchanged.
        if (imageResource != -1) {
            this.image?.setImageResource(imageResource)
            this.image?.visibility = VISIBLE
        }
    }

    fun setImageVisibility(shouldSetVisible: Boolean) {
        image?.visibility = if (shouldSetVisible) VISIBLE else GONE
    }

    override fun setOnClickListener(onClickListener: OnClickListener?) {
        // Clicks register on the inflated content, so the whole button area responds, not just
        // this layout's padding.
        getChildAt(0).setOnClickListener(onClickListener)
    }
}
