/*
 * Plain holder with no behaviour; both fields are public and stay null until the caller sets them.
 */
package com.example.jindou.view;

import android.view.View;

/**
 * One row of a TimeLineView: the node on the line and the content beside it.
 */
public class TimeViewInfo {
	public View middleView;
	public View rightView;
}
