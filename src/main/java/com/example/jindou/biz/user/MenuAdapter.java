/*
 * Fills the personal center menu list from PersonalCenterView's parallel menuTitles and menuIcons
 * arrays, one row per title. Each row is inflated once and reused through a MenuViewHolder kept as
 * the view's tag, so on recycling only the text and the icon are rebound.
 */
package com.example.jindou.biz.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jindou.R;

class MenuAdapter extends BaseAdapter {
    final PersonalCenterView view;

    MenuAdapter(PersonalCenterView view) {
        this.view = view;
    }

    public int getCount() {
        // The count comes from the titles alone, so menuIcons needs at least as many entries for
        // getView to index it.
        return this.view.menuTitles.length;
    }

    public Object getItem(int arg2) {
        // No item object is exposed and every id is 0; rows are known only by their position.
        return null;
    }

    public long getItemId(int arg2) {
        return 0;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        MenuViewHolder holder;
        if (paramView == null) {
            paramView = this.view.inflater.inflate(R.layout.personal_center_item, null);
            holder = new MenuViewHolder(view);
            holder.title = (TextView) paramView.findViewById(R.id.tv_personal_center_item);
            holder.icon = (ImageView) paramView.findViewById(R.id.iv_personal_center_item);
            paramView.setTag(holder);
        } else {
            holder = (MenuViewHolder) paramView.getTag();
        }
        // Both views are set on every call, because a recycled row still shows the previous
        // position's title and icon.
        holder.title.setText(this.view.menuTitles[paramInt]);
        holder.icon.setBackgroundResource(this.view.menuIcons[paramInt]);
        return paramView;
    }
}
