/*
 * Shows one fixed web site in an embedded WebView. onCreate sets the layout, injects the views,
 * configures the WebView, hides the title loading indicator and then loads the page.
 */
package com.example.jindou.biz.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WebViewActivity extends CommBizBaseActivity {

	@ViewInject(R.id.webview_container)
	private WebView webView;

	@ViewInject(R.id.title_loading)
	private View loadingView;

	/**
	 * Turns on JavaScript, plugins, DOM storage and zoom, starting zoomed out; page navigation is
	 * handled by CustomWebViewClient.
	 */
	private void initWebSettings() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);

		webView.setWebViewClient(new CustomWebViewClient(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_web_view);
		ViewUtils.inject(this);
		setTitle("学信网");
		initWebSettings();
		loadingView.setVisibility(View.GONE);
		webView.loadUrl("http://www.chsi.com.cn");
	}
}
