/*
 * Keeps link navigation inside the protocol WebView: each clicked URL loads in the same view, and
 * returning true stops any other app from handling it.
 */
package com.example.jindou.biz.setting;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProtocolWebViewClient extends WebViewClient {
	final UseProtocolActivity activity;

	ProtocolWebViewClient(UseProtocolActivity useProtocolActivity) {
		activity = useProtocolActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
