/*
 * Receives push broadcasts and switches on the integer "action" extra. For action 10001 it scans
 * up to 100 running tasks. If no task has a top or base activity whose package contains
 * com.example.jindou, it launches GuideViewPagerActivity in a new task. Action 10002 only reads
 * the "clientid" extra.
 */
package com.example.jindou.base;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		switch (bundle.getInt("action")) {

		case 10001:

			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> list=am.getRunningTasks(100);
			boolean isContain = false;//获取栈，判断时候属于包名为com.example.jindou
			for (RunningTaskInfo info : list) {  
	            // A substring test on either end of the task, so a task counts whether this
	            // package's activity is on top or at the root.
	            if (info.topActivity.getPackageName().contains("com.example.jindou") || info.baseActivity.getPackageName().contains("com.example.jindou")) {  
	            	isContain =true;  
	               break;  
	            }  
	        }
			if(!isContain){
			Intent intent2 = new Intent();
			try {
				intent2.setComponent(new ComponentName("com.example.jindou", "com.example.jindou.GuideViewPagerActivity"));
				intent2.setAction(Intent.ACTION_MAIN);//设置标志为首页
				// A receiver's context has no task of its own, so NEW_TASK is required to start an
				// activity from it.
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从广播中启动需要新任务
				context.startActivity(intent2);
			} catch (ActivityNotFoundException e) {
			}
			}
			break;
			

		case 10002:
			String cid = bundle.getString("clientid");
			break;

		default:
			break;
		}
	}
}
