/*
 * Handles the two buttons of the update dialog that VersionCheckCallBack shows, using the download
 * address and force flag that callback stored on the home fragment.
 */
package com.example.jindou.biz.home;

import android.content.Intent;
import android.view.View;

import com.example.jindou.R;
import com.example.jindou.biz.setting.DownLoadService;
import com.example.jindou.http.AppUpdateApi;
import com.itl.base.BaseApplication;

class UpdateDialogClickListener implements View.OnClickListener {
	final VersionCheckCallBack versionCallBack;

	UpdateDialogClickListener(VersionCheckCallBack versionCallBack) {
		this.versionCallBack = versionCallBack;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_dialog_button_ok:
				// The URL is copied into AppUpdateApi's static field before DownLoadService is
				// started.
				AppUpdateApi.downloadUrl = versionCallBack.homeView.downloadUrl;
				BaseApplication.getContext().startService(new Intent(versionCallBack.homeView.getActivity(), DownLoadService.class));
				break;

			case R.id.view_dialog_button_cancel:
				// Only the exact string "true" counts, and then cancel ends the whole process; any
				// other value does nothing here.
				if ("true".equals(versionCallBack.homeView.forceUpdate)) {
					System.exit(0);
				}
				break;

			default:
				break;
		}
	}
}
