/*
 * Click listener for the search button that forwards every click to the fragment's search method.
 */
package com.example.jindou.biz.plat;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final PlatMainView view;

    SearchClickListener(PlatMainView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.view.search();
    }
}
