/*
 * Shows one web page, given by URL through the launching intent, inside a WebView and routes what
 * happens on it to the rest of the app. onCreate reads the "Url" and "enableZoom" extras,
 * configures the WebView, and installs a chrome client for file uploads and a web client for
 * errors and links before loading the URL. File uploads are a two-step handshake:
 * onShowFileChooser stores the pending callback in mUploadMessage and starts a picker, and
 * onActivityResult answers and clears it. Phone, mail and document links leave the page or are
 * rewritten, while the back key walks the page history first.
 */
package de.norviza.android.activities

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import de.norviza.android.R
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tools.DeviceInfo
import de.cyrilin.localtops.client.model.Conspicuity

class WebViewActivity : AppCompatActivity(), DoubleClickAvoidance.SupportsDoubleClickAvoidance {
    /**
     * Per-activity state demanded by DoubleClickAvoidance.SupportsDoubleClickAvoidance; onResume
     * forwards the lifecycle event to it.
     */
    override val activityDoubleClickAvoidanceSupport: DoubleClickAvoidance.ActivityDoubleClickAvoidanceSupport =
        DoubleClickAvoidance.ActivityDoubleClickAvoidanceSupport()
    override fun onResume() {
        super.onResume()
        activityDoubleClickAvoidanceSupport.onResume()
    }

    @JvmField
    var webview: WebView? = null
    @JvmField
    var mUploadMessage: ValueCallback<Array<Uri>>? = null
    @JvmField
    var enableZoom = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.oe_blue)
        // Clearing the light-status-bar bit keeps status bar icons light against the blue bar
        // colour set above.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        setContentView(R.layout.fragment_oe_webview)
        var url: String? = ""
        if (intent.extras != null) {
            url = intent.extras!!.getString("Url")
            enableZoom = intent.extras!!.getBoolean("enableZoom", false)
        }
        webview = findViewById(R.id.fragment_webview)
        if (webview != null) {
            val websettings = webview!!.settings
            if (websettings != null) {
                websettings.defaultTextEncodingName = "utf-8"
                websettings.javaScriptEnabled = true
                websettings.javaScriptCanOpenWindowsAutomatically = true

                // Zoom controls are switched on only when the caller passed enableZoom = true to
                // start; otherwise the WebView defaults stay.
                if(enableZoom) {
                    websettings.builtInZoomControls = true
                    websettings.setSupportZoom(true)
                }
            }
        }
        if (webview != null) {
            webview!!.webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {
                    mUploadMessage = filePathCallback
                    val i = Intent(Intent.ACTION_GET_CONTENT)
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    i.type = "image/*"
                    // Request code 1 is the value onActivityResult checks before touching
                    // mUploadMessage; returning true tells the WebView the result will arrive
                    // through the stored callback.
                    startActivityForResult(Intent.createChooser(i, ""), 1)
                    return true
                }
            }
        }
        if (webview != null) {
            webview!!.setWebViewClient(object : WebViewClient() {
                // Set once, by the first tel: URL that reaches onPageStarted, and never reset, so
                // later tel: page starts in this activity fall through to the default handling.
                private var handled = false
                override fun onReceivedHttpError(
                    view: WebView,
                    request: WebResourceRequest,
                    errorResponse: WebResourceResponse
                ) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    // The placeholders are filled in order: status code, reason phrase, then the
                    // request URL.
                    EarlyDetection.log(Conspicuity.LevelEnum.ERROR, Conspicuity.ContextEnum.ALLGEMEIN, Conspicuity.CategoryEnum.CONNECTION, EDDatasource.from(request), "FEHLER: Laden von URL in WebView. HTTP Fehler: {}:{} URL: {}", errorResponse.statusCode, errorResponse.reasonPhrase, "${request.url}")
                }

                override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                    // The super call keeps WebViewClient's default SSL handling, which cancels the
                    // load; the error is only logged in addition.
                    super.onReceivedSslError(view, handler, error)
                    EarlyDetection.log(Conspicuity.LevelEnum.ERROR, Conspicuity.ContextEnum.ALLGEMEIN, Conspicuity.CategoryEnum.CONNECTION, EDDatasource.of(error.url, Conspicuity.InterfaceEnum.DIRECTORY_WEB_SERVICE), "FEHLER: Laden von URL in WebView. SSL Fehler: {} URL: {}", error.primaryError, error.url)
                }

                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    super.onReceivedError(view, request, error)
                    EarlyDetection.log(Conspicuity.LevelEnum.ERROR, Conspicuity.ContextEnum.ALLGEMEIN, Conspicuity.CategoryEnum.CONNECTION, EDDatasource.from(request), "FEHLER: Laden von URL in WebView: {}:{} URL: {}", error.errorCode, error.description, "${request.url}")
                    // A load error of the main frame closes the whole activity after logging;
                    // errors for subresources of a page that otherwise loaded are only logged.
                    if (request.isForMainFrame) finish()
                }

                // Every branch returns true, so the WebView never follows a link on its own;
                // ordinary URLs are reloaded into the same webview through loadUrl.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    var url = url
                    // Every tel: link opens the dialer or contacts; returning true keeps it from
                    // reaching onPageStarted, so the handled flag is not needed here.
                    if (url.startsWith("tel:")) {
                        if (DeviceInfo.hasPhone(this@WebViewActivity)) {
                            val i = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                            startActivity(i)
                        } else {
                            val i = Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse(url))
                            i.putExtra("com.android.contacts.action.FORCE_CREATE", true)
                            startActivity(i)
                        }
                    } else if (url.startsWith("mailto:")) {
                        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                        startActivity(intent)
                    } else if (url.endsWith(".pdf") || url.endsWith(".doc") || url.endsWith(".ppt")) {
                        // Document URLs already on docs.google.com load unchanged; any other URL
                        // ending in .pdf, .doc or .ppt is appended, as is, after the gview viewer
                        // prefix and loaded inside the WebView.
                        if (url.contains("docs.google.com")) {
                            if (webview == null) return true
                        } else {
                            if (webview == null) return true
                            url = "https://docs.google.com/gview?embedded=true&url=$url"
                        }
                        webview!!.loadUrl(url)
                    } else {
                        webview?.loadUrl(url)
                    }
                    return true
                }

                override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
                    if ((url.endsWith(".pdf") || url.endsWith(".doc") || url.endsWith(".ppt")) && !url.startsWith("https://docs.google.com")) {
                        if (webview == null) return
                        shouldOverrideUrlLoading(webview!!, url)
                    } else if (url.startsWith("tel:") && !handled) {
                        handled = true
                        // Stopping the load keeps the WebView from trying to display the tel: URL
                        // before the dialer or contacts screen is opened.
                        view.stopLoading()
                        if (DeviceInfo.hasPhone(this@WebViewActivity)) {
                            val i = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                            startActivity(i)
                        } else {
                            val i = Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse(url))
                            i.putExtra("com.android.contacts.action.FORCE_CREATE", true)
                            startActivity(i)
                        }
                    } else {
                        super.onPageStarted(view, url, bitmap)
                    }
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                }
            })
        }
        if (webview != null) {
            // The page is requested only after both clients are installed, so its first load
            // already uses the error logging and link routing.
            webview!!.loadUrl(url ?: "")
        }
        // Null URLs and URLs starting with "file" (local pages) are not reported to
        // WipeBase.website.
        if (url != null && !url.startsWith("file")) {
            WipeBase.website(url)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results for other request codes, or with no pending upload, are ignored here.
        if (requestCode != 1 || mUploadMessage == null) return
        if (null == intent || resultCode != RESULT_OK) {
            // A cancelled pick or a missing result intent answers the page with null so its file
            // input is released, then forgets the callback.
            mUploadMessage!!.onReceiveValue(null)
            mUploadMessage = null
            return
        }
        // With RESULT_OK but no data URI the callback is dropped without being answered; a single
        // chosen image is passed as a one-element array.
        if (intent.data != null) {
            if (mUploadMessage != null) mUploadMessage!!.onReceiveValue(arrayOf(intent.data!!))
        }
        mUploadMessage = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Check if the key event was the Back button and if there's history
        if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview!!.canGoBack()) {
            if (webview != null) webview!!.goBack()
            return true
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        @JvmField
        val TAG: String = WebViewActivity::class.java.simpleName
        /**
         * Entry point for callers; the extra keys "Url" and "enableZoom" must match those read in
         * onCreate, and zoom stays off unless requested.
         */
        fun start(context: Context, url: String?, enableZoom: Boolean = false ) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("Url", url)
            intent.putExtra("enableZoom", enableZoom)

            context.startActivity(intent)
        }
    }
}
