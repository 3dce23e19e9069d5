/*
 * Opens ProductListActivity for the tapped grid cell, passing that category's "CODE" as the
 * "CATE_CODE" extra.
 */
package com.example.jindou.biz.category;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.jindou.biz.buy.ProductListActivity;

import java.util.List;
import java.util.Map;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryMainView categoryView;
    /**
     * This is the same list the adapter shows, so a click position maps to the right category. A
     * new listener is set each time the list is replaced.
     */
    private final List categories;

    CategoryItemClickListener(CategoryMainView categoryView, List categories) {
        this.categoryView = categoryView;
        this.categories = categories;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        categoryView.startActivity(new Intent(categoryView.getActivity(), ProductListActivity.class).putExtra("CATE_CODE", (String) ((Map) categories.get(position)).get("CODE")));
    }
}
