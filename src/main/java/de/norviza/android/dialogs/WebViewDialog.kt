/*
 * Shows a title-less dialog with a WebView that loads either a URL or an inline HTML string.
 * Callers pass the content through setData before the fragment starts, and onStart picks the load
 * call from the LoadType. The fragment is retained, so data and loadType survive configuration
 * changes. show commits the add itself and swallows the IllegalStateException thrown after state
 * is saved.
 */
package de.norviza.android.dialogs

import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView

import de.norviza.android.R
import de.norviza.android.data.LoadType

/**
 * setData stores content only in fields, not in an arguments Bundle, so retainInstance in init is
 * what keeps it across recreation.
 */
class WebViewDialog() : DialogFragment() {
    private var wv: WebView? = null
    private var layout: View? = null
    private var data: String? = null
    private var loadType: LoadType? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        layout = inflater.inflate(R.layout.fragment_oe_webview, null)
        wv = layout?.findViewById(R.id.fragment_webview)
        wv?.settings?.javaScriptEnabled = true
        return layout
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the page reloads whenever the dialog becomes visible again; null
        // data, or a LoadType other than URL or DATA, leaves the WebView empty.
        if (data != null) {
            if (loadType == LoadType.URL) {
                wv!!.loadUrl(data!!)
            } else if (loadType == LoadType.DATA) {
                wv!!.loadDataWithBaseURL(null, data!!, "text/html", "UTF-8", null)
            }
        }
    }

    fun setData(loadType: LoadType?, data: String?) {
        this.loadType = loadType
        this.data = data
    }

    override fun onDestroyView() {
        // Hack for setRetainInstance()
        if (dialog != null && retainInstance) dialog!!.setDismissMessage(null)
        super.onDestroyView()
    }

    override fun show(manager: FragmentManager, tag: String) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    companion object {
        val TAG = WebViewDialog::class.java.simpleName
    }

    init {
        retainInstance = true
    }
}
