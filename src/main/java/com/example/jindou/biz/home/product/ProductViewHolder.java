/*
 * Holds one product row's views so getView need not find them again. ViewUtils.inject fills the
 * annotated fields from the inflated layout_product_item view, and ProductAdapter keeps the holder
 * in the row's tag.
 */
package com.example.jindou.biz.home.product;

import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.widget.RoundedImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

class ProductViewHolder {
    
    final ProductAdapter adapter;

    ProductViewHolder(final ProductAdapter adapter) {
        this.adapter = adapter;
    }

    @ViewInject(R.id.product_logo)
    RoundedImageView logo;
    @ViewInject(R.id.product_name)
    TextView name;
    @ViewInject(R.id.product_price)
    TextView price;
    @ViewInject(R.id.product_monthly_pay)
    TextView monthPay;
    @ViewInject(R.id.product_special_price)
    TextView specialPrice;
}
