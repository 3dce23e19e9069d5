package com.example.jindou.biz.user;

import android.content.Intent;
import android.view.View;

class AddressAddClickListener implements View.OnClickListener 
{
	final AddressActivity activity;
	
	AddressAddClickListener(AddressActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Opens AddressActivity from itself with request code 0, so the result comes back to this
		// same activity.
		Intent intent = new Intent(activity, AddressActivity.class);
		activity.startActivityForResult(intent, 0);
	}

}
