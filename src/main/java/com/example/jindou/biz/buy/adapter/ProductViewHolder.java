/*
 * Caches the five views of one product row. ViewUtils.inject fills them from their @ViewInject
 * ids, so getView need not look them up again on recycled rows.
 */
package com.example.jindou.biz.buy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.example.jindou.R;
import com.lidroid.xutils.view.annotation.ViewInject;

class ProductViewHolder {
    final ProductAdapter adapter;

    @ViewInject(R.id.name)
    TextView nameView;
    @ViewInject(R.id.price)
    TextView priceView;
    @ViewInject(R.id.logo)
    ImageView logoView;
    @ViewInject(R.id.specialprice)
    TextView specialPriceView;
    @ViewInject(R.id.monthpay)
    TextView monthPayView;

    ProductViewHolder(ProductAdapter adapter) {
        this.adapter = adapter;
    }
}
