/*
 * On click, opens HuankuanGuideActivity from the bill detail screen with a plain startActivity, so
 * no result comes back to MyBillDetailActivity.
 */
package com.example.jindou.biz.user;

import android.content.Intent;
import android.view.View;

import com.example.jindou.biz.setting.HuankuanGuideActivity;

class MyBillDetailGuideListener implements View.OnClickListener 
{
	final MyBillDetailActivity activity;
	
	MyBillDetailGuideListener(MyBillDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, HuankuanGuideActivity.class);
		activity.startActivity(intent);
	}

}
