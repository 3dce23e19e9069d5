package com.example.jindou.biz.setting;

import android.os.Binder;

/**
 * Returned by DownLoadService.onBind; it holds the service it was made for.
 */
class DownloadBinder extends Binder {
	final DownLoadService service;

	DownloadBinder(DownLoadService service) {
		this.service = service;
	}
}
