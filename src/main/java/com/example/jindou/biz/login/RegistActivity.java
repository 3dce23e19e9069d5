/*
 * Registration screen. submitBtnClick runs checkInput and, if it passes, sends
 * PasswordApi.registerStuUser with this activity as callback. A reply from the add-user URL
 * finishes with RESULT_OK, which makes LoginActivity clear its form. SmsClickListener and
 * SmsCallback drive the SMS button, reading and writing the phone and smsButton fields, and this
 * activity dismisses the loading dialog they open.
 */
package com.example.jindou.biz.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.setting.UseProtocolActivity;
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

public class RegistActivity extends CommBizBaseActivity {

	/**
	 * Package-private because SmsClickListener writes the number it checked and SmsCallback reads
	 * it back to request the code.
	 */
	String phone;

	@ViewInject(R.id.phone) EditText phoneInput;
	@ViewInject(R.id.validation) private EditText codeInput;
	@ViewInject(R.id.password) private EditText pwdInput;
	@ViewInject(R.id.confirmPass) private EditText confirmInput;
	@ViewInject(R.id.sms) SMSButton smsButton;
	@ViewInject(R.id.protocolCheck) private CheckBox protocolBox;

	private String code;
	private String password;
	private String confirmPassword;
	private boolean agreed = false;

	/**
	 * 检查输入是否合法
	 */
	private boolean checkInput() {
		// Checks run in order: validateAll over the four fields, then password equality, then the
		// protocol box. A failure after validateAll shows its own toast here, and the first
		// failing check ends the method with false.
		phone = phoneInput.getText().toString().trim();
		code = codeInput.getText().toString().trim();
		password = pwdInput.getText().toString().trim();
		confirmPassword = confirmInput.getText().toString().trim();
		List<FormField> fields = new ArrayList<FormField>();
		fields.add(new FormField("手机号码", phone, "shoujiH_11"));
		fields.add(new FormField("验证码", code, "validation"));
		fields.add(new FormField("密码", password, "loginPwd"));
		fields.add(new FormField("确认密码", confirmPassword, "loginPwd"));
		if (FormValidator.validateAll(this, fields)) {
			if (password.equals(confirmPassword)) {
				if (protocolBox.isChecked()) {
					return true;
				} else {
					ToastManager.getInstance().showToast(this, "请勾选《示例商城用户注册协议》");
				}
			} else {
				ToastManager.getInstance().showToast(this, "密码输入不匹配");
			}
		}
		return false;
	}

	/**
	 * 查看用户注册协议
	 */
	@OnClick(R.id.agree_protocal)
	public void checkProtocal(View view) {
		startActivity(new Intent(this, UseProtocolActivity.class));
	}

	@Override
	public boolean doSucess(ITLResponse resp, String url) {
		// The dialog is dismissed for every reply, including the code request that SmsCallback
		// sends with this activity as callback.
		LoadingDialog.getInstance().dismiss();
		if (url.equals("api/stuUser/addStuUser.do")) {
			setResult(RESULT_OK);
			finish();
		} else if (url.equals("api/verify/getMobileVeriCode.do")) {

		}
		return super.doSucess(resp, url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_regist);
		ViewUtils.inject(this);
		setHeaderTitle(R.string.regist);
		smsButton.setDelayText("等", "秒");
		smsButton.setSMSOnClickListener(new SmsClickListener(this));
	}

	/**
	 * 提交注册按钮
	 */
	@OnClick(R.id.submitBtn)
	public void submitBtnClick(View view) {
		// The dialog is shown only after checkInput passes, so a rejected form never leaves it
		// open.
		if (checkInput()) {
			LoadingDialog.getInstance().show(RegistActivity.this);
			PasswordApi.registerStuUser(phone, code, password, confirmPassword, this);
		}
	}

}
