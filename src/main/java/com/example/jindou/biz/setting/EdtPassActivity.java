/*
 * Change-password screen whose form is submitted by the text button on the right of the title bar.
 * validateInput reads the three trimmed fields into members, requires the current password to be
 * non-blank, runs FormValidator with the loginPwd rule on the new and confirmation values, and
 * requires those two to be equal. Only then does submitClick show the loading dialog and call
 * PasswordApi.updatePassword. doSucess closes the dialog and, for the updatePassword response,
 * shows a toast and finishes the activity.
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
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改密码Activity
 * 
 */
public class EdtPassActivity extends CommBizBaseActivity {
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;
	@ViewInject(R.id.password_old)
	private EditText oldPasswordInput;

	@ViewInject(R.id.password_new)
	private EditText newPasswordInput;

	@ViewInject(R.id.password_confirm)
	private EditText confirmPasswordInput;

	private boolean validateInput() {
		oldPassword = oldPasswordInput.getText().toString().trim();
		newPassword = newPasswordInput.getText().toString().trim();
		confirmPassword = confirmPasswordInput.getText().toString().trim();
		List<FormField> formFields = new ArrayList<FormField>();
		formFields.add(new FormField("新密码", newPassword, "loginPwd"));
		formFields.add(new FormField("确认密码", confirmPassword, "loginPwd"));
		// Checks stop at the first failure, each with its own message: blank current password
		// first, then the form rules, then the match.
		if (DataUtils.isBlank(oldPassword)) {
			ToastManager.getInstance().show(this, "请输入当前密码");
			return false;
		}
		if (!FormValidator.validate(this, formFields)) {
			return false;
		}
		if (!newPassword.equals(confirmPassword)) {
			ToastManager.getInstance().show(this, "新密码与确认密码不一致");
			return false;
		}
		return true;
	}

	@Override
	public boolean doSucess(ITLResponse response, String uri) {
		LoadingDialog.getInstance().dismiss();
		// Other uris go only to the base handling, though the dialog is dismissed for all of them.
		if (uri.equals("api/stuUser/updatePassword.do")) {
			ToastManager.getInstance().show(this, "修改密码成功");
			this.finish();
		}
		return super.doSucess(response, uri);
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentLayout(R.layout.fragment_edtpass);
		// 将使用xUtils的view注解,只需要一行代码
		ViewUtils.inject(this);
		// 设置标题
		setTitleText(R.string.edit_password_title);

		// 设置右边文字
		setRightText(R.string.button_finish, clickListener);
	}

	/**
	 * A field initializer, so the listener exists before onCreate hands it to setRightText; clicks
	 * on any other id are ignored.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bizbase_right_text:
				submitClick(null);
				break;
			}

		}
	};

	/**
	 * The view argument is never read, which lets the listener pass null.
	 */
	public void submitClick(View view) {
		if (validateInput()) {
			LoadingDialog.getInstance().show(this);
			PasswordApi.updatePassword(oldPassword, newPassword,
					confirmPassword, this);
		}
	}

}
