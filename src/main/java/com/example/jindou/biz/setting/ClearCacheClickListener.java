/*
 * Handles both buttons of the clear-cache dialog built by HelpCenterActivity: either button closes
 * the dialog, and only the clear button wipes the image loader's disk cache and shows a toast.
 */
package com.example.jindou.biz.setting;

import android.view.View;

import com.example.jindou.R;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.nostra13.universalimageloader.core.ImageLoader;

class ClearCacheClickListener implements View.OnClickListener {

	final HelpCenterActivity activity;

	ClearCacheClickListener(HelpCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch, so the other button also closes the dialog.
		LoadingDialog.getInstance().dismissDialog();
		switch (v.getId()) {
		case R.id.clearCacheTv:
			ImageLoader.getInstance().clearDiskCache();
			ToastManager.getInstance().showToast(activity, "清除缓存成功");
			break;

		default:
			break;
		}
	}
}
