/*
 * Receives the progress and result of the DownLoadService download and drives its notification and
 * lifecycle through the service's shared downloading flag, notification and notificationManager.
 * onStart raises the flag, onLoading redraws the progress notification while the flag is set, and
 * both success and failure end in service.shutdown().
 */
package com.example.jindou.biz.setting;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.example.jindou.R;
import com.itl.lib.util.CacheUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

class DownloadCallBack extends RequestCallBack<File> {
	final DownLoadService service;

	DownloadCallBack(DownLoadService downLoadService) {
		service = downLoadService;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		service.downloading = false;
		Toast.makeText(service.getApplicationContext(), "金豆分期下载失败，请查看网络状态",
				Toast.LENGTH_SHORT).show();
		service.shutdown();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
		// Percent from 0 to 100, computed in long so current*100 cannot overflow int. For example,
		// total 2,000,000 and current 500,000 give 25, and an unknown total of 0 gives 0 instead
		// of dividing by zero.
		int result = (int) (total > 0 ? current * 100 / total : 0);
		if (service.downloading) {
			if (result > 0) {
				service.notification.contentView.setProgressBar(
						R.id.progressProgressBar, 100, result, false);
				service.notification.contentView.setTextViewText(
						R.id.progressTv, result + "%");
				service.notificationManager.notify(20, service.notification);
			}
		} else {
			// Once the flag is cleared, later progress callbacks remove the notification instead
			// of redrawing it.
			service.notificationManager.cancel(20);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		service.downloading = true;
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		service.notificationManager.cancel(20);
		// When a file is present, the caches are cleared and the package installer is opened on
		// it; FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service.
		if (responseInfo.result != null) {
			Intent intent1 = new Intent();
			intent1.setAction(Intent.ACTION_VIEW);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CacheUtils.clear(service.getApplicationContext(), "itljindou");
			ImageLoader.getInstance().clearDiskCache();
			intent1.setDataAndType(Uri.fromFile(responseInfo.result),
					"application/vnd.android.package-archive");
			service.startActivity(intent1);
		}
		service.shutdown();
	}
}
