/*
 * Base for tablet activities. It wires a location label into the toolbar and builds a tablet
 * fragment handler with separate list and map containers. The label text is saved under
 * "loc_label" and restored in onCreate. The label's width and position are set in global-layout
 * listeners that remove themselves on their first call, so views are measured only once they have
 * a size.
 */
package de.norviza.android.activities.tablet

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.fragmentshandler.TabletFragmentsHandler
import de.norviza.android.fragments.BaseFragment
import de.norviza.android.libraries.utilities.StringFormatTool

abstract class NorviZaActivityTablet : NorviZaActivity() {
    /**
     * The views may be missing from a layout, so they stay nullable and are reached through safe
     * calls.
     */
    private var locationLabel: TextView? = null
    private var locationTitle: TextView? = null
    private var locationView: View? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationLabel =
            findViewById<View>(R.id.location_discover_label_location) as TextView?
        locationTitle =
            findViewById<View>(R.id.location_discover_label_title) as TextView?
        locationView =
            findViewById(R.id.location_discover_label)
        // Restores the text that onSaveInstanceState stored under the same key.
        if (savedInstanceState != null) {
            setLocationText(savedInstanceState.getString("loc_label"))
        }
        setLocationWidth()
        showMoetbUserProfileButtonIfAvailable()
    }

    override fun initFragmentHandler() {
        // Lists go into main_container and maps into main_map_container.
        fragmentsHandler = TabletFragmentsHandler(
            R.id.main_container,
            R.id.main_map_container,
            getSupportFragmentManager()
        )
    }

    override fun initActionBar() {
        // The edit button and the label both open the change-location dialog.
        val butt =
            findViewById<View>(R.id.location_discover_label_edit) as TextView?
        val label =
            findViewById<View>(R.id.location_discover_label_location) as TextView?
        butt?.setOnClickListener(View.OnClickListener { showChangeLocationDialog() })
        label?.setOnClickListener(View.OnClickListener { showChangeLocationDialog() })
    }

    fun setLocationText(text: String?) {
        // Null or blank text is ignored, so the previous label stays. The title wording changes
        // only when the text equals the foreign_country string.
        if (StringFormatTool.hasText(text)) {
            locationLabel?.text = text
            if (text == getString(R.string.foreign_country)) {
                locationTitle?.setText(R.string.showing_result_for_forgeign)
            } else {
                locationTitle?.setText(R.string.showing_result_for)
            }
        }
    }

    /**
     * Converts dp to pixels with the display density and rounds the result; e.g. 230 dp at density
     * 2.0 gives 460 px.
     */
    private fun convertDpToPx(dp: Int, metrics: DisplayMetrics): Int {
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            metrics
        )
        return Math.round(px)
    }

    fun setLocationWidth() {
        val vto = locationView?.viewTreeObserver
        vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val obs = locationView?.viewTreeObserver
                // The listener is removed first so that later layout passes do not run it again.
                obs?.removeOnGlobalLayoutListener(this)
                // Example: a 1600 px wide view at density 2.0 gives a label max width of 1600 −
                // 860 = 740 px.
                val width = locationView!!.width - 430 * baseContext.resources.displayMetrics.density
                locationLabel!!.maxWidth = width.toInt()
            }
        })
    }

    /**
     * Places the location bar by orientation. In landscape its left margin equals the width of the
     * list container. In portrait the margin is 230 dp. The right margin is 30 px in both cases.
     */
    fun setLocationViewSize() {
        val vto = locationView?.getViewTreeObserver()
        vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val obs = locationView?.viewTreeObserver
                obs?.removeOnGlobalLayoutListener(this)
                val listref =
                    findViewById<View>(R.id.main_container) as FrameLayout
                val mainwidth = listref.width.toFloat()
                val layout =
                    locationView!!.layoutParams as RelativeLayout.LayoutParams
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layout.setMargins(mainwidth.toInt(), 0, 30, 0)
                    locationView!!.layoutParams = layout
                    val width = locationView!!.width.toFloat()
                    locationLabel!!.maxWidth = width.toInt()
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layout.setMargins(
                        convertDpToPx(230, locationView!!.getResources().getDisplayMetrics()),
                        0, 30, 0
                    )
                    locationView!!.layoutParams = layout
                    // Example: a 1000 px wide view at density 2.0 gives a label max width of 760
                    // px.
                    val width =
                        (locationView!!.width - 120 * getBaseContext()
                            .getResources().getDisplayMetrics().density).toFloat()
                    locationLabel!!.maxWidth = width.toInt()
                }
                // The bar is made visible after positioning, and also when the orientation is
                // neither landscape nor portrait, in which case no margins are set.
                locationView!!.visibility = View.VISIBLE
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The text is saved only when the label view exists.
        if (locationLabel != null) {
            outState.putString(
                "loc_label", locationLabel!!.text.toString()
            )
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Does nothing on tablets.
     */
    override fun setOrientation() {}
    /**
     * The cast holds because initFragmentHandler assigns a TabletFragmentsHandler.
     */
    fun replaceExtendedFragment(fragment: BaseFragment, tag: String) {
        (fragmentsHandler as TabletFragmentsHandler).replaceExtendedFragment(fragment, tag)
    }

    fun hideFindLocation() {
        val locationView = findViewById<View>(R.id.location_discover_label)
        if (locationView != null) {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            locationView.visibility = View.INVISIBLE
        }
    }
}
