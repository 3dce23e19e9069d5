/*
 * A collapsible card for one contact, inflated into this RelativeLayout, with a clickable title
 * label above name and phone edit fields. Tapping the title toggles two rows and their dividers
 * between shown and gone, and row2's visibility is the only record of which state the card is in.
 * Callers fill the card through initDatas or the setters, read it back trimmed through the
 * getters, and use isInput and isInputComplete to tell an untouched card from a partly or fully
 * filled one.
 */
package com.example.jindou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jindou.R;
import com.itl.lib.util.DataUtils;

public class ContactPersonCardView extends RelativeLayout implements View.OnClickListener {

	private EditText phone_num,name;
	private TextView relation_type;
	private View divider2,divider3,view;
	
	private LinearLayout row2,row3;
	
	public ContactPersonCardView(Context context) {
		this(context,null);
	}
	
	public ContactPersonCardView(Context context,AttributeSet attrs){
		this(context,attrs,0);
	}
	
	public ContactPersonCardView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		// With attachToRoot true, inflate returns this view itself, so the lookups below search
		// the inflated children.
		view = LayoutInflater.from(context).inflate(R.layout.contact_person_info, this, true);
		relation_type = (TextView) view.findViewById(R.id.contact_type);
		name = (EditText) view.findViewById(R.id.contact_name);
		phone_num = (EditText) view.findViewById(R.id.phone_num);
		divider2 = view.findViewById(R.id.divider_2);
		divider3 = view.findViewById(R.id.divider_3);
		// row2 is bound to the layout with id row_3 and row3 to the one with id row_4; the toggle
		// acts on these.
		row2 = (LinearLayout) view.findViewById(R.id.row_3);
		row3 = (LinearLayout) view.findViewById(R.id.row_4);
		
		// Must run after the lookups, because it registers the listener on relation_type, which is
		// null before them.
		initView();
	}
	
	public String getName(){
		return name.getText().toString().trim();
	}
	
	public String getPhoneNum(){
		return phone_num.getText().toString().trim();
	}
	
	public String getTitle(){
		return relation_type.getText().toString().trim();
	}
	
	/**
	 * Values are read by position as title, name, phone. With only two values the title and name
	 * are set, then the missing third index throws; the exception is caught and printed, and the
	 * phone field keeps its old text.
	 */
	public void initDatas(String...strings){
		try {
			relation_type.setText(DataUtils.toDisplayText(strings[0]));
			name.setText(DataUtils.toDisplayText(strings[1]));
			phone_num.setText(DataUtils.toDisplayText(strings[2]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void initView(){
		relation_type.setOnClickListener(this);
	}
	
	/**
	 * Either trimmed field having text is enough, for example a blank name with phone "138" still
	 * returns true.
	 */
	public boolean isInput(){
		String name_str = name.getText().toString().trim();
		String phone_str = phone_num.getText().toString().trim();
		if(!DataUtils.isEmpty(name_str) || !DataUtils.isEmpty(phone_str)){
			return true;
		}
		return false;
	}
	
	/**
	 * Both trimmed fields must have text, unlike isInput, which accepts either one.
	 */
	public boolean isInputComplete(){
		String name_str = name.getText().toString().trim();
		String phone_str = phone_num.getText().toString().trim();
		if(!DataUtils.isEmpty(name_str) && !DataUtils.isEmpty(phone_str)){
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// Any state other than VISIBLE, including INVISIBLE, counts as collapsed, so the click
		// expands the card.
		if(row2.getVisibility()==View.VISIBLE){
			setInfoGone();
		}else{
			setInfoVisible();
		}
	}
	
	public void setInfoGone(){
		divider2.setVisibility(View.GONE);
		divider3.setVisibility(View.GONE);
		row2.setVisibility(View.GONE);
		row3.setVisibility(View.GONE);
	}
	
	public void setInfoVisible(){
		divider2.setVisibility(View.VISIBLE);
		divider3.setVisibility(View.VISIBLE);
		row2.setVisibility(View.VISIBLE);
		row3.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Unlike setTitle and initDatas, the text is passed straight to the field without going
	 * through DataUtils.toDisplayText.
	 */
	public void setName(String text){
		name.setText(text);
	}
	
	public void setPhoneNum(String text){
		phone_num.setText(text);
	}
	
	public void setTitle(String text){
		relation_type.setText(DataUtils.toDisplayText(text));
	}

}
