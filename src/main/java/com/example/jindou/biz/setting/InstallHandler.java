/*
 * Handler for DownLoadService that, on any message, opens the package installer on the downloaded
 * file when the byte counters show a complete, non-empty download, and then always shuts the
 * service down.
 */
package com.example.jindou.biz.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.itl.lib.log.LogUtils;
import com.itl.lib.util.CacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

class InstallHandler extends Handler {

	final DownLoadService service;

	InstallHandler(DownLoadService downLoadService) {
		service = downLoadService;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			// Both counters must match and be positive, so a partial download or one with nothing
			// received skips installing.
			if (service.bytesDone == service.bytesTotal
					&& service.bytesDone > 0) {
				// A fixed path: a JinDou folder on external storage holding jindou.apk.
				String localPath = Environment.getExternalStorageDirectory()
						+ "/" + "JinDou";
				localPath = localPath + File.separator + "jindou.apk";
				File file = new File(localPath);
				Intent intent1 = new Intent();
				intent1.setAction(Intent.ACTION_VIEW);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				CacheUtils.clear(service.getApplicationContext(), "itljindou");
				ImageLoader.getInstance().clearDiskCache();
				intent1.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				service.startActivity(intent1);
				service.downloading = false;
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		} finally {
			// Runs after an install, after a skip and after a logged exception alike.
			service.shutdown();
		}
	}

}
