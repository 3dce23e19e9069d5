/*
 * Keeps every link a page opens inside the same WebView: shouldOverrideUrlLoading loads the URL
 * itself and returns true, so no other app is asked to handle it.
 */
package com.example.jindou.biz.buy;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class EasyBuyWebViewClient extends WebViewClient {
    final EasyBuyActivity activity;

    EasyBuyWebViewClient(EasyBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.loadingView.setVisibility(View.VISIBLE);
    }
}
