/*
 * Builds a titled block of caption and value rows from a TPCSource inside a given parent, then
 * caps its height. deco inflates the layout, fills the item area and attaches it. A one-shot
 * layout listener then passes the measured item height to updateLayoutForHeight, which clamps the
 * contents to 480dp and arms the see-more button.
 */
package de.norviza.android.views.detailview

import android.graphics.Typeface
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import de.norviza.android.R
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.views.OetbButton
import de.mellalor.oetb_search.results.support.thirdpartycontents.TPCContent
import de.mellalor.oetb_search.results.support.thirdpartycontents.TPCSource

class ThirdPartyContentsDeco {
    /**
     * Assigned in deco and made visible only when the items are taller than 480dp.
     */
    var seeMore: OetbButton? = null
    lateinit var llContents: LinearLayout
    /**
     * Cap height in pixels, computed in deco; it is 0 until deco runs, and llContents is unset
     * until then too, so updateLayoutForHeight depends on deco having run.
     */
    private var dp480 = 0
    fun deco(pSource: TPCSource, sourceName: String?, area: ViewGroup) {
        val ctx = area.context
        val content = View.inflate(ctx, R.layout.layout_detail_tpc, null)
        seeMore = content.findViewById(R.id.see_more)
        llContents = content.findViewById(R.id.ll_contents)
        val llItemsArea = content.findViewById<LinearLayout>(R.id.ll_items_area)
        val title = content.findViewById<TextView>(R.id.tv_title)
        dp480 = DeviceInfo.dpToPx(ctx, 480)
        val dp20 = DeviceInfo.dpToPx(ctx, 20)
        title.text = sourceName
        // Each content adds two views in order: a bold caption, then its value.
        for (tpcContent in pSource._contents) {
            val caption = TextView(ctx)
            caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            caption.text = tpcContent._caption
            caption.typeface = Typeface.DEFAULT_BOLD
            llItemsArea.addView(caption)
            val value = TextView(ctx)
            // Links with a non-blank href render as a clickable HTML anchor. Links without one
            // show only their text, and other value types show _text.
            if (TPCContent.ValueType.LINK == tpcContent._value_type) {
                if (StringFormatTool.hasText(tpcContent._value_href)) {
                    value.movementMethod = LinkMovementMethod.getInstance()
                    value.text = Html.fromHtml(
                        String.format(
                            "<a href=\"%s\">%s</a>",
                            tpcContent._value_href,
                            tpcContent._value_text
                        )
                    )
                } else value.text = tpcContent._value_text
            } else value.text = tpcContent._text
            caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            // 20dp of bottom padding separates each value from the next caption.
            value.setPadding(0, 0, 0, dp20)
            caption.setTextColor(ContextCompat.getColor(ctx, R.color.oe_secondary))
            value.setTextColor(ContextCompat.getColor(ctx, R.color.oe_secondary))
            llItemsArea.addView(value)
        }
        area.addView(content)
        // Height is 0 until the first layout pass, so the listener waits for a positive height and
        // then removes itself, which makes the clamp run once.
        llItemsArea.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val h = llItemsArea.height
                if (h > 0) {
                    llItemsArea.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    updateLayoutForHeight(h)
                }
            }
        })
    }

    fun updateLayoutForHeight(h: Int) {
        // Example: at 3x density dp480 is 1440px, so an item area of 2000px is clamped and shows
        // the button, while one of 1200px hides it.
        if (h > dp480) {
            llContents.layoutParams.height = dp480
            llContents.requestLayout()
            // A click releases the cap to wrap content and hides the button.
            seeMore?.setOnClickListener(View.OnClickListener {
                llContents.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                seeMore?.setVisibility(View.GONE)
            })
            seeMore?.setVisibility(View.VISIBLE)
        } else {
            seeMore?.setVisibility(View.GONE)
        }
    }
}
