/*
 * On click, runs the activity's checkInput. Only when it passes does it show the loading dialog
 * and send the qq, weixin and homeAddress fields with the session token through updateQqWeixin,
 * passing the activity as the last argument.
 */
package com.example.jindou.biz.user;

import android.view.View;

import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.http.StuUserUpdateApi;
import com.itl.lib.ui.LoadingDialog;

class BasicInfoSubmitListener implements View.OnClickListener 
{
	final BasicInfoActivity activity;
	
	BasicInfoSubmitListener(BasicInfoActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) 
	{
		
		if (activity.checkInput()) 
		{
			LoadingDialog.getInstance().showLoading(activity);
			StuUserUpdateApi.updateQqWeixin(UserSession.getInstance().getToken(), activity.qq, activity.weixin, activity.homeAddress, activity);
		}
	}

}
