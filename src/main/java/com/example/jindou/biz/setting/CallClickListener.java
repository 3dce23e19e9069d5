/*
 * Dialog button handler that calls the activity's service number when the OK button is pressed;
 * every other button id is ignored.
 */
package com.example.jindou.biz.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.jindou.R;

class CallClickListener implements View.OnClickListener {

	final CustomServiceActivity activity;

	CallClickListener(CustomServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_dialog_button_ok:
			// ACTION_CALL places the call without opening the dialer first, which needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + activity.servicePhone));
			activity.startActivity(intent);
			break;

		default:
			break;
		}
	}
}
