/*
 * Feeds a period picker whose first row is a fixed prompt and whose later rows show each map's
 * PERIOD value, so list position n maps to periods index n-1.
 */
package com.example.jindou.biz.borrow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jindou.R;

import java.util.List;
import java.util.Map;

public class BorrowPeriodAdapter extends BaseAdapter {
	
	private Context context;
	private List<Map<String,String>> periods;
	
	public BorrowPeriodAdapter(Context context,List<Map<String,String>> ls) {
		this.context=context;
		periods=ls;
	}
	
	

	@Override
	public int getCount() {
		// the first row is the "please choose" placeholder
		return periods.size()+1;
	}

	@Override
	public Object getItem(int arg0) {
		return periods.get(arg0-1);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		if(arg1==null)
			arg1=View.inflate(context, R.layout.line_borrow_period, null);
		// Because of the extra prompt row, position periods.size() is the last row; with two
		// periods, position 2 gets the closing-item background.
		if(arg0 == periods.size())
			arg1.setBackgroundResource(R.drawable.option_item_last);
		else
			arg1.setBackgroundResource(R.drawable.option_item);
		TextView tv=(TextView) arg1.findViewById(R.id.helloWorld);
		if(arg0==0)
			tv.setText("请选择");
		else
			tv.setText(periods.get(arg0-1).get("PERIOD"));

		return arg1;
	}

}
