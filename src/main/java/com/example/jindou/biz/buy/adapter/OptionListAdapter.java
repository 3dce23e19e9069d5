/*
 * Binds a list of option maps to rows that each show the map's "VALUE" text, highlighting at most
 * one row. The caller sets the highlighted index through setSelectedPosition, which redraws the
 * list. getView then picks the selected or normal background for each row, and keeps one
 * OptionViewHolder per row view so recycled rows skip the view lookup.
 */
package com.example.jindou.biz.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.jindou.R;
import com.lidroid.xutils.ViewUtils;

import java.util.List;
import java.util.Map;

public class OptionListAdapter extends BaseAdapter {
    private List<Object> items;
    private Context context;
    /**
     * Index of the highlighted row. -1 matches no position, so no row is highlighted until a
     * selection is set.
     */
    private int selectedPosition = -1;

    public OptionListAdapter(Context context, List<Object> attr) {
        this.items = attr;
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Redraws the list so the old and new rows swap backgrounds.
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder;
        if (convertView == null) {
            holder = new OptionViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.pro_type_item_layout, null);
            convertView.setTag(holder);
            ViewUtils.inject(holder, convertView);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }
        // Each item must be a Map holding a String under "VALUE", or these casts throw.
        Map attr = (Map<String, String>) items.get(position);
        String value = (String) attr.get("VALUE");
        holder.label.setText(value);
        if (selectedPosition == position) {
            holder.label.setBackgroundResource(R.drawable.pro_type_item_select);
        } else {
            holder.label.setBackgroundResource(R.drawable.pro_type_item_normal);
        }
        return convertView;
    }
}
