/*
 * On click, sets RESULT_CANCELED before finishing the address screen, so the activity that started
 * it receives a cancelled result.
 */
package com.example.jindou.biz.user;

import android.app.Activity;
import android.view.View;

class AddressCloseClickListener implements View.OnClickListener 
{
	final AddressActivity activity;
	
	AddressCloseClickListener(AddressActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
