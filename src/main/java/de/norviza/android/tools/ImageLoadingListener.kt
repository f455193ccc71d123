/*
 * Declares the callback of a finished image load as a single-method interface, so both Kotlin and
 * Java lambdas fit it. It also nests a small entry point that starts GlideSupport requests from a
 * context or a view, and both with functions pass the caller's load lambda on to
 * GlideSupport.builder.
 */
package de.norviza.android.tools

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import com.bumptech.glide.RequestBuilder

/**
 * Told how an image load into a view ended (see GlideSupport.ExtendedCallbackRequestBuilder.into):
 * whether it succeeded, where the image came from, the view, and the failure.
 */
fun interface ImageLoadingListener {
    fun outcome(success: Boolean, uri: Uri?, target: View, e: Exception?)

    /** Image requests with GlideSupport's base configuration; [load] names what to load, e.g. `{ it?.load(url) }`. */
    object Glide {
        // When load returns null, the unchanged builder is used, so a lambda that loads nothing
        // still yields a request builder.
        fun with(
            context: Context, load: (RequestBuilder<Drawable>?) -> RequestBuilder<Drawable>?
        ): GlideSupport.ExtendedCallbackRequestBuilder<Drawable>? =
            GlideSupport.builder(context) { load(it) ?: it }

        fun with(
            view: View, load: (RequestBuilder<Drawable>?) -> RequestBuilder<Drawable>?
        ): GlideSupport.ExtendedCallbackRequestBuilder<Drawable>? =
            GlideSupport.builder(view) { load(it) ?: it }
    }
}
