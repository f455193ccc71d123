/*
 * Loads a URL into the view with Glide only once the view has a laid-out width, and sizes the
 * request to that width. The URL comes from a layout attribute or from setImageURL. Either path
 * loads immediately if a width is already known; otherwise the one-shot layout listener from init
 * starts the load. reload sends at most one request per URL set, and its download listener records
 * success and forwards it to an optional callback.
 */
package de.norviza.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver

import com.bumptech.glide.Glide

import de.norviza.android.R
import de.norviza.android.base.R.styleable
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.tools.ImageHelper
import de.norviza.android.tools.Utils
import de.norviza.android.interfaces.SimpleListener

class GlideImageView(context: Context, attrs: AttributeSet?)
    : ImageViewWithCustomTag(context, attrs) {
    /**
     * Size captured on the first layout with a positive width; it stays zero until then, which
     * makes setImageURL wait instead of loading.
     */
    private var w = 0
    private var h = 0
    private var mURL: String? = null
    private var mImagePurpose: String? = null
    /**
     * Set as soon as a request is issued, not when it succeeds, so a failed load is not retried
     * until a URL is set again.
     */
    private var isImageAlreadyLoaded = false
    /**
     * When false the request is square, width by width; when true it uses the measured height.
     */
    var useH = false
    private var loaded: SimpleListener<Boolean?>? = null
    private var imageLoaded = false

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, styleable.GlideImageView, 0, 0)
        try {
            // Index 0 of the GlideImageView styleable is read as the initial URL.
            mURL = typedArray.getString(0)
            mImagePurpose = "GlideImageView"
        } finally {
            typedArray.recycle()
        }
        init()
    }

    fun init() {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                w = width
                h = height
                // Layout passes with zero width keep the listener; the first positive width
                // removes it and loads once.
                if (w > 0) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    reload()
                }
            }
        })
    }

    fun setImageURL(URL: String?) {
        mURL = URL
        mImagePurpose = "GlideImageView"
        isImageAlreadyLoaded = false
        if (w > 0) {
            reload()
        }
    }

    fun setImageURL(URL: String?, purpose: String?, loaded: SimpleListener<Boolean?>?) {
        this.loaded = loaded
        mURL = URL
        if (StringFormatTool.hasText(purpose)) {
            mImagePurpose = purpose
        } else {
            mImagePurpose = "GlideImageView"
        }
        isImageAlreadyLoaded = false
        if (w > 0) {
            reload()
        }
    }

    fun reload() {
        if (!StringFormatTool.hasText(mURL)) {
            return
        }
        if (isImageAlreadyLoaded) {
            return
        }
        val options = Glide.with(this)
            .load(Utils.addHTTPSSuffixToURL(mURL))
            .fitCenter()
        options
            .override(w, if (useH) h else w)
            .placeholder(R.drawable.transparent)
            .error(R.drawable.transparent)
            .listener(ImageHelper.getDownloadListener(mURL, mImagePurpose
            ) { success: Boolean ->
                imageLoaded = success
                if (loaded != null) {
                    loaded?.onReturnData(success)
                }
            })
            .into(this)
        isImageAlreadyLoaded = true
    }

    fun hasImageLoaded(): Boolean {
        return imageLoaded
    }
}
