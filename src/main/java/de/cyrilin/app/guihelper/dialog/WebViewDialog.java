/*
 * Retained dialog fragment that shows either a URL or an HTML string in a WebView with JavaScript
 * turned on. setData records what to load and how. onCreateView creates the WebView and onStart
 * loads into it, so data set before the dialog starts is shown.
 */
package de.cyrilin.app.guihelper.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.cyrilin.app.guihelper.R;

public class WebViewDialog extends DialogFragment {

    public static final String TAG = "WebViewDialog";
    private String data;
    private LoadType loadType;
    private View layout;
    private WebView webView;

    /**
     * Set in the constructor so data and loadType survive rotation, and onStart loads them again
     * into the recreated WebView.
     */
    public WebViewDialog() {
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = inflater.inflate(R.layout.fragment_webview, null);
        webView = (WebView) layout.findViewById(R.id.fragment_webview);
        setupWebSettings();
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Nothing loads when data is null or loadType is null; DATA uses a null base URL, so
        // relative links in the HTML have no base.
        if (data != null) {
            if (loadType == LoadType.URL) {
                webView.loadUrl(data);
            } else if (loadType == LoadType.DATA) {
                webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            }
        }
    }

    public void setData(LoadType type, String data) {
        loadType = type;
        this.data = data;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the retained dialog from closing itself when its view
        // is destroyed on rotation.
        if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    public enum LoadType {URL, DATA}
}
