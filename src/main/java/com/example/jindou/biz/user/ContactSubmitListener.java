/*
 * On click, validates the contact form. If it is valid, the activity's contacts are serialized to
 * one JSON string and sent as CONTACT, with the session token as USER_ID, to addContacts.do
 * through the activity's requestData. The loading dialog is shown before the request.
 */
package com.example.jindou.biz.user;

import android.view.View;

import com.example.jindou.biz.login.model.UserSession;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.http.jsonUtil.MyJSON;

import java.util.HashMap;
import java.util.Map;

class ContactSubmitListener implements View.OnClickListener 
{
	final ContactPersonActivity activity;
	
	ContactSubmitListener(ContactPersonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) 
	{
		if (activity.checkInput()) 
		{
			String jsonString = MyJSON.toJSONString(activity.contacts);
			Map<String, String> params = new HashMap<String, String>();
			params.put("USER_ID", UserSession.getInstance().getToken());
			params.put("CONTACT", jsonString);
			LoadingDialog.getInstance().showLoading(activity);
			activity.requestData("api/perfectInfo/addContacts.do", params, true);
		}
	}
}
