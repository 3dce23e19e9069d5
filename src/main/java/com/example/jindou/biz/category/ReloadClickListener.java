/*
 * Retries the category load by calling initViews on the fragment when the empty page is tapped.
 */
package com.example.jindou.biz.category;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final CategoryMainView categoryView;

    ReloadClickListener(CategoryMainView categoryView) {
        this.categoryView = categoryView;
    }

    @Override
    public void onClick(View v) {
        categoryView.initViews();
    }
}
