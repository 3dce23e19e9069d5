/*
 * On click, runs the activity's validatePassword. Only when it passes does it show the loading
 * dialog and send the password with the session token through updateMobileSerPwd, passing the
 * activity along.
 */
package com.example.jindou.biz.user;

import android.view.View;

import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.http.StuUserUpdateApi;
import com.itl.lib.ui.LoadingDialog;

class MobileInfoSubmitListener implements View.OnClickListener 
{
	final MobileInfoActivity activity;
	
	MobileInfoSubmitListener(MobileInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view) 
	{
		if (activity.validatePassword()) 
		{
			LoadingDialog.getInstance().showLoading(activity);
			StuUserUpdateApi.updateMobileSerPwd(UserSession.getInstance().getToken(), activity.password, activity);
		}
	}
}
