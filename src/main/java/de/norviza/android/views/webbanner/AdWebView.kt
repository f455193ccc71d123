/*
 * Shows a banner ad in a WebView. Building the object starts an ad search. When a result arrives,
 * the WebView renders either the result's HTML script or a linked image made from its image
 * fields, sizes the parent layout and adds itself to the parent. Clicks inside the page are caught
 * and sent by URL scheme to a web page, the dialer, an email composer or a generic view intent,
 * then the click tracking URL is requested. The tracking URL fields are filled only by
 * showAdDisplay, so the script path leaves them empty.
 */
package de.norviza.android.views.webbanner

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import de.norviza.android.R
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.tools.AppLinks
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.IntentTool
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.Conspicuity
import java.util.Locale

/**
 * One WebView is created with the object and used for its whole life. The parent layout's params
 * must be RelativeLayout.LayoutParams, or the cast in the search callback throws.
 */
@SuppressLint("SetJavaScriptEnabled")
class AdWebView(val context: Activity, parentLayout: ViewGroup, adXmlUrl: String, rawUrl: String, val edContext: Conspicuity.ContextEnum, val edDatasource: EDDatasource) {
    /**
     * An empty string means no click tracking; the click handler checks for "" before sending a
     * request.
     */
    var clickTrackingUrl = ""
    /**
     * Like clickTrackingUrl, but checked in onPageFinished after the ad page loads.
     */
    var viewTrackingUrl = ""
    var webview: WebView = WebView(context)
    /**
     * After destroy the WebView is not meant to be used again, including by a search result that
     * arrives later.
     */
    fun onDestroy() {
        webview.destroy()
    }

    fun showAdDisplay(item: AdItem, view: WebView) {
        var imageWidth = item.imageWidth
        var imageHeight = item.imageHeight
        // On small tablets only the width shrinks by 30. For example, 320x50 becomes 290x50, so
        // the image's proportions change.
        if (DeviceInfo.isSmallTablet(context))
            imageWidth -= 30
        Log.error("imageWidthBanner", "imageWidth = $imageWidth")
        // Both URLs are escaped so a quote or angle bracket cannot close the attribute early;
        // width and height are numbers and go in unchanged.
        val adCode = String.format("<html><body style=\"padding: 0px; margin: 0px\"><center>" +
                "<a href=\"%s\"><img src=\"%s\" width=\"%s\" height=\"%s\" /></a>" +
                "</center></body></html>", escapeAttribute(item.clickThroughUrl),
                escapeAttribute(item.imageUrl), imageWidth, imageHeight)
        view.settings.javaScriptEnabled = true
        // Loading with a null base URL renders the HTML string directly; tapping the link reaches
        // shouldOverrideUrlLoading.
        view.loadDataWithBaseURL(null, adCode, "text/html", "UTF-8", null)
        // Click tracking is copied only when the item has a click-through target; otherwise the
        // earlier value stays.
        if (StringFormatTool.hasText(item.clickThroughUrl)) {
            clickTrackingUrl = item.clickTrackingUrl
        }
        if (StringFormatTool.hasText(item.viewTrackingUrl)) {
            viewTrackingUrl = item.viewTrackingUrl
        }
    }

    /**
     * "&" is replaced first so the entities made by later replacements are not escaped again. For
     * example, a"b&c becomes a&quot;b&amp;c, and null becomes "".
     */
    private fun escapeAttribute(value: String?): String {
        return (value ?: "").replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;")
    }

    /**
     * The search starts as soon as the object is built; nothing is shown until the listener gets a
     * result.
     */
    init {
        AdSearchEngine.startAdSearchInBackground(adXmlUrl, rawUrl, edContext, edDatasource, object : AdSearchEngine.ResultListener {
            override fun onSearchFinished(result: AdItem) {
                webview.isVerticalScrollBarEnabled = false
                webview.isHorizontalScrollBarEnabled = false
                webview.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
                var didLoad = false
                // A script takes precedence over an image. If neither has text, the callback
                // returns, and the WebView is never added and the parent is not resized.
                if (StringFormatTool.hasText(result.script)) {
                    webview.settings.javaScriptEnabled = true
                    webview.loadDataWithBaseURL(null, result.script, "text/html", "UTF-8", null)
                    didLoad = true
                } else if (StringFormatTool.hasText(result.imageUrl)) {
                    showAdDisplay(result, webview)
                    didLoad = true
                }
                if (!didLoad) return
                // Banner height: image height capped at 150dp (50dp if unknown), plus 10dp
                var height = DeviceInfo.dpToPx(context, result.imageHeight)
                val maxHeight = DeviceInfo.dpToPx(context, 150)
                // Examples: an imageHeight of 0 gives 50+10 = 60dp, 200 gives 150+10 = 160dp, and
                // 90 gives 100dp.
                if (height == 0) height = DeviceInfo.dpToPx(context, 50)
                if (height > maxHeight) height = maxHeight
                height += DeviceInfo.dpToPx(context, 10)
                // The parent's existing params object is changed in place; its top margin is also
                // forced to 0.
                val layoutParams = parentLayout.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = height
                layoutParams.topMargin = 0
                // Consuming the long click turns off the WebView's own long-press handling.
                webview.setOnLongClickListener { true }
                webview.webViewClient = object : WebViewClient() {
                    // Every path returns true, so the WebView never navigates itself; each link is
                    // opened outside it.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        try {
                            WipeBase.action("Banner geklickt")
                            AgofTracking.onOtherPageOpened()
                            ZensusTracking.onOtherPageOpened()
                            var didCall = false
                            // The scheme is matched on a lowercase copy, while the original url is
                            // passed on.
                            val lowerUrl = url.lowercase(Locale.GERMAN)
                            // The "http" prefix also matches https links.
                            if (lowerUrl.startsWith("http")) {
                                IntentTool.showWebsite(context, url, edContext, edDatasource)
                                didCall = true
                            } else if (url.lowercase(Locale.GERMAN).startsWith("tel:")) {
                                didCall = AppLinks.dialWithUri(Uri.parse(url), context, true)
                                if (!didCall) Log.error("AdBanner", "can't call the clicked banner: {}", url)
                            } else if (url.lowercase(Locale.GERMAN).startsWith("mailto:")) {
                                val data = url.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (data.isNotEmpty()) {
                                    AppLinks.send(context.getString(R.string.email_title),
                                            data[1], context)
                                    didCall = true
                                }
                            }
                            // This fallback covers unhandled schemes and a failed dial. Clearing
                            // component and selector keeps the intent implicit. If no activity can
                            // handle it, startActivity throws, the catch swallows the exception,
                            // and click tracking is skipped.
                            if (!didCall) {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                intent.component = null
                                intent.selector = null
                                context.startActivity(intent)
                            }
                            // Click tracking is requested only after the click was handled without
                            // an exception.
                            if (clickTrackingUrl != "") {
                                AdSearchEngine.fireAndForgetHttp(clickTrackingUrl)
                            }
                        } catch (ignored: Exception) {
                        }
                        return true
                    }

                    override fun onPageFinished(view: WebView, url: String) {
                        if (viewTrackingUrl != "") {
                            AdSearchEngine.fireAndForgetHttp(viewTrackingUrl)
                        }
                        super.onPageFinished(webview, url)
                    }

                    // Load failures are only reported to EarlyDetection with code, description and
                    // URL; the banner stays in the layout.
                    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                        super.onReceivedError(view, request, error)
                        EarlyDetection.log(Conspicuity.LevelEnum.ERROR, edContext, Conspicuity.CategoryEnum.CONNECTION, edDatasource, "FEHLER: Laden von Ad in WebView: {}:{} URL: {}",
                                error.errorCode, error.description, request.url.toString())
                    }

                    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                        super.onReceivedHttpError(view, request, errorResponse)
                        EarlyDetection.log(Conspicuity.LevelEnum.ERROR, edContext, Conspicuity.CategoryEnum.CONNECTION, edDatasource, "FEHLER: Laden von Ad in WebView. HTTP Fehler: {}:{} URL: {}",
                                errorResponse.statusCode, errorResponse.reasonPhrase, request.url.toString())
                    }

                    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                        // The default handling cancels the load, so a page with a certificate
                        // error is not shown; the failure is then logged.
                        super.onReceivedSslError(view, handler, error)
                        EarlyDetection.log(Conspicuity.LevelEnum.ERROR, edContext, Conspicuity.CategoryEnum.CONNECTION, edDatasource, "FEHLER: Laden von Ad in WebView. SSL Fehler: {} URL: {}",
                                error.primaryError, error.url)
                    }

                    override fun onLoadResource(view: WebView, url: String) {}
                }
                // The WebView is added only after its content and client are set and the parent
                // has its new height.
                parentLayout.addView(webview)
            }
        })
    }
}
