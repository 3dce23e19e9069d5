/*
 * Opens HelpCenterActivity when the home page's back-icon slot is tapped, starting it from the
 * home fragment's own activity.
 */
package com.example.jindou.biz.home;

import android.content.Intent;
import android.view.View;

import com.example.jindou.biz.setting.HelpCenterActivity;

class HelpCenterClickListener implements View.OnClickListener {
	final HomeMainView homeView;

	HelpCenterClickListener(HomeMainView homeMainView) {
		homeView = homeMainView;
	}

	@Override
	public void onClick(View v) {
		//用户端手册
		Intent intent=new Intent();
		intent.setClass(homeView.getActivity(), HelpCenterActivity.class);
		homeView.startActivity(intent);
	}
}
