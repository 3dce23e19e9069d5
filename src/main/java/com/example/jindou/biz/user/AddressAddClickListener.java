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
		// Opens AddAddressActivity with request code 0, so the list reloads when it comes back
		// (AddressActivity.onActivityResult).
		Intent intent = new Intent(activity, AddAddressActivity.class);
		activity.startActivityForResult(intent, 0);
	}

}
