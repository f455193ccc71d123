/*
 * An abstract activity that shows one drawer page under a toolbar, either as a web page in a
 * WebView or as HTML text in a TextView. onCreate must run first, because it sets the layout that
 * setTitle, setContentWebViewWithUrl and setContentTextView look up by id. Web pages load through
 * a client from createNewWVC. That client logs HTTP, SSL and load errors to EarlyDetection under
 * the caller's dataContext label, hands tel: and mailto: links to other apps, and routes .pdf,
 * .doc and .ppt links through the Google Docs viewer. In the text view, a tapped link goes to
 * IntentTool.showWebsite.
 */
package de.norviza.android.views.navigationdrawer

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.IntentTool
import de.cyrilin.localtops.client.model.Conspicuity
import io.github.inflationx.viewpump.ViewPumpContextWrapper

abstract class NavigationDrawerViewItem : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Phones are locked to portrait; tablets keep whatever orientation the system chooses.
        if (!DeviceInfo.isTablet(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        // statusBarColor only takes effect when the window draws the system bar background and the
        // status bar is not translucent, so both flag changes must come before the colour is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.statusBarColor = resources.getColor(R.color.oe_blue)

        val decor = window.decorView
        // Masking out only the light-status-bar bit keeps every other visibility flag; with that
        // bit cleared, the status bar icons are drawn light on the coloured bar.
        var flags = decor.systemUiVisibility;  // get current flag
        // Clear SYSTEM_UI_FLAG_LIGHT_STATUS_BAR from the window's decor flags
        flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv();  //remove LIGHT_STATUS_BAR from flag
        decor.systemUiVisibility = flags;

        setContentView(R.layout.navigation_drawer_item)
        val toolbar = findViewById<Toolbar>(R.id.navigation_drawer_item_toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_dark)
        // Tapping the navigation icon goes through onBackPressed, the same path as the system back
        // key.
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // This icon replaces the one set two lines above, so it is the icon shown.
        toolbar.setNavigationIcon(R.drawable.hd_icons_links)
        // Both counters fire on every onCreate, so on a tablet a rotation that re-creates the
        // activity counts another page view.
        AgofTracking.onOtherPageOpened()
        ZensusTracking.onOtherPageOpened()
    }

    /**
     * Wrapping the base context with ViewPump lets its interceptors act on every view this
     * activity inflates, including the layout set in onCreate.
     */
    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun setTitle(title: CharSequence) {
        // The title goes into the toolbar's own TextView; before setContentView runs, this lookup
        // finds no view and the assignment throws.
        val c = findViewById<TextView>(R.id.navigation_drawer_item_toolbar_title)
        c.text = title
    }

    fun setContentWebViewWithUrl(url: String?, dataContext: String) {
        val wv = findViewById<WebView>(R.id.navigation_drawer_item_content)
        wv.visibility = View.VISIBLE
        wv.settings.apply {
            defaultTextEncodingName = "utf-8"
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
        }
        // Each call installs a fresh client, so its handled flag starts out false.
        wv.webViewClient = createNewWVC(dataContext)
        // A null url passes the visibility and settings steps and then throws here. dataContext
        // serves only as the label in the error logs.
        wv.loadUrl(url!!)
    }

    fun createNewWVC(dataContext: String): WebViewClient {
        return object : WebViewClient() {

            /**
             * Set once a tel: link has been dispatched by either callback, and never reset.
             * onPageStarted checks it so that it launches the dialer at most once per client,
             * while shouldOverrideUrlLoading dispatches every tel: link.
             */
            private var handled = false
            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // The {} placeholders are filled in order: label, status code, reason phrase, URL.
                // WebView reports HTTP errors for subresources as well, so a failing image on the
                // page is logged too.
                EarlyDetection.log(
                    Conspicuity.LevelEnum.ERROR,
                    Conspicuity.ContextEnum.ALLGEMEIN,
                    Conspicuity.CategoryEnum.CONNECTION,
                    EDDatasource.of(
                        "${request.url}",
                        Conspicuity.InterfaceEnum.SYSTEM
                    ),
                    "FEHLER: Laden von {} in WebView. HTTP Fehler: {}:{} URL: {}",
                    dataContext,
                    errorResponse.statusCode,
                    errorResponse.reasonPhrase,
                    "${request.url}"
                )
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // The default handler cancels the load, so a page with a certificate error is
                // logged with its primary error code and is not shown.
                super.onReceivedSslError(view, handler, error)
                EarlyDetection.log(
                    Conspicuity.LevelEnum.ERROR,
                    Conspicuity.ContextEnum.ALLGEMEIN,
                    Conspicuity.CategoryEnum.CONNECTION,
                    EDDatasource.of(error.url, Conspicuity.InterfaceEnum.SYSTEM),
                    "FEHLER: Laden von {} in WebView. SSL Fehler: {} URL: {}",
                    dataContext,
                    error.primaryError,
                    error.url
                )
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                EarlyDetection.log(
                    Conspicuity.LevelEnum.ERROR,
                    Conspicuity.ContextEnum.ALLGEMEIN,
                    Conspicuity.CategoryEnum.CONNECTION,
                    EDDatasource.of(
                        "${request.url}",
                        Conspicuity.InterfaceEnum.SYSTEM
                    ),
                    "FEHLER: Laden von {} in WebView: {}:{} URL: {}",
                    dataContext,
                    error.errorCode,
                    error.description,
                    "${request.url}"
                )
            }

            /**
             * Every branch returns true, so WebView never follows a link on its own; ordinary
             * links are reloaded explicitly into the same view.
             */
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                //PHONE
                if (url.startsWith("tel:")) {
                    handled = true
                    if (DeviceInfo.hasPhone(applicationContext)) {
                        val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                        startActivity(callIntent)
                    } else {
                        // Without telephony, the number goes to the contacts app as a
                        // show-or-create request with FORCE_CREATE set.
                        val callIntent = Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT")
                        callIntent.data = Uri.parse(url)
                        callIntent.putExtra("com.android.contacts.action.FORCE_CREATE", true)
                        startActivity(callIntent)
                    }
                    return true
                }
                //EMAIL
                if (url.startsWith("mailto:")) {
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                    startActivity(intent)
                    return true
                }
                // Only an extension at the very end counts, so "a.pdf?x=1" takes the else branch
                // and loads directly.
                if (url.endsWith(".pdf")
                    || url.endsWith(".doc")
                    || url.endsWith(".ppt")
                ) {
                    var newUrl = url
                    //PDF loading
                    if (!url.contains("docs.google.com")) {
                        newUrl = "https://docs.google.com/gview?embedded=true&url=$url"
                    }
                    view.loadUrl(newUrl)
                    return true
                } else {

                    view.loadUrl(url)
                    return true
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            /**
             * loadUrl calls, such as the first one in setContentWebViewWithUrl, do not pass
             * through shouldOverrideUrlLoading, so document and tel: URLs are handled again here.
             */
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                //PDFS & DOCS Loading
                if (url.endsWith(".pdf")
                    || url.endsWith(".doc")
                    || url.endsWith(".ppt")
                ) {
                    if (!url.startsWith("https://docs.google.com")) { //PDF URL needs to get redirected only once
                        shouldOverrideUrlLoading(view, url)
                    } else {
                        super.onPageStarted(view, url, favicon)
                    }
                } else if (url.startsWith("tel:") && !handled) {
                    handled = true
                    // The tel: load is stopped so the WebView does not try to show it as a page.
                    view.stopLoading()
                    if (DeviceInfo.hasPhone(applicationContext)) {
                        val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                        startActivity(callIntent)
                    } else {
                        val callIntent =
                            Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT")
                        callIntent.data = Uri.parse(url)
                        callIntent.putExtra("com.android.contacts.action.FORCE_CREATE", true)
                        startActivity(callIntent)
                    }
                } else {
                    super.onPageStarted(view, url, favicon)
                }
            }


        }
    }

    fun setContentTextView(content: String?) {
        val cv = findViewById<TextView>(R.id.navigation_drawer_item_content_tv)
        cv.visibility = View.VISIBLE
        // The HTML is parsed into spans; the movement method below makes its links react to taps.
        cv.text = Html.fromHtml(content)
        cv.movementMethod = object : LinkMovementMethod() {
            override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
                // Only the finger lift is intercepted; down and move events keep the default
                // behaviour, so scrolling still works.
                if (event.action != MotionEvent.ACTION_UP) {
                    return super.onTouchEvent(widget, buffer, event)
                }

                var x = event.x.toInt()
                var y = event.y.toInt()

                // These steps turn view coordinates into text-layout coordinates. A tap at y=120
                // with top padding 20 and scrollY 300 maps to layout y=400.
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop

                x += widget.scrollX
                y += widget.scrollY

                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())

                // A zero-length range returns the spans covering that character; when several
                // match, the first one is used.
                val link = buffer.getSpans(off, off, URLSpan::class.java)
                if (link.isNotEmpty()) {
                    val uri = link[0].url
                    IntentTool.showWebsite(
                        this@NavigationDrawerViewItem,
                        uri,
                        Conspicuity.ContextEnum.ALLGEMEIN,
                        EDDatasource.of("", Conspicuity.InterfaceEnum.SYSTEM)
                    )
                    // Returning true consumes the tap, so the default LinkMovementMethod does not
                    // open the link a second time.
                    return true
                }
                return super.onTouchEvent(widget, buffer, event)
            }

        }
    }

    companion object {
        @JvmField
        var TAG: String = NavigationDrawerViewItem::class.java.simpleName
    }
}
