/*
 * Supplies the period spinner's rows from a list of maps. Each row shows the entry's PERIOD value
 * followed by a unit suffix, and the last row is styled differently from the others.
 */
package com.example.jindou.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jindou.R;

import java.util.List;
import java.util.Map;

public class PeriodAdapter extends BaseAdapter {
	final SubmitOrderActivity activity;

	private Context context;
	private List<Map<String,String>> periods;
	
	public PeriodAdapter(SubmitOrderActivity activity, Context context, List<Map<String,String>> periods) {
		this.activity = activity;
		this.context = context;
		this.periods = periods;	
	}
	
	@Override
	public int getCount() {
		return periods.size();
	}

	@Override
	public Object getItem(int position) {
		return periods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        // Reuses the row view when the spinner passes one back. New rows are inflated without a
        // parent.
        if (convertView == null) 
            convertView = activity.inflater.inflate(R.layout.period_item, null);               
        
        // Only the final row gets the bottom background. With four entries, positions 0 to 2 use
        // the middle style and position 3 uses the bottom one.
        if (position == periods.size()-1) {
        	convertView.setBackgroundResource(R.drawable.spinner_bottom_bg);
        } else {
        	convertView.setBackgroundResource(R.drawable.spinner_middle_bg);
        }
        
        TextView periodView = (TextView)convertView.findViewById(R.id.periodView);
        periodView.setText(periods.get(position).get("PERIOD") + "个月");
        
        return convertView;
	}

}
