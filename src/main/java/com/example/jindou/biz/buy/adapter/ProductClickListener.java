/*
 * Opens ProductDetailActivity when a product row is tapped. It passes the product map's "ID" as
 * the "proId" extra and starts the activity from the adapter's context.
 */
package com.example.jindou.biz.buy.adapter;

import android.content.Intent;
import android.view.View;

import com.example.jindou.biz.buy.ProductDetailActivity;

import java.util.Map;

class ProductClickListener implements View.OnClickListener {
    final ProductAdapter adapter;
    private final Map product;

    ProductClickListener(ProductAdapter adapter, Map product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ProductDetailActivity.class).putExtra("proId", (String) product.get("ID"));
        adapter.context.startActivity(intent);
    }
}
