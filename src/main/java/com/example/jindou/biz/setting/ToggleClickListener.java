/*
 * Expands or collapses one question row when its title is tapped, swapping the arrow drawable
 * first. The state is read and changed through activity.questionAdapter, and the arrow view passed
 * in by getTitleView is held directly.
 */
package com.example.jindou.biz.setting;

import android.view.View;
import android.widget.TextView;

import com.example.jindou.R;

class ToggleClickListener implements View.OnClickListener {
	final HelpQuestAdapter adapter;
	private final int position;
	private final TextView toggleView;

	ToggleClickListener(HelpQuestAdapter adapter, int position,
			TextView toggleView) {
		this.adapter = adapter;
		this.position = position;
		this.toggleView = toggleView;
	}

	@Override
	public void onClick(View v) {
		if (adapter.activity.questionAdapter.isExpanded(position)) {
			toggleView.setBackgroundResource(R.drawable.toggle_close_bg);
			adapter.activity.questionAdapter.collapse(position);
		} else {
			toggleView.setBackgroundResource(R.drawable.toggle_open_bg);
			adapter.activity.questionAdapter.expand(position);
		}
	}
}
