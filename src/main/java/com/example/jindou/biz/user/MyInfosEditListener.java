/*
 * On click, starts EdtMyInfoActivity for a result under the activity's requestCode, but only when
 * UserInfoCache holds non-empty user info. Without cached info the click does nothing.
 */
package com.example.jindou.biz.user;

import android.content.Intent;
import android.view.View;

import com.example.jindou.biz.user.store.UserInfoCache;
import com.itl.lib.util.DataUtils;

class MyInfosEditListener implements View.OnClickListener 
{
	final MyInfosActivity activity;
	
	MyInfosEditListener(MyInfosActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		
		boolean noUserInfo = DataUtils.isEmpty(UserInfoCache
				.getInstance().getUserInfo());
		if (!noUserInfo) {

			Intent intent = new Intent();
			intent.setClass(activity, EdtMyInfoActivity.class);
			activity
					.startActivityForResult(
							intent,
							activity.requestCode);
		}
	}

}
