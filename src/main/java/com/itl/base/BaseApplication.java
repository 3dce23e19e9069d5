/*
 * Keeps the per-process session and the exit flag on the Application object, which code anywhere
 * reaches through the static getContext. onCreate must run before getContext returns anything, and
 * it also copies the display size into AppData.
 */
package com.itl.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import com.itl.lib.data.AppData;

/**
 * The running application: the session state shared by the screens (login flag, token code,
 * head picture) and the "press back again to exit" flag.
 */
public class BaseApplication extends Application {

	/**
	 * Set in onCreate and null until the framework has created the application, which is why
	 * HttpManager checks it before use.
	 */
	private static BaseApplication instance;

	/** True for 3 seconds after the first back press on the main screen. */
	public static boolean isExit = false;

	/** Any message clears {@link #isExit}; the main screen sends one 3 seconds after setting it. */
	public Handler mHandlerExit = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	// Kept in memory only: a new process starts logged out.
	private boolean login = false;
	/**
	 * Starts as this text rather than null, so HttpManager sends a TOKEN_CODE header even before
	 * any login.
	 */
	private String tokenCode = "default";
	private String headUrl;

	public static BaseApplication getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The screens size their banners and dialogs from these.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		AppData.DISPLAY_WIDTH = dm.widthPixels;
		AppData.DISPLAY_HEIGHT = dm.heightPixels;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public void setTokenCode(String tokenCode) {
		this.tokenCode = tokenCode;
	}

	public String getTokenCode() {
		return tokenCode;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
}
