/*
 * Click listener that forwards every click, whichever view it came from, to
 * GuideViewPagerActivity.goToLoading.
 */
package com.example.jindou;

import android.view.View;

class GuideFinishListener implements View.OnClickListener {
	final GuideViewPagerActivity activity;

	GuideFinishListener(GuideViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goToLoading();
	}
}
