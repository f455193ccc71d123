/*
 * A WebViewClient that overrides nothing, so the survey page gets WebViewClient's default
 * handling.
 */
package de.daltalix.android.qdslib;

import android.content.Context;
import android.webkit.WebViewClient;

/** The WebView client of the survey layer (QdsInappFragment): the survey page loads in the layer. */
public class QdsInappWebViewClient extends WebViewClient {

    public QdsInappWebViewClient(Context context) {
    }
}
