/*
 * A home-menu entry whose label and icon come from the HomeMenuItemView styleable attributes. The
 * first attribute gives the text, and the second gives the icon background, which falls back to
 * good_yuan. Both are applied once in the constructor to an inflated home_menu_item layout, and
 * nothing can change them afterwards.
 */
package com.example.jindou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jindou.R;

public class HomeMenuView extends LinearLayout {
	private Context context;
	private View view;
	private String icon_name;
	private int icon_drawable;

	public HomeMenuView(Context context) {
		this(context, null);
	}

	public HomeMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Indexes 0 and 1 below refer to positions in this styleable's attribute array.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.HomeMenuItemView, defStyle, 0);
		this.icon_name = ta.getString(0);
		this.icon_drawable = ta.getResourceId(1, R.drawable.good_yuan);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.home_menu_item, this, true);
		ImageView icon_home = (ImageView) view.findViewById(R.id.home_icon);
		TextView icon_text = (TextView) view.findViewById(R.id.home_text);
		icon_text.setText(icon_name);
		icon_home.setBackgroundResource(icon_drawable);

		// The TypedArray has to be recycled once both values are read, and it must not be used
		// after this call.
		ta.recycle();
	}

}
