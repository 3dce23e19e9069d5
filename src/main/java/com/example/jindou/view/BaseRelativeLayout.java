/*
 * Adds no layout behaviour to RelativeLayout; the constructors pass straight through.
 * lastClickTime is static, so there is one value for the whole process, not one per layout.
 */
package com.example.jindou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that holds the time of the last user action, shared by all screens.
 */
public class BaseRelativeLayout extends RelativeLayout {

	/** Milliseconds, as System.currentTimeMillis gives them. */
	public static long lastClickTime;

	public BaseRelativeLayout(Context context) {
		super(context);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
