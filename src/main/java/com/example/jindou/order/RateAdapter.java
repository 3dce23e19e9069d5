/*
 * Feeds the rate spinner from the activity's rateOptions list, showing each option with a percent
 * sign. The list is read on every call, so the rows follow whatever the list holds at that moment.
 */
package com.example.jindou.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jindou.R;

public class RateAdapter extends BaseAdapter {
	final SubmitOrderActivity activity;

	private Context context;
	
	public RateAdapter(SubmitOrderActivity activity, Context context) {
		this.activity = activity;
		this.context = context;		
	}
	
	@Override
	public int getCount() {
		return activity.rateOptions.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.rateOptions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        if (convertView == null) 
            convertView = activity.inflater.inflate(R.layout.period_item, null);               
        
        // As in the period spinner, only the last option uses the bottom background. With the four
        // default options, that is position 3.
        if (position == activity.rateOptions.size()-1) {
        	convertView.setBackgroundResource(R.drawable.spinner_bottom_bg);
        } else {
        	convertView.setBackgroundResource(R.drawable.spinner_middle_bg);
        }
        
        // Reuses the period_item layout and its periodView text field for the rate rows.
        TextView periodView = (TextView)convertView.findViewById(R.id.periodView);
        periodView.setText( activity.rateOptions.get(position) + "%" );
                 
        return convertView;
	}

}
