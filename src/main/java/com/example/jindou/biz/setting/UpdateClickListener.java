/*
 * Buttons of the upgrade dialog: cancel ends the process only when forceUpdate equals "true", and
 * OK puts the upgrade URL in the static AppUpdateApi.downloadUrl before starting DownLoadService.
 */
package com.example.jindou.biz.setting;

import android.content.Intent;
import android.view.View;

import com.example.jindou.R;
import com.example.jindou.http.AppUpdateApi;

class UpdateClickListener implements View.OnClickListener {

	final HelpCenterActivity activity;

	UpdateClickListener(HelpCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_dialog_button_cancel:
			// System.exit(0) stops the whole process, not just this screen.
			if ("true".equals(activity.forceUpdate))
				System.exit(0);
			break;
		case R.id.view_dialog_button_ok:
			AppUpdateApi.downloadUrl = activity.upgradeUrl;
			activity.startService(new Intent(activity, DownLoadService.class));
			break;

		default:
			break;
		}
	}
}
