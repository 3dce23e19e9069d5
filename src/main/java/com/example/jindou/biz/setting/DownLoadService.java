/*
 * Background service that downloads the app's update package to external storage and shows a
 * custom notification while doing so. onCreate builds the notification, prepares the JinDou
 * directory and registers a CancelReceiver for the broadcast that fires when the notification is
 * dismissed. onStartCommand then posts the notification and starts the download unless downloading
 * is already true. The HttpHandler returned by the download is kept so that onDestroy can cancel
 * it, and DownloadCallBack, CancelReceiver, DownloadBinder and InstallHandler are each given this
 * service.
 */
package com.example.jindou.biz.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.example.jindou.R;
import com.example.jindou.http.AppUpdateApi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/* 
 * 下载程序Service 
 */
public class DownLoadService extends Service {
	Notification notification = null;
	
	NotificationManager notificationManager = null;
	private Binder binder = new DownloadBinder(this);
	/**
	 * Stops the service and removes the receiver registered in onCreate; a second call would make
	 * unregisterReceiver throw, because the receiver is already gone.
	 */
	final void shutdown (){
		stopSelf();
		unregisterReceiver(cancelReceiver);
	}
	boolean downloading = false; // 是否正在下载
	/**
	 * Read once when the class loads, so every onStartCommand downloads from this same URL.
	 */
	private static String apkUrl = AppUpdateApi.downloadUrl;
	long bytesDone;
	long bytesTotal;
	private CancelReceiver cancelReceiver;
	private HttpUtils httpUtils;
	private NotificationCompat.Builder notificationBuilder = null;
	private HttpHandler downloadHandler;
	/*
	 * 返回绑定对象
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/*
	 * 此处也要重写onCreate进行一些初始化操作
	 * 
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		notificationBuilder = new NotificationCompat.Builder(this
				.getApplication());
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setNumber(20);
		notificationBuilder.setTicker("示例应用有更新版本了");
		notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		notificationBuilder.setContentTitle("示例应用");
		notificationBuilder.setContentText("新版本");
		RemoteViews remoteViews = new RemoteViews(this.getApplication()
				.getPackageName(), R.layout.custom_notification);
		notificationBuilder.setContent(remoteViews);
		
		
		PendingIntent solidIntent = PendingIntent.getActivity(this, 0,
				new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		notificationBuilder.setContentIntent(solidIntent);
		
		// The content view and delete intent are also set directly on the built Notification, so
		// it carries them whatever the builder applied.
		notification = notificationBuilder.getNotification();
		notification.contentIntent = solidIntent;
		// The delete PendingIntent and the IntentFilter below use this same action string, and
		// they must match for a dismissal to reach cancelReceiver.
		final String BROADCAST_DOWNLOAD_CANCEL = "com.jindou.downloadcancle.receiver";
		
		PendingIntent cancelIntent = PendingIntent.getBroadcast(
				this.getApplicationContext(), 0, 
				new Intent(BROADCAST_DOWNLOAD_CANCEL), 
				PendingIntent.FLAG_CANCEL_CURRENT);
		
		notificationBuilder.setDeleteIntent(cancelIntent);
		
		notification.contentView = remoteViews;
		notification.deleteIntent = cancelIntent;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		httpUtils = new HttpUtils();
		String path = Environment.getExternalStorageDirectory() + "/JinDou";
		File destFile = new File(path);
		// A failure to create the directory is ignored here; downloadApk checks again and reports
		// the problem.
		if (!destFile.exists()) {
			try {
				destFile.mkdirs();
			} catch (Exception e) {
				// 此处不需要输出错误，提示用户没检测到SD卡即可
			}
		}
		IntentFilter filter = new IntentFilter(BROADCAST_DOWNLOAD_CANCEL);
		cancelReceiver = new CancelReceiver(this);
		
		this.registerReceiver(cancelReceiver, filter);
	}

	/*
	 * 此处也要重写onDestroy进行一些结束时的操作
	 * 
	 */
	@Override
	public void onDestroy() {
		if (downloadHandler != null) {
			downloadHandler.cancel();
		}
		downloading = false;
		// Id 20 matches the notify call in startDownload, so the notification is removed together
		// with the service.
		notificationManager.cancel(20);
		super.onDestroy();
	}

	/*
	 * 此处也要重写onStartCommand进行一些服务启动操作 
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 新建任务
		if (!downloading)
			startDownload(apkUrl);
		// The download above runs only when downloading is false; this returns Service's default
		// start mode.
		return super.onStartCommand(intent, flags, startId);
	}

	private void downloadApk(String url) {
		String path = Environment.getExternalStorageDirectory() + "/JinDou";
		String targetFile = path + File.separator + "jindou.apk";
		File destFile = new File(path);
		if (!destFile.exists()) {
			try {
				destFile.mkdirs();
				// mkdirs can fail without throwing, so the directory is checked again; if it is
				// still missing, the user gets a toast and nothing is downloaded.
				if (!destFile.exists()) {
					Toast.makeText(getApplicationContext(),
							"未检测到sd卡，如需更新请进入官网下载最新版本", Toast.LENGTH_LONG).show();
					return;
				}
			} catch (Exception e) {
				// 此处不需要输出错误，提示用户没检测到SD卡即可
			}
		}
		
		// The file is written to JinDou/jindou.apk under external storage, and the handle is kept
		// so that onDestroy can cancel it.
		downloadHandler = httpUtils.download(url, targetFile, new DownloadCallBack(this));


	}

	public void startDownload(String url) {
		// The notification is posted before the directory check, so it appears even when
		// downloadApk returns early.
		notificationManager.notify(20, notification);
		downloadApk(url);
	}

	Handler handler = new InstallHandler(this);
	
}
