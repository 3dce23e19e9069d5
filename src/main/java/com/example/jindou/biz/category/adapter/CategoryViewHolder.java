/*
 * Caches the name and logo views of one category cell, which ViewUtils.inject sets from their
 * @ViewInject ids.
 */
package com.example.jindou.biz.category.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.example.jindou.R;
import com.lidroid.xutils.view.annotation.ViewInject;

class CategoryViewHolder {
    @ViewInject(R.id.name)
    TextView nameView;
    @ViewInject(R.id.logo)
    ImageView logoView;
    final CategoryAdapter adapter;
    CategoryViewHolder(CategoryAdapter adapter) {
        this.adapter = adapter;
    }
}
