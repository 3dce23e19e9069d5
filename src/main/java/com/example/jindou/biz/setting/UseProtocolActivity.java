/*
 * Displays a protocol page bundled in the app's assets in a WebView. onCreate sets the layout and
 * injects views before initWebView, because webView is only assigned by ViewUtils.inject. The page
 * loads with JavaScript and zoom enabled, and links stay in the same view through
 * ProtocolWebViewClient.
 */
package com.example.jindou.biz.setting;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UseProtocolActivity extends CommBizBaseActivity {

	@ViewInject(R.id.protocolWv)
	private WebView webView;

	private WebSettings webSettings;

	private void initWebView() {
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new ProtocolWebViewClient(this));
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setSupportZoom(true);
		webView.setHapticFeedbackEnabled(false);
		try {
			webView.loadUrl("file:///android_asset/regist_protocal.htm");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_protocol);
		ViewUtils.inject(this);
		setTitleRes(R.string.user_protocol);
		initWebView();
	}
}
