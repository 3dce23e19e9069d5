/*
 * Callers build rows in three steps. They add rules and weights, wrap each step's views with
 * createMiddleView and createRightView into a TimeViewInfo, then pass the list to setTimeInfos.
 * Rules are copied into a cell's layout params when the cell is created, and the weights are read
 * when setTimeInfos builds the rows. Both must therefore be set before those calls.
 */
package com.example.jindou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Vertical list of steps. Each row has a middle cell (a node on a vertical line that runs through
 * all rows) and a right cell (the step's content), their widths in the ratio set by setWeight.
 * The cells come from createMiddleView / createRightView, which place the given view in the
 * cell by the RelativeLayout rules added so far.
 */
public class TimeLineView extends LinearLayout {
	private static final int LINE_COLOR = 0xFFCCCCCC;
	private int middleWeight = 1;
	private int rightWeight = 1;
	/**
	 * Verbs are applied in the order added; adding the same verb twice has the same effect as
	 * adding it once.
	 */
	private ArrayList<Integer> middleRules = new ArrayList<Integer>();
	private ArrayList<Integer> rightRules = new ArrayList<Integer>();

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setWeight(int middleWeight, int rightWeight) {
		this.middleWeight = middleWeight;
		this.rightWeight = rightWeight;
	}

	/**
	 * A verb such as RelativeLayout.CENTER_HORIZONTAL, applied to the view in each middle cell.
	 */
	public void addMiddleRule(int verb) {
		middleRules.add(verb);
	}

	/**
	 * A verb such as RelativeLayout.ALIGN_PARENT_TOP, applied to the view in each right cell.
	 */
	public void addRightRule(int verb) {
		rightRules.add(verb);
	}

	public View createMiddleView(Context context, View view) {
		RelativeLayout cell = new RelativeLayout(context);
		// The line fills the cell's height, which the row stretches to its tallest cell, so the
		// lines of consecutive rows join up.
		View line = new View(context);
		line.setBackgroundColor(LINE_COLOR);
		// Two dp in pixels, truncated toward zero. Example: density 2 gives a 4-pixel line.
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
				(int) (2 * getResources().getDisplayMetrics().density),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		cell.addView(line, lineParams);
		// The node is added after the line, so it is drawn on top of it.
		cell.addView(view, buildParams(middleRules));
		return cell;
	}

	public View createRightView(Context context, View view) {
		RelativeLayout cell = new RelativeLayout(context);
		cell.addView(view, buildParams(rightRules));
		return cell;
	}

	private RelativeLayout.LayoutParams buildParams(ArrayList<Integer> rules) {
		// A fresh params object per cell, so cells never share layout params.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		for (int verb : rules) {
			params.addRule(verb);
		}
		return params;
	}

	/**
	 * Replaces the rows with one row per info, in order.
	 */
	public void setTimeInfos(ArrayList<TimeViewInfo> infos) {
		// Old rows are dropped first, so a repeated call rebuilds the list rather than appending
		// to it.
		removeAllViews();
		for (TimeViewInfo info : infos) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(HORIZONTAL);
			// The middle cell matches the row height, which the right cell's content sets.
			// Example: weights 1 and 3 give the middle cell a quarter of the row's width.
			row.addView(info.middleView, new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, middleWeight));
			row.addView(info.rightView, new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, rightWeight));
			addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
	}

}
