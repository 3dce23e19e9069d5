/*
 * A labelled row for a profile-style screen. The MyPersonItemView styleable's first attribute sets
 * the label text, and its second sets the background of the trailing tv_go view, falling back to
 * good_yuan. Both are applied once in the constructor. The separate tv_hint_info text, used for a
 * hint or a value, is filled later through setHintText and setText.
 */
package com.example.jindou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jindou.R;

public class MyPersonItemView extends LinearLayout {

	private Context context;
	private View view;
	private String icon_name;
	private int icon_drawable;
	private TextView tv_hint_info;
	public MyPersonItemView(Context context) {
		this(context, null);
	}

	public MyPersonItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MyPersonItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyPersonItemView, defStyle, 0);
		this.icon_name = ta.getString(0);
		this.icon_drawable = ta.getResourceId(1, R.drawable.good_yuan);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.my_person_item, this, true);
		tv_hint_info = (TextView) view.findViewById(R.id.tv_hint_info);
		TextView icon_text = (TextView) view.findViewById(R.id.tv_text);
		TextView tv_go = (TextView) view.findViewById(R.id.tv_go);
		icon_text.setText(icon_name);
		tv_go.setBackgroundResource(icon_drawable);

		ta.recycle();
	}
	
	public void setHintText(String text){
		tv_hint_info.setHint(text);
	}
	
	/**
	 * The listener is set on the inflated root, which is this view itself because inflate attached
	 * to it. A null listener leaves any earlier listener in place while still updating the text.
	 */
	public void setText(String text,OnClickListener onClickListener){
		tv_hint_info.setText(text);
		if(onClickListener!=null){
			view.setOnClickListener(onClickListener);
		}
	}

}
