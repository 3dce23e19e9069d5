/*
 * Shows a shopping web page inside the app and lets the user order whatever page is open. onCreate
 * injects views, configures the WebView and loads the url extra, falling back to a fixed address
 * when none is given. The buy button hands the current page address to order submission, or sends
 * a logged-out user to login first. The back key walks the page history before closing the screen.
 */
package com.example.jindou.biz.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.login.LoginActivity;
import com.example.jindou.order.SubmitOrderActivity;
import com.itl.base.BaseApplication;
import com.itl.lib.ui.ToastManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class EasyBuyActivity extends CommBizBaseActivity{
    
	/**
	 * Static handle to the most recently created screen, set in onCreate.
	 */
	public static EasyBuyActivity instance = null;

	@ViewInject(R.id.webview)
	private WebView webView;
	
	@ViewInject(R.id.loadingView)
	View loadingView;
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
		webSettings.setSupportZoom(true);

		// Page loading events go to a client that is given this activity.
		webView.setWebViewClient(new EasyBuyWebViewClient(this));
	}

	@OnClick(R.id.buy)
	public void buyOnclik(View v) {
		if (BaseApplication.getContext().isLogin()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// 额外参数
			bundle.putString("PRODUCT", webView.getUrl());
			bundle.putString("IS_PROD_URL", "1");
			intent.putExtras(bundle);
			intent.setClass(this, SubmitOrderActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this,LoginActivity.class);
			startActivityForResult(intent,200);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any screen started for a result that returns OK
		// shows the login toast; the purchase is not resumed, and the user must tap buy again.
		switch (resultCode) {
		case RESULT_OK:
			ToastManager.getInstance().showToast(this, "登录成功");
			break;
		default:
			break;
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_easybuy);
		ViewUtils.inject(this);
		instance = this;
		setTitleRes(R.string.activity_easybuy_title);
		initWebView();
		loadingView.setVisibility(View.GONE);
		String url = getIntent().getStringExtra("url");
		if (url == null) {
			url = "http://www.taobao.com";
		}
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// Any other key than back is left to the system; back without history finishes here.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		finish();
		return false;
	}

	
}
