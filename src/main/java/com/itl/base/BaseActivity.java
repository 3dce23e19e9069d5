/*
 * All three helpers end in hideSoftKeyboard, which asks InputMethodManager to hide the keyboard
 * for a window token.
 */
package com.itl.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of every screen: a support-library FragmentActivity with the keyboard helpers the screens
 * call before they finish or open a picker.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Runs first in finish(): the soft keyboard of the focused view is closed so it does not stay
	 * on the screen below.
	 */
	protected void beforeFinish() {
		hideSoftKeyboard();
	}

	/**
	 * Hides the soft keyboard of the focused view (or of the window when nothing has the focus).
	 */
	public void hideInputMethod() {
		hideSoftKeyboard();
	}

	/**
	 * Hides the soft keyboard of the focused view (or of the window when nothing has the focus).
	 */
	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService may return null, in which case there is no keyboard service to ask.
		if (imm == null) {
			return;
		}
		View focused = getCurrentFocus();
		// The decor view's token stands for the whole window, so the keyboard can still be hidden
		// when no view holds the focus.
		if (focused == null && getWindow() != null) {
			focused = getWindow().getDecorView();
		}
		if (focused != null) {
			// Flags 0 sets no condition, so the keyboard is hidden however it was opened.
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}
}
