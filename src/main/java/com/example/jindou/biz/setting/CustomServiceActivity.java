/*
 * Customer-service screen: tapping the qq_number or weixin_number entry copies that account to the
 * clipboard and shows a toast. Tapping the phone entry opens a dialog that shows the number with a
 * button wired to callListener. The click methods are bound through their @OnClick annotations
 * when ViewUtils.inject runs in onCreate.
 */
package com.example.jindou.biz.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.citypicker.DialogHelper;
import com.itl.lib.ui.ToastManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * The imported android.text.ClipboardManager is deprecated, hence the suppression.
 */
@SuppressWarnings("deprecation")
public class CustomServiceActivity extends CommBizBaseActivity {
	String servicePhone = "400-000-0000";
	private String weixinAccount = "示例应用";
	private String qqNumber = "123456789";
	private ClipboardManager clipboard;
	View.OnClickListener callListener = new CallClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_custom_service);
		ViewUtils.inject(this);
		setTitleText(R.string.customer_service_activity);
		// Fetched in onCreate, before any click handler can run; the copy handlers depend on it
		// being set.
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@OnClick(R.id.qq_number)
	public void serviceQQ(View view) {
		clipboard.setText(qqNumber);
		ToastManager.getInstance().show(this, "成功复制至剪贴板");
	}

	@OnClick(R.id.phone_number)
	public void serviceTellPhone(View view) {
		DialogHelper.getInstance().showMessageWithButton(this, servicePhone,
				"呼叫", callListener);
	}

	@OnClick(R.id.weixin_number)
	public void serviceWeixin(View view) {
		clipboard.setText(weixinAccount);
		ToastManager.getInstance().show(this, "成功复制至剪贴板");
	}

}
