/*
 * Keeps link navigation inside the WebView of a WebViewActivity: each URL the page tries to open
 * is loaded into that same view.
 */
package com.example.jindou.biz.user;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CustomWebViewClient extends WebViewClient {
    final WebViewActivity activity;

    CustomWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    /**
     * Returning true tells WebView this client has handled the URL itself, so nothing else is
     * asked to open it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
