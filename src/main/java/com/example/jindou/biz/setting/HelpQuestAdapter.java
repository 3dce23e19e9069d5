/*
 * Binds help entries, maps holding QUESTION_CONTENT and ANSWER_CONTENT, to rows that expand from a
 * question title into its answer. Title views get a ToggleClickListener and content views get an
 * AnswerClickListener, so tapping either part toggles the row; both listeners reach the expand
 * state through activity.questionAdapter. getView adds the separator choice on top of the row
 * built by the parent class.
 */
package com.example.jindou.biz.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jindou.R;
import com.nhaarman.listviewanimations.itemmanipulation.ExpandableListItemAdapter;

import java.util.List;
import java.util.Map;

class HelpQuestAdapter extends ExpandableListItemAdapter<Map<String, String>> {
	final HelpQuestActivity activity;
	private Context context;
	/**
	 * Fixed at construction, so the last-row check in getView holds only while the source list
	 * keeps its size.
	 */
	private int itemCount;

	HelpQuestAdapter(HelpQuestActivity activity, Context context,
			List<Map<String, String>> items) {
		super(context, R.layout.question_layout, R.id.questionView,
				R.id.answerView, items);
		this.activity = activity;
		this.context = context;
		itemCount = items.size();
	}

	@Override
	public View getTitleView(final int position, View contentView,
			final ViewGroup parent) {
		// A recycled view is reused, and a new listener is set on every bind so its position
		// matches the current row.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.question_evelop_layout, null);
		}
		TextView titleTv = (TextView) contentView.findViewById(R.id.questionTv);
		Map<String, String> map = getItem(position);
		titleTv.setText(map.get("QUESTION_CONTENT"));
		final TextView arrowTv = (TextView) contentView
				.findViewById(R.id.arrowRightTv);
		contentView.setOnClickListener(new ToggleClickListener(this, position,
				arrowTv));
		return contentView;
	}

	@Override
	public View getContentView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.question_dev_layout, null);
		}
		TextView answerTv = (TextView) convertView
				.findViewById(R.id.questionTv);
		// The answer is written into the view with id questionTv inside the content layout.
		answerTv.setText(getItem(position).get("ANSWER_CONTENT"));
		convertView
				.setOnClickListener(new AnswerClickListener(this, position));
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		View sepearter1 = convertView.findViewById(R.id.seperateView1dpHeight);
		View sepearter2 = convertView
				.findViewById(R.id.seperateView15dpHeight);
		// The last row shows the 15dp separator and hides the 1dp one, and every other row does
		// the reverse. With 5 items, only position 4 takes this branch.
		if (position == itemCount - 1) {
			sepearter1.setVisibility(View.GONE);
			sepearter2.setVisibility(View.VISIBLE);
		} else {
			sepearter1.setVisibility(View.VISIBLE);
			sepearter2.setVisibility(View.GONE);
		}
		return convertView;
	}
}
