/*
 * Password-recovery screen where the user enters a phone number, an SMS code and a new password
 * twice. Clicks on the SMS button go to SmsClickListener. The submit button, bound by @OnClick
 * during ViewUtils.inject, runs validateInput and, if it passes, shows the loading dialog and
 * calls PasswordApi.findPassword with the trimmed values. doSucess closes the dialog and, for the
 * findPassword response, shows a toast and finishes the activity.
 */
package com.example.jindou.biz.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.http.PasswordApi;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.validate.FormField;
import com.itl.lib.validate.FormValidator;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.widget.SMSButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 找回密码
 * 
 */
public class GetPassActivity extends CommBizBaseActivity {
	/**
	 * Package-visible, like phoneInput and sendCodeButton; it holds the trimmed value from the
	 * last validateInput call.
	 */
	String phone;
	@ViewInject(R.id.feedphone_phone)
	EditText phoneInput;
	private String code;
	@ViewInject(R.id.feedpass_code)
	private EditText codeInput;

	private String password;
	@ViewInject(R.id.password_new)
	private EditText passwordInput;

	private String confirmPassword;
	@ViewInject(R.id.confirm_password)
	private EditText confirmPasswordInput;
	@ViewInject(R.id.btn_sms_send)
	SMSButton sendCodeButton;

	private boolean validateInput() {
		phone = phoneInput.getText().toString().trim();
		code = codeInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		confirmPassword = confirmPasswordInput.getText().toString().trim();
		List<FormField> formFields = new ArrayList<FormField>();
		// FormValidator checks all four fields with their named rules before the passwords are
		// compared, so a mismatch is reported only once every field passes.
		formFields.add(new FormField("手机号码", phone, "shoujiH_11"));
		formFields.add(new FormField("验证码", code, "validation"));
		formFields.add(new FormField("密码", password, "loginPwd"));
		formFields.add(new FormField("确认密码", confirmPassword, "loginPwd"));
		if (!FormValidator.validate(this, formFields)) {
			return false;
		}
		if (!password.equals(confirmPassword)) {
			ToastManager.getInstance().show(this, "密码输入不匹配");
			return false;
		}
		return true;
	}

	@Override
	public boolean doSucess(ITLResponse response, String uri) {
		// Dismissed for every successful response, whatever its uri.
		LoadingDialog.getInstance().dismiss();
		if (uri.equals("api/stuUser/findPassword.do")) {
			ToastManager.getInstance().show(this, "修改密码成功");
			this.finish();
		} else if (uri.equals("api/verify/getMobileVeriCode.do")) {
		}
		return super.doSucess(response, uri);
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// Injection must come after setContentLayout and before the calls below, which use
		// sendCodeButton.
		setContentLayout(R.layout.fragment_getpass);
		// 将使用xUtils的view注解,只需要一行代码
		ViewUtils.inject(this);
		// 设置标题
		setTitleText(R.string.get_password_title);

		// 原始密码隐藏
		findViewById(R.id.feedpass_original).setVisibility(View.GONE);
		
		// 倒计时文字
		sendCodeButton.setDelayText("等", "秒");
		// 发送验证码请求
		sendCodeButton.setSMSOnClickListener(new SmsClickListener(this));
	}

	@OnClick(R.id.btn_submit)
	public void submitClick(View view) {
		if (validateInput()) {
			LoadingDialog.getInstance().show(this);
			PasswordApi.findPassword(phone, code, password, confirmPassword,
					this);
		}
	}
}
