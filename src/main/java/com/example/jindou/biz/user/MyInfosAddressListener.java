/*
 * On click, starts AddressActivity for a result with request code 300, so its result reaches
 * MyInfosActivity.onActivityResult tagged with 300.
 */
package com.example.jindou.biz.user;

import android.content.Intent;
import android.view.View;

class MyInfosAddressListener implements View.OnClickListener 
{
	final MyInfosActivity activity;
	
	MyInfosAddressListener(MyInfosActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		     Intent intent = new Intent();
			 intent.setClass(activity, AddressActivity.class);
			 activity.startActivityForResult(intent, 300);
	}
}
