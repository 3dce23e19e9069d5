/*
 * Handles the header back button of LoginActivity: it reports RESULT_CANCELED to the caller and
 * closes the screen, the same as onBackPressed.
 */
package com.example.jindou.biz.login;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final LoginActivity activity;

	CancelClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
