// Stand-in for Getui's PushManager: one shared instance whose initialize records the application
// context it was started with. No push service is contacted.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static PushManager instance;
	private Context context;

	public static PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		this.context = context;
	}
}
