/*
 * Submits feedback on click: the activity validates its input first, then a loading dialog is
 * shown and the content and contact are sent, with the activity receiving the response.
 */
package com.example.jindou.biz.setting;

import android.view.View;

import com.example.jindou.http.FeedBackRequest;
import com.itl.lib.ui.LoadingDialog;

class FeedBackClickListener implements View.OnClickListener {

	final FeedBackActivity activity;

	FeedBackClickListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.validateInput()) {
			LoadingDialog.getInstance().showLoading(activity);
			FeedBackRequest.sendFeedBack("01", "", activity.content, activity.contact,
					activity);
		}
	}
}
