/*
 * Builds a white favourite button from the ui_fav_button layout: a main label, an image, and a
 * smaller caption with its own icon beneath. A caller sets the count in totalFavs and then calls
 * setIsFav, which picks the label and image and passes the caption from getFavText into
 * setTvSmallText. getFavText also writes showSmalTvImage, which setTvSmallText reads right after,
 * so the two must run in that order. Clicks go to the first child view and report ADD or EDIT to
 * the listener set by setOnAddToFavListener, depending on isFav and connectivity.
 */
package de.norviza.android.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.base.R.styleable
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.IntentTool
import de.norviza.android.interfaces.SimpleListener

class FavButton(context: Context) : RelativeLayout(context) {

    enum class AddFavState {
        ADD, EDIT
    }

    enum class FavType {
        CINEMA, FUEL, HIT
    }

    /**
     * Only setIsFav changes this, and it decides whether a click reports EDIT or ADD.
     */
    var isFav = false
        private set
    private var listener: SimpleListener<AddFavState>? = null
    /**
     * Written by getFavText and read by setTvSmallText; it is false only when no count is shown
     * and the caption falls back to a type-specific hint.
     */
    private var showSmalTvImage = true
    /**
     * setIsFav reads this when it builds the caption, so it must be set before setIsFav is called
     * to take effect.
     */
    var totalFavs = 0

    private var favType: FavType = FavType.HIT

    private lateinit var tvText: TextView
    private lateinit var ivImage: AppCompatImageView
    private lateinit var tvSmallText: TextView
    private lateinit var smallTextImage: AppCompatImageView

    /**
     * Inflates the layout into this view and binds the four child views. Every setter below relies
     * on those lateinit fields, so this must run first, which the init block at the bottom
     * ensures. Styled attributes are read only when attrs is not null.
     */
    fun init(context: Context, attrs: AttributeSet?) {
        inflate(context, R.layout.ui_fav_button, this)
        tvText = findViewById(R.id.oe_button_text)
        ivImage = findViewById(R.id.oe_button_image)
        tvSmallText = findViewById(R.id.oe_button_small_text)
        smallTextImage = findViewById(R.id.oe_button_small_text_image)

        attrs?.let {
            @SuppressLint("CustomViewStyleable") val typedArray =
                context.obtainStyledAttributes(it, styleable.FavButton, 0, 0)
            // Attribute index 3 is the label text and 4 a colour resource that falls back to the
            // default text colour. Index 0 is a bold flag and 2 an optional drawable.
            setText(typedArray.getString(3))
            setTextColor(
                typedArray.getResourceId(
                    4,
                    R.color.oetb_button_default_text_color
                )
            )
            if (typedArray.getBoolean(0, false)) {
                tvText.setTypeface(tvText.typeface, Typeface.BOLD)
            }

            typedArray.getDrawable(2)?.let {
                setImage(it)
                setImageVisibility(true)
            }
            // Recycled only after every index has been read.
            typedArray.recycle()
        }
        setBackgroundColor(context.resources.getColor(R.color.white))
        // This goes through the override below, so the listener lands on the first child view and
        // not on this layout.
        setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // A favourite with no connection returns without any notice, while a non-favourite
                // with no connection shows a dialog instead.
                if (isFav) {
                    if (!IntentTool.hasInternet(this@FavButton.context)) {
                        return
                    }
                    listener?.onReturnData(AddFavState.EDIT)
                } else {
                    try {
                        if (!DeviceInfo.isInternetConnected(context)) {
                            // The cast to ActivityBase means this dialog path needs the button to
                            // be hosted in that activity type.
                            SimpleDialogs.showSimpleDialog(
                                context as ActivityBase,
                                R.string.msg_no_internet_title,
                                R.string.msg_no_internet_hint
                            )
                            return
                        }
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                    listener?.onReturnData(AddFavState.ADD)
                }
            }
        })
    }

    fun setText(text: CharSequence?) {
        tvText.text = text
    }

    fun setText(@StringRes textId: Int) {
        tvText.setText(textId)
    }

    private fun setTextMaxLines(maxLines: Int) {
        tvText.maxLines = maxLines
    }

    fun setEllipsizeEnd() {
        tvText.ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * Shows or hides the caption under the main text. With text, the label's vertical bias moves
     * from centred (0.5) to 0.25 to make room. Without text, both caption views are hidden and the
     * label is centred again. The caption keeps its icon and default colour only when
     * showSmalTvImage is true; otherwise the icon is gone and the description colour is used.
     */
    private fun setTvSmallText(text: String) {
        val hasText = StringFormatTool.hasText(text)
        if (hasText) {
            var layoutParams = tvText.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.verticalBias = 0.25f
            tvText.layoutParams = layoutParams

            tvSmallText.text = text
            tvSmallText.setTextColor(resources.getColor(R.color.oetb_button_default_text_color))
            tvSmallText.visibility = View.VISIBLE
            if (showSmalTvImage) {
                smallTextImage.visibility = View.VISIBLE
            } else {
                smallTextImage.visibility = View.GONE
                tvSmallText.setTextColor(resources.getColor(R.color.oetb_button_description_color))
            }
        } else {
            tvSmallText.visibility = View.GONE
            smallTextImage.visibility = View.GONE

            var layoutParams = tvText.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.verticalBias = 0.5f
            tvText.layoutParams = layoutParams
        }
    }

    fun setSmallTvImage(smallTextImage: Drawable?) {
        this.smallTextImage.setImageDrawable(smallTextImage)
    }

    private fun setSmallTvImage(smallTextImageId: Int) {
        smallTextImage.setImageResource(smallTextImageId)
    }

    fun setTextColor(@ColorRes color: Int) {
        tvText.setTextColor(resources.getColor(color))
    }

    private fun setImage(image: Drawable?) {
        ivImage.setImageDrawable(image)
        ivImage.visibility = View.VISIBLE
    }

    private fun setImage(@DrawableRes imageId: Int) {
        // A value of -1 means no image and leaves the current image and its visibility untouched.
        if (imageId != -1) {
            ivImage.setImageResource(imageId)
            ivImage.visibility = View.VISIBLE
        }
    }

    private fun setImageVisibility(show: Boolean) {
        ivImage.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun hideSmalTvImageVisibility(hide: Boolean) {
        smallTextImage.visibility = if (hide) View.GONE else View.VISIBLE
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Forwards to child 0 of the inflated layout, so that child is the clickable area.
        getChildAt(0).setOnClickListener(listener)
    }

    /**
     * Defaults to HIT, which gets the generic remove label and no type-specific empty caption.
     */
    fun setIsFav(isFav: Boolean) {
        setIsFav(isFav, FavType.HIT)
    }

    /**
     * Always resets the caption icon to the small blue favourite icon and shows it, then picks the
     * text and image by state. Only FUEL favourites get the settings label. The non-favourite path
     * also limits the label to one line ending in an ellipsis.
     */
    fun setIsFav(isFav: Boolean, favType: FavType) {
        this.isFav = isFav
        this.favType = favType

        setSmallTvImage(R.drawable.ic_icn_favorit_blue_small)
        hideSmalTvImageVisibility(false)

        if (this.isFav) {
            if (favType == FavType.FUEL) {
                setText(R.string.fav_settings)
            } else {
                setText(R.string.remove_from_favorites)
            }
            setImage(R.drawable.ic_btn_favorit_anpassen)
        } else {
            setText(R.string.add_to_my_favorites)
            setImage(R.drawable.ic_btn_favorit_hinzu)
            setTextMaxLines(1)
            setEllipsizeEnd()
        }
        // getFavText runs first as the argument, so showSmalTvImage is already updated when the
        // caption is laid out.
        setTvSmallText(getFavText(totalFavs.toString(), this.isFav, favType))
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun getFavText(totalFavsStr: String?, isFav: Boolean, favType: FavType): String {
        var text = ""
        val totalFavs = totalFavsStr ?: ""
        // Reset on every call, so only the final fallback branch turns the caption icon off.
        showSmalTvImage = true
        var totalFavsInt = 0
        try {
            totalFavsInt = Integer.parseInt(totalFavs)
        } catch (e: NumberFormatException) {
            if (isFav) {
                totalFavsInt = 1
            }
        }
        // the own favourite is part of the total count
        if (isFav && totalFavsInt <= 1) {
            text = resources.getString(R.string.fav_only_me)
        } else if (isFav) {
            text = resources.getQuantityString(
                R.plurals.fav_me_and_other_user_count, totalFavsInt - 1,
                (totalFavsInt - 1).toString()
            )
        } else if (totalFavsInt > 0) {
            text = resources.getQuantityString(
                R.plurals.fav_other_user_count, totalFavsInt,
                totalFavsInt.toString()
            )
        } else {
            showSmalTvImage = false
            if (favType == FavType.FUEL) {
                text = resources.getString(R.string.fav_fuel)
            } else if (favType == FavType.CINEMA) {
                text = resources.getString(R.string.fav_cinema)
            }
        }
        return text
    }

    fun setOnAddToFavListener(listener: SimpleListener<AddFavState>?) {
        this.listener = listener
    }

    /**
     * Runs after the property initializers above, so the layout is bound before any setter can be
     * called; no attrs are passed here.
     */
    init {
        init(context, null)
    }
}
