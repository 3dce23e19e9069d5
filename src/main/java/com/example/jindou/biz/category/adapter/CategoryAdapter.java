/*
 * Adapts a list of category maps to grid cells that show the "NAME" text and the image at
 * "LOGO_PATH". Each cell is inflated once and its CategoryViewHolder is kept in the view tag.
 * setCategories swaps the whole list and redraws, and the fragment uses it on reloads instead of
 * building a new adapter.
 */
package com.example.jindou.biz.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.jindou.R;
import com.example.jindou.citypicker.ImageDisplayHelper;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends BaseAdapter {
    /**
     * The constructor and setCategories store the caller's list reference rather than a copy, so
     * changes the caller makes to it show after notifyDataSetChanged.
     */
    private List<Map<String, String>> categories = new ArrayList<>();
    private Context context;

    public CategoryAdapter(Context context, List<Map<String, String>> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setCategories(List<Map<String, String>> categories) {
        this.categories = categories;
        // Redraws so the grid reflects the new list's size and contents.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.category_item, null);
            holder = new CategoryViewHolder(this);
            convertView.setTag(holder);
            ViewUtils.inject(holder, convertView);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        Map<String, String> category = categories.get(position);
        holder.nameView.setText(category.get("NAME"));
        ImageDisplayHelper.displayImage2(category.get("LOGO_PATH"), holder.logoView);
        return convertView;
    }
}
