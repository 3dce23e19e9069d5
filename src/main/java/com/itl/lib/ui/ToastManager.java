/*
 * Keeps the last Toast in a singleton field so the next show can cancel it first. Null text is
 * shown as an empty toast.
 */
package com.itl.lib.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a new one replaces the one still showing.
 */
public class ToastManager {

	private static ToastManager instance;

	private Toast toast;

	private ToastManager() {
	}

	public static synchronized ToastManager getInstance() {
		if (instance == null) {
			instance = new ToastManager();
		}
		return instance;
	}

	public void show(Context context, String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showToast(Context context, String text) {
		show(context, text);
	}
}
