/*
 * Click handler that opens PhotoViewActivity with the URL given at construction as its "url"
 * extra. When DataUtils reports that URL empty, the click does nothing, and each instance stays
 * bound to one URL.
 */
package com.example.jindou.biz.buy;

import android.content.Intent;
import android.view.View;

import com.itl.lib.util.DataUtils;

class ImageClickListener implements View.OnClickListener {
    final ProductDetailActivity activity;
    private final String url;

    ImageClickListener(ProductDetailActivity paramProductDetailActivity, String paramString) {
        this.activity = paramProductDetailActivity;
        this.url = paramString;
    }

    @Override
    public void onClick(View paramView) {
        if (!DataUtils.isEmpty((Object) this.url))
            this.activity.startActivity(new Intent(this.activity, PhotoViewActivity.class).putExtra("url", this.url));
    }
}
