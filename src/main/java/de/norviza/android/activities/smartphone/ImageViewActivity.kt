/*
 * Shows one image full screen with its caption and, for third-party images, a credit line and a
 * report link, and lets the user pan and pinch-zoom it by editing an image matrix. onCreate
 * restores the hit item through the reloader, reads the image and media collection from the launch
 * bundle, loads the image and registers the activity as its touch listener. onTouch captures the
 * fitted matrix and the visible bounds on the first handled touch, then sends moves to handleDrag
 * or handleZoom. Each of these builds a candidate in tempMatrix from savedMatrix and copies it
 * into matrix only when checkSlideAllowed or checkZoomAllowed accepts it. The gesture state
 * (matrix, savedMatrix, start, mid, oldDist, mode) is shared across these calls, and touches are
 * ignored until 300 ms after the view is set up.
 */
package de.norviza.android.activities.smartphone

import android.content.Context
import android.content.Intent
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.MediaCollection
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.views.GlideImageView
import de.mellalor.oetb_search.results.support.Image
import de.mellalor.search_service.IResult
import kotlin.math.sqrt

class ImageViewActivity<L : HitListBase<L, I, C>, I : HitItem<L, I, C>, C> : NorviZaActivity(), View.OnTouchListener {
    /**
     * Set true by a delayed post in onCreate; until then onTouch returns false and the image is
     * not transformed.
     */
    @JvmField var ivReady: Boolean
    @JvmField var ivMain: GlideImageView?
    @JvmField var matrix: Matrix? = null
    /**
     * Matrix at gesture start, or after the last accepted drag step; candidates are always built
     * from it.
     */
    @JvmField var savedMatrix: Matrix
    @JvmField var tempMatrix: Matrix
    @JvmField var start: PointF
    @JvmField var mid: PointF
    /**
     * Finger spacing at the second pointer down; handleZoom divides the current spacing by it.
     */
    @JvmField var oldDist: Float
    @JvmField var mode: Int = 0
    /**
     * Reused buffer for Matrix.getValues, overwritten by onTouch, checkSlideAllowed and
     * checkZoomAllowed.
     */
    @JvmField var tmpArray: FloatArray
    /**
     * Translation of the fitted image at first touch; a nonzero value means that axis had empty
     * bands beside the image.
     */
    @JvmField var xTrans: Float = 0F
    @JvmField var yTrans: Float = 0F
    @JvmField var ivTempRect: RectF
    @JvmField var ivVisibleRect: RectF? = null
    /**
     * Visible frame shrunk by twice the initial offsets, e.g. a 1920 px tall frame with yTrans 400
     * gives bottom 1120; mapping it through a matrix yields the image's on-screen rect.
     */
    @JvmField var ivImageBounds: RectF? = null
    /**
     * Fitted matrix, restored when a pinch drops to the minimum zoom.
     */
    @JvmField var initialMatrix: Matrix? = null
    @JvmField var img: Image? = null
    @JvmField var hititem: I? = null
    @JvmField val reloader = ReloadingSupport<L, I, C>(this)

    init {
        savedMatrix = Matrix()
        tempMatrix = Matrix()
        ivTempRect = RectF()
        start = PointF()
        mid = PointF()
        oldDist = 1f
        tmpArray = FloatArray(9)
        ivMain = null
        ivReady = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Passes the current hit item to the reloader so it survives activity recreation.
        reloader.onSaveInstanceState(hititem, outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceInfo.updateAndroidSecurityProvider(this)
        val w = window
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.statusBarColor = resources.getColor(R.color.oe_blue)
        // Clears only the light-status-bar bit, keeping the other UI flags, so status icons
        // contrast with the blue bar.
        w.decorView.systemUiVisibility = w.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        setContentView(R.layout.activity_image_big)
        // The callback stores the restored hit item, which the report link later needs; the
        // returned bundle supplies the image and collection.
        val bundle = reloader.restoreRequiredItem<IResult>(savedInstanceState, object: ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
            override fun onReloaded(activity: NorviZaActivity, hitlistBase: L?, item: I?, status: RemoteStatus?, resultBundle: Bundle?, searched: Boolean) {
                hititem = item
            }
        })
        val obj = bundle?.getSerializable(KEY_IMAGE)
        img = if (obj is Image) obj else null
        val collection = bundle?.getSerializable(KEY_MEDIA_COLLECTION) as? MediaCollection
        ivMain = findViewById<GlideImageView?>(R.id.iv_image_big)
        if (ivMain != null) {
            ivMain!!.useH = true
            ivMain!!.setImageURL(Image.uncropUrl(img?.largeURL ?: ""), "Bild auf Vollbildschirm", null)
            ivMain!!.setOnTouchListener(this)
            // Delays touch handling by 300 ms, so the fitted matrix read on the first handled
            // touch is taken after the view has had time to lay out.
            ivMain!!.postDelayed(Runnable { ivReady = true }, 300)
        }
        val tv = findViewById<TextView>(R.id.tv_custom_text)
        tv.text = img?.get_text() ?: ""
        tv.movementMethod = ScrollingMovementMethod()
        val username = findViewById<TextView>(R.id.tv_photo_user_name)
        val date = findViewById<TextView>(R.id.tv_photo_date_name)
        val report = findViewById<TextView>(R.id.tv_photo_report)
        WipeBase.page("Detailseite_Vollbild")
        // Third-party images get user, date/source line and report link, then return; all other
        // collections hide date and report.
        if (MediaCollection.Type.THIRDPARTY == collection!!.type) {
            username.text = img?.get_user() ?: ""
            val str = StringBuilder()
            // With both date and source present the line reads "am <German date> via <source>".
            if (StringFormatTool.hasText(img?.get_date())) {
                str.append("am ")
                str.append(StringFormatTool.formatDateFromUStoGerman(img!!.get_date()))
                str.append(" ")
            }
            if (StringFormatTool.hasText(img?.getSource())) {
                str.append("via ")
                str.append(img?.getSource())
                WipeBase.setCustomPageAttribute("Detailseite_Vollbild", String.format("DS_Bild_%s", img?.getSource()))
            } else {
                WipeBase.setCustomPageAttribute("Detailseite_Vollbild", String.format("DS_Bild_%s", "andere"))
            }
            date.text = str.toString()
            date.visibility = View.VISIBLE
            report.visibility = View.VISIBLE
            // Underlined anchor markup makes the text look like a link.
            report.text = Html.fromHtml(String.format("<a><u>%s</u></a>", getString(R.string.report_photo)))
            report.setOnClickListener {
                WipeBase.action("Bild melden")
                val platform = PhotoReportActivity.ESpamReportPlatform.getFromHost(img!!.getReportSpamHost())
                val imageId = img!!.getImageIdForSpamReport()
                ActivityHelper.startPhotoReport(this@ImageViewActivity, platform, imageId, hititem!!)
            }
            return
        }
        date.visibility = View.INVISIBLE
        report.visibility = View.INVISIBLE
        WipeBase.setCustomPageAttribute("Detailseite_Vollbild", "DS_Bild_Verlag")
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!ivReady) {
            return false
        }
        val iv = v as ImageView
        // MATRIX scale type makes the view honour imageMatrix instead of its fitting mode.
        iv.scaleType = ImageView.ScaleType.MATRIX
        if (matrix == null) {
            matrix = Matrix(iv.imageMatrix)
            initialMatrix = Matrix(iv.imageMatrix)
            matrix!!.getValues(tmpArray)
            // If the fitted scale exceeds 500 %, scaling by its reciprocal brings it back to 1.0
            // (e.g. 6.0 becomes 1.0); tmpArray still holds the values from before this reset.
            if (tmpArray[Matrix.MSCALE_X] * 100.0f > MAX_ZOOM_IN_PERCENT) {
                (matrix!!.postScale(1.0f / tmpArray[Matrix.MSCALE_X], 1.0f / tmpArray[Matrix.MSCALE_Y]))
            }
            xTrans = tmpArray[Matrix.MTRANS_X]
            yTrans = tmpArray[Matrix.MTRANS_Y]
            val iRect = Rect()
            ivMain!!.getWindowVisibleDisplayFrame(iRect)
            ivVisibleRect = RectF(iRect)
            ivImageBounds = RectF(iRect)
            ivImageBounds!!.right = ivImageBounds!!.right - xTrans * 2.0f
            ivImageBounds!!.bottom = ivImageBounds!!.bottom - 2.0f * yTrans
        }
        // Masking removes the pointer index so second-finger down/up events match these cases.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                savedMatrix.set(matrix)
                start.set(event.x, event.y)
                mode = DRAG
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                oldDist = spacing(event)
                // Spacing of 5 px or less is ignored, keeping the divisor in handleZoom away from
                // zero; mode then stays as it was.
                if (oldDist > 5.0f) {
                    savedMatrix.set(matrix)
                    midPoint(mid, event)
                    mode = ZOOM
                }
            }
            // Lifting any finger ends the gesture; the remaining finger does not pan until a new
            // ACTION_DOWN.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> mode = NONE
            MotionEvent.ACTION_MOVE -> if (mode == DRAG) {
                handleDrag(event)
            } else if (mode == ZOOM) {
                handleZoom(event)
            }
        }
        iv.imageMatrix = matrix
        return true
    }

    /**
     * Scale is relative to the spacing at pointer down and applied to savedMatrix, so it is
     * cumulative for the pinch: oldDist 200 and newDist 300 give 1.5 about the midpoint; a
     * rejected candidate leaves matrix unchanged.
     */
    fun handleZoom(event: MotionEvent) {
        val newDist = spacing(event)
        if (newDist > 5f) {
            tempMatrix.set(savedMatrix)
            val scale = newDist / oldDist
            tempMatrix.postScale(scale, scale, mid.x, mid.y)
            if (checkZoomAllowed(tempMatrix)) {
                correctTranslateAfterZoom(tempMatrix)
                matrix!!.set(tempMatrix)
            }
        }
    }

    /**
     * Works incrementally: savedMatrix and start advance on each move, so each step translates by
     * the delta since the last event. If only one axis is allowed, the move is applied on that
     * axis alone; if neither is, the image stays put and the blocked movement is dropped.
     */
    fun handleDrag(event: MotionEvent) {
        tempMatrix.set(savedMatrix)
        tempMatrix.postTranslate(event.x - start.x, event.y - start.y)
        val allowed = checkSlideAllowed(tempMatrix)
        if (allowed[0] && allowed[1]) {
            matrix!!.set(tempMatrix)
            savedMatrix.set(tempMatrix)
        } else if (allowed[0]) {
            tempMatrix.set(savedMatrix)
            tempMatrix.postTranslate(event.x - start.x, 0.0f)
            matrix!!.set(tempMatrix)
            savedMatrix.set(tempMatrix)
        } else if (allowed[1]) {
            tempMatrix.set(savedMatrix)
            tempMatrix.postTranslate(0.0f, event.y - start.y)
            matrix!!.set(tempMatrix)
            savedMatrix.set(tempMatrix)
        }
        start.x = event.x
        start.y = event.y
    }

    // Returns whether horizontal and vertical panning keep the zoomed image covering the visible area
    fun checkSlideAllowed(m: Matrix?): BooleanArray {
        val xAllowed: Boolean
        val yAllowed: Boolean
        var xTemp: Float
        var yTemp: Float
        m?.getValues(tmpArray)
        val relScale = tmpArray[Matrix.MSCALE_X]
        // At or below 105 % (scale 1.05 gives 105) both axes are refused, so the fitted image
        // cannot be panned.
        if ((relScale * 100.0f).toInt() > MIN_ZOOM_OUT_PERCENT) {
            m?.mapRect(this.ivTempRect, this.ivImageBounds)
            // An axis that had bands and is still narrower than the screen must stay inside it;
            // otherwise the image must cover it, with left at or below 0 and right at or beyond
            // the visible right edge.
            if (!(this.xTrans == 0.0f) && ivTempRect.width() < ivVisibleRect!!.width()) {
                xAllowed = ivTempRect.left >= 0.0f && ivTempRect.right - ivVisibleRect!!.right <= 0.0f
            } else {
                if (ivTempRect.left <= 0.0f) {
                    xTemp = ivTempRect.right - ivVisibleRect!!.right
                    xAllowed = xTemp >= 0.0f
                } else {
                    xAllowed = false
                }
            }

            if (!(this.yTrans == 0.0f) && ivTempRect.height() < ivVisibleRect!!.height()) {
                yAllowed = ivTempRect.top >= 0.0f && ivTempRect.bottom - ivVisibleRect!!.bottom <= 0.0f
            } else {
                if (ivTempRect.top <= 0.0f) {
                    yTemp = ivTempRect.bottom - ivVisibleRect!!.bottom
                    yAllowed = yTemp >= 0.0f
                } else {
                    yAllowed = false
                }
            }

            return booleanArrayOf(xAllowed, yAllowed)
        }
        return booleanArrayOf(false, false)
    }

    /**
     * Shifts the zoomed image to close gaps at the edges. With left -50 and right 1000 against a
     * visible right of 1080, it shifts by +80; with both edges past their limits on the other
     * side, it shifts by -left. The same shift goes into savedMatrix so the rest of the pinch
     * keeps it. The locals shadow the fields, which are read through this.
     */
    fun correctTranslateAfterZoom(m: Matrix?) {
        var xTrans: Float
        var yTrans: Float
        var xTrans_right: Float
        var yTrans_bottom: Float


        m?.mapRect(this.ivTempRect, this.ivImageBounds)
        // An axis that had bands and is now wider than the screen gets no correction.
        if (!(this.xTrans == 0.0f) && ivTempRect.width() > ivVisibleRect!!.width()) {
            xTrans = 0.0f
        } else {
            xTrans_right = ivTempRect.right - ivVisibleRect!!.right

            xTrans = ivTempRect.left
            xTrans = if (xTrans < 0.0f && xTrans_right < 0.0f) {
                -xTrans_right
            } else {
                if (xTrans > 0.0f && xTrans_right > 0.0f) {
                    -xTrans
                } else {
                    0.0f
                }
            }

        }
        if (!(this.yTrans == 0.0f) && ivTempRect.height() > ivVisibleRect!!.height()) {
            yTrans = 0.0f
        } else {
            yTrans_bottom = ivTempRect.bottom - ivVisibleRect!!.bottom

            yTrans = ivTempRect.top
            if (yTrans < 0.0f && yTrans_bottom < 0.0f) {
                yTrans = -yTrans_bottom
            } else {
                if (yTrans > 0.0f && yTrans_bottom > 0.0f) {
                    yTrans = -yTrans
                } else {
                    yTrans = 0.0f
                }
            }

        }
        m?.postTranslate(xTrans, yTrans)
        savedMatrix.postTranslate(xTrans, yTrans)
    }

    /**
     * At or below 105 % the candidate is replaced by initialMatrix and accepted, snapping back to
     * the fitted view; 106 to 500 is accepted; above that (e.g. 5.2 gives 520) it is rejected.
     */
    fun checkZoomAllowed(m: Matrix?): Boolean {
        m?.getValues(tmpArray)
        val re = (100.0f * tmpArray[Matrix.MSCALE_X]).toInt()
        return if (re <= MIN_ZOOM_OUT_PERCENT) {
            m?.set(initialMatrix)
            true
        } else {
            re in (MIN_ZOOM_OUT_PERCENT + 1)..MAX_ZOOM_IN_PERCENT
        }
    }

    /**
     * Distance between the first two pointers; it is only called on two-pointer events.
     */
    fun spacing(event: MotionEvent): Float {
        val x = (event.getX(0) - event.getX(1)).toDouble()
        val y = (event.getY(0) - event.getY(1)).toDouble()
        return sqrt(x * x + y * y).toFloat()
    }

    /**
     * Midpoint of the first two pointers, used as the zoom pivot.
     */
    fun midPoint(point: PointF, event: MotionEvent) {
        point.set(
            (event.getX(0) + event.getX(1)) / 2.0f,
            (event.getY(0) + event.getY(1)) / 2.0f
        )
    }

    companion object {
        @JvmField val TAG: String = ImageViewActivity::class.java.simpleName
        /**
         * Bundle keys are prefixed with the class's simple name.
         */
        @JvmField val KEY_MEDIA_COLLECTION: String = TAG + "_KEY_MEDIA_COLLECTION"
        @JvmField val KEY_IMAGE: String = TAG + "_KEY_IMAGE"
        /**
         * Limits compare MSCALE_X times 100, truncated to an int.
         */
        private val MAX_ZOOM_IN_PERCENT = 500
        private val MIN_ZOOM_OUT_PERCENT = 105
        /**
         * Touch modes stored in mode; only DRAG and ZOOM cause movement on ACTION_MOVE.
         */
        private val NONE = 0
        private val DRAG = 1
        private val ZOOM = 2

        /**
         * Packs the image, collection and hit item query into the intent extras that onCreate
         * reads back through the reloader.
         */
        fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> start(context: Context, image: Image?, collection: MediaCollection?, item: I) {
            val i = Intent(context, ImageViewActivity::class.java)
            val b = Bundle()
            b.putSerializable(KEY_IMAGE, image)
            b.putSerializable(KEY_MEDIA_COLLECTION, collection)
            BundleHelper.putHitItemQuery(b, item)
            i.putExtras(b)
            context.startActivity(i)
        }
    }
}
