/*
 * Handles a tap on the left entry image by asking the home fragment's host activity to switch to
 * tab index 3.
 */
package com.example.jindou.biz.home;

import android.view.View;

class TabSwitchClickListener implements View.OnClickListener {
	final HomeMainView homeView;

	TabSwitchClickListener(HomeMainView homeMainView) {
		homeView = homeMainView;
	}

	@Override
	public void onClick(View v) {
		homeView.activity.switchTab(3);
	}
}
