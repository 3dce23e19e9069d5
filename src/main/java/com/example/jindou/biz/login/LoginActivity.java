/*
 * Login screen. onCreate clears the session and prefills the saved account, password and remember
 * flag. login validates the form and calls LoginApi.login with this activity as callback. doSucess
 * copies the reply into UserSession and the application objects, saves the credentials and
 * finishes with RESULT_OK. Small listener classes handle back, register and the checkbox, and
 * registration comes back through onActivityResult with request code 1001.
 */
package com.example.jindou.biz.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.base.MBaseApplication;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.biz.setting.GetPassActivity;
import com.example.jindou.http.LoginApi;
import com.itl.base.BaseApplication;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.validate.FormField;
import com.itl.lib.validate.FormValidator;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends CommBizBaseActivity {

	@ViewInject(R.id.account) private EditText nameInput;
	@ViewInject(R.id.password) private EditText pwdInput;
	@ViewInject(R.id.rememberPass) private CheckBox remPwdBox;
	/**
	 * checkInput or onCreate fills loginName and password, and doSucess reads them again to store
	 * the credentials, so checkInput must run before the request is sent.
	 */
	private String loginName;
	private String password;
	/**
	 * Package-private so that RememberCheckListener can update it; doSucess reads it to decide
	 * whether the password is kept.
	 */
	boolean savePwd;

	/**
	 * Both values are trimmed, so a password made only of spaces counts as empty. The account is
	 * checked against rule shoujiH_11 before the password is looked at.
	 */
	private boolean checkInput() {
		loginName = nameInput.getText().toString().trim();
		password = pwdInput.getText().toString().trim();
		if (!FormValidator.validate(this, new FormField(this.getString(R.string.uname), loginName, "shoujiH_11"))) {
			return false;
		} else if (password == null || password.equals("")) {
			ToastManager.getInstance().showToast(this, "请输入用户密码");
			return false;
		}
		return true;
	}

	@OnClick(R.id.remember_bar)
	public void clickremPwd(View v){
		// performClick toggles the box as a real tap would, so RememberCheckListener still updates
		// savePwd.
		remPwdBox.performClick();
	}
	@Override
	public boolean doSucess(ITLResponse resp, String url) {
		super.doSucess(resp, url);
		// super.doSucess runs for every reply, but only the login URL with status 00000000 fills
		// the session and closes the screen.
		if (url.equals("api/login/stuUserLogin.do") && resp.getStatus().equals("00000000")) {
			LoadingDialog.getInstance().dismiss();
			HashMap<String, Object> results = resp.getResult();
			Map<String, Object> mainData = (Map) DataUtils.getValue(results, "main_data");
			// Each section below reads only the first row of its list and is skipped when the list
			// is empty, so a reply missing a section leaves that part of the session unset.
			if (!DataUtils.isEmpty(DataUtils.getList(mainData))) {
				Map<String, String> userInfo = (Map<String, String>) DataUtils.getList(mainData).get(0);
				UserSession.getInstance().setUserInfo(userInfo);
				// String.valueOf turns a missing ID, MOBILE or TOKEN_CODE into the text null,
				// while ICON_PATH is stored as returned.
				String token = String.valueOf(userInfo.get("ID"));
				UserSession.getInstance().setToken(token);
				String account = String.valueOf(userInfo.get("MOBILE"));
				UserSession.getInstance().setAccount(account);
				String tokenCode = String.valueOf(userInfo.get("TOKEN_CODE"));
				BaseApplication.getContext().setTokenCode(tokenCode);
				String picUrl = userInfo.get("ICON_PATH");
				BaseApplication.getContext().setHeadUrl(picUrl);
			}
			Map<String, Object> loginRecords = (Map) DataUtils.getValue(results, "user_address_data");
			if (!DataUtils.isEmpty(DataUtils.getList(loginRecords))) {
				UserSession.getInstance().setLoginRecords(DataUtils.getList(loginRecords));
			}
			Map<String, Object> clockinStatus = (Map) DataUtils.getValue(results, "clockin_data");
			if (!DataUtils.isEmpty(DataUtils.getList(clockinStatus))) {
				Map<String, String> clockData = (Map<String, String>) DataUtils.getList(clockinStatus).get(0);
				String clockinData = clockData.get("IS_SIGN");
				// The session's logged-in flag comes from IS_SIGN as parsed by DataUtils.isTrue.
				boolean loggedIn = DataUtils.isTrue(clockinData);
				UserSession.getInstance().setLoggedIn(loggedIn);
			}
			Map<String, Object> versionData = (Map) DataUtils.getValue(results, "common_data");
			if (!DataUtils.isEmpty(DataUtils.getList(versionData))) {
				Map<String, String> versionInfo = (Map<String, String>) DataUtils.getList(versionData).get(0);
				String type = versionInfo.get("CURR_SCORE");
				UserSession.getInstance().setType(type);
				String year = versionInfo.get("CURR_YEAR");
				UserSession.getInstance().setYear(year);
				String latestVersion = versionInfo.get("CURR_VERSION");
				UserSession.getInstance().setLatestVersion(latestVersion);
			}
			// The credentials are stored only after the session is filled. With savePwd off, the
			// stored password is overwritten, so none is kept from an earlier login.
			BaseApplication.getContext().setLogin(true);
			MBaseApplication.getAppContext().setLoginName(loginName);
			MBaseApplication.getAppContext().savePswFlag(savePwd);
			if(savePwd){
				MBaseApplication.getAppContext().setLoginPwd(password);
			}else{
				MBaseApplication.getAppContext().setLoginPwd("");
			}
			setResult(RESULT_OK);
			finish();
		}
		return false;
	}

	/**
	 * 忘记密码
	 */
	@OnClick(R.id.forget_pwd)
	public void getPass(View view) {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, GetPassActivity.class);
		startActivity(intent);
	}

	/**
	 * 登录
	 */
	@OnClick(R.id.loginButton)
	public void login(View view) {
		if (checkInput()) {
			LoadingDialog.getInstance().show(LoginActivity.this);
			LoginApi.login(loginName, password, LoginActivity.this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 is the request code RegisterClickListener uses. After a successful registration
		// both fields are emptied instead of keeping the old prefill.
		switch (requestCode) {
		case 1001:
			if (resultCode == RESULT_OK) {
				nameInput.setText("");
				pwdInput.setText("");
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session is cleared first, so no earlier user's data carries over to this screen.
		UserSession.getInstance().clear();
		setContentLayout(R.layout.activity_login);
		ViewUtils.inject(this);
		setHeaderTitle(R.string.title_activity_login);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(R.string.regist);
		loginName = MBaseApplication.getAppContext().getLoginName();
		password = MBaseApplication.getAppContext().getLoginPwd();
		nameInput.setText(loginName);
		pwdInput.setText(password);
		// savePwd and the checkbox both come from the same stored flag, so they start in step
		// before the listener is attached.
		savePwd = MBaseApplication.getAppContext().getPswFlag();
		remPwdBox.setChecked(MBaseApplication.getAppContext().getPswFlag());
		setBackListener(new CancelClickListener(this));
		rightText.setOnClickListener(new RegisterClickListener(this));
		remPwdBox.setOnCheckedChangeListener(new RememberCheckListener(this));
	}

}
