/*
 * Binder subclass that adds no methods or fields to what Binder provides.
 */
package com.example.jindou.biz.setting;

import android.os.Binder;

/**
 * Returned by DownLoadService.onBind; nothing is read from it.
 */
class DownloadBinder extends Binder {

	DownloadBinder(DownLoadService service) {
	}
}
