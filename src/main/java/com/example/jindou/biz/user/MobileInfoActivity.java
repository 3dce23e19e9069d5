/*
 * Shows the signed-in account and fetches the student record so its stored service password can be
 * prefilled for editing. Submission runs through MobileInfoSubmitListener on the title's right
 * button, and validatePassword gives it the trimmed password. An update reply returns RESULT_OK
 * and closes the screen.
 */
package com.example.jindou.biz.user;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.http.StuUserApi;
import com.itl.lib.util.DataUtils;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

public class MobileInfoActivity extends CommBizBaseActivity {
	
	@ViewInject(R.id.mobile_user)
	private TextView mobileView;
	@ViewInject(R.id.mobile_password)
	private EditText passwordEdit;
	
	String password;
	/**
	 * Created during field initialization, with this activity, before onCreate runs.
	 */
	android.view.View.OnClickListener clickListener = new MobileInfoSubmitListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.mobile_info);
		ViewUtils.inject(this);
		setTitleText(R.string.crawl_title);
		setRightText(R.string.submit, clickListener);
		mobileView.setText(UserSession.getInstance().getAccount());
		LoadingDialog.getInstance().show(this);
		StuUserApi.getStuUser(UserSession.getInstance().getToken(), this);
	}

	final boolean validatePassword() {
		// Stores the trimmed text in the password field as a side effect, even when it is empty.
		password = passwordEdit.getText().toString().trim();
		if (DataUtils.isEmpty(password)) {
			ToastManager.getInstance().show(this, "请输入服务密码");
			return false;
		}
		return true;
	}
	@Override
	public boolean doSucess(ITLResponse response, String type) {
		LoadingDialog.getInstance().dismiss();
		// Both type checks run in sequence, and the call always ends in super.doSucess.
		if("api/stuUser/updateStuUser.do".equals(type)){
			setResult(RESULT_OK);
			finish();
		}
		if("api/stuUser/getStuUser.do".equals(type)){
			List<Map<String, String>> users = DataUtils.getStringList((Map<String, Object>) DataUtils.getField(response.getResult(), "main_data"));
			try{
				String pwd = users.get(0).get("MOBILE_SER_PWD");
				passwordEdit.setText(pwd);
			}catch(NullPointerException | IndexOutOfBoundsException e){
				e.printStackTrace();
			}
		}
		return super.doSucess(response, type);
	}
}
