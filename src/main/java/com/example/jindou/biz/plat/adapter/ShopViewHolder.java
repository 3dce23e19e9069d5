/*
 * Per-item view cache: ShopAdapter.getView fills logo from R.id.shop_logo through ViewUtils.inject
 * and keeps the holder in the view's tag.
 */
package com.example.jindou.biz.plat.adapter;

import com.example.jindou.R;
import com.example.jindou.widget.RoundedImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

class ShopViewHolder {
    @ViewInject(R.id.shop_logo)
    RoundedImageView logo;
    final ShopAdapter adapter;

    ShopViewHolder(ShopAdapter adapter) {
        this.adapter = adapter;
    }
}
