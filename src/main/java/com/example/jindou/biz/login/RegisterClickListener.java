/*
 * Opens RegistActivity from the login screen's right-hand header text with request code 1001.
 * LoginActivity.onActivityResult checks that code to clear the form after a successful
 * registration.
 */
package com.example.jindou.biz.login;

import android.content.Intent;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {

	final LoginActivity activity;

	RegisterClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, RegistActivity.class);
		activity.startActivityForResult(intent, 1001);

	}
}
