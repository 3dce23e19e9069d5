/*
 * Student-roll authentication form. initView prefills account, password and check code from the
 * map in SelectionCache and puts the submit action on the title bar. A response with status
 * "00000000" writes those values back into that map, returns RESULT_OK to the caller, which
 * PerfectInfoActivity reads as request 1004, and closes. The device back key instead ends the form
 * with RESULT_CANCELED.
 */
package com.example.jindou.biz.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.cache.SelectionCache;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:学籍认证
 * */
public class RollAuthActivity extends CommBizBaseActivity {
	@ViewInject(R.id.roll_auth_title)
	private TextView authTitle;
	@ViewInject(R.id.roll_auth_report_code_label)
	private TextView reportCodeHint;
	@ViewInject(R.id.roll_auth_link)
	private TextView linkText;
	@ViewInject(R.id.roll_auth_account)
	EditText accountEdit;
	@ViewInject(R.id.roll_auth_password)
	EditText passwordEdit;
	@ViewInject(R.id.roll_auth_reportCode)
	EditText checkCodeEdit;
	String account,password,checkCode;

	private Map<String, String> userInfo = new HashMap<>();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.roll_auth_main);
		setTitleText("学籍认证");
		ViewUtils.inject(RollAuthActivity.this);
		setBackListener(new CancelClickListener(this));
	    initView();
	}
	
	private void initView() {

		// A key missing from the cached map gives null, and TextView.setText shows null as an
		// empty field.
		userInfo = SelectionCache.getInstance().getSettings();

		account  = userInfo.get("XUEXIN_ACCOUNT");
		password = userInfo.get("XUEXIN_PWD");
		checkCode = userInfo.get("XUEXIN_CHECKCODE");
		accountEdit.setText(account);
		passwordEdit.setText(password);
		checkCodeEdit.setText(checkCode);
		// Html.fromHtml renders the font and underline tags, so only the bracketed suffixes and
		// the link text are coloured.
		authTitle.setText(Html.fromHtml("学信网认证<font color=#FF0000>（免费）</font>"));                    
		reportCodeHint.setText(Html.fromHtml("学信网在线验证报告码<font color=#FF0000>（需2元认证费，认证通过后即返还此费用）</font>"));
		linkText.setText(Html.fromHtml("学信网链接<font color=#44C0FF><u>www.chsi.com.cn</u></font>"));
		setRightText(R.string.commitText, new SubmitClickListener(this));
	}


	@Override
	public boolean doSucess(ITLResponse response, String apiName) {
		// The base handler runs first, and this method returns false whatever the status is.
		super.doSucess(response, apiName);
		String status = response.getStatus();
		LoadingDialog.getInstance().dismiss();
		// Any other status keeps the form open, with the loading dialog already dismissed.
		if (status.equals("00000000")){
            ToastManager.getInstance().showToast(this, "提交成功");
			// Writes the values held in the account, password and checkCode fields into the
			// userInfo map obtained from SelectionCache.
			userInfo.put("XUEXIN_ACCOUNT",account);
			userInfo.put("XUEXIN_PWD",password);
			userInfo.put("XUEXIN_CHECKCODE",checkCode);
			setResult(RESULT_OK);
			finish();
        }
		return false;
	}

	@OnClick(R.id.roll_auth_link)
	public void goWebView(View view){
		startActivity(new Intent(RollAuthActivity.this,WebViewActivity.class));
	}

    @Override
    public void onBackPressed() {
        // The caller sees RESULT_CANCELED, so PerfectInfoActivity leaves its student-auth label
        // unchanged.
        setResult(RESULT_CANCELED);
        finish();
    }

}
