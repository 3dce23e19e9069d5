/*
 * Toggles a question row when its answer view is tapped, keeping the arrow drawable on the
 * matching title view in step with the row's expanded state.
 */
package com.example.jindou.biz.setting;

import android.view.View;
import android.widget.TextView;

import com.example.jindou.R;

class AnswerClickListener implements View.OnClickListener {
	final HelpQuestAdapter adapter;
	private final int position;

	AnswerClickListener(HelpQuestAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The title view is looked up by position because this listener holds no arrow view; when
		// it comes back null, nothing toggles.
		final View envelopView = adapter.getTitleView(position);
		if (envelopView != null) {
			TextView locTv = (TextView) envelopView
					.findViewById(R.id.arrowRightTv);
			if (adapter.activity.questionAdapter.isExpanded(position)) {
				locTv.setBackgroundResource(R.drawable.toggle_close_bg);
				adapter.activity.questionAdapter.collapse(position);
			} else {
				locTv.setBackgroundResource(R.drawable.toggle_open_bg);
				adapter.activity.questionAdapter.expand(position);
			}
		}
	}
}
