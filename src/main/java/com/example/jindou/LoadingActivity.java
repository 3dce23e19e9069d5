package com.example.jindou;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.igexin.sdk.PushManager;

/**
 * 进去后的等待界面
 */
public class LoadingActivity extends Activity {

	private Handler han = new LoadingHandler(LoadingActivity.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_act);
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		// After one second LoadingHandler opens MainNewActivity and finishes this screen.
		han.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Closed before the second is up: the main screen is not opened.
		han.removeMessages(0);
		super.onDestroy();
	}

}
