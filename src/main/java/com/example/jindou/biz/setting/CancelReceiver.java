/*
 * Broadcast receiver tied to one DownLoadService: every intent it receives, whatever its action or
 * extras, ends in a call to that service's shutdown.
 */
package com.example.jindou.biz.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the download notification's delete intent and stops the service, whose onDestroy
 * cancels the download and the notification.
 */
class CancelReceiver extends BroadcastReceiver {
	final DownLoadService service;

	CancelReceiver(DownLoadService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.shutdown();
	}
}
