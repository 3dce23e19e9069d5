/*
 * Copies the remember-password checkbox state into LoginActivity.savePwd. doSucess reads that flag
 * after a successful login to decide whether the password is stored.
 */
package com.example.jindou.biz.login;

import android.widget.CompoundButton;

class RememberCheckListener implements CompoundButton.OnCheckedChangeListener {

	final LoginActivity activity;

	RememberCheckListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.savePwd = true;
		} else {
			activity.savePwd = false;
		}
	}
}
