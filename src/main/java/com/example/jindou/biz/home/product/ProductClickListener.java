/*
 * Opens ProductDetailActivity when a product row is tapped, passing the row map's ID value as the
 * proId extra and using the adapter's context to build and start the intent.
 */
package com.example.jindou.biz.home.product;

import android.content.Intent;
import android.view.View;

import com.example.jindou.biz.buy.ProductDetailActivity;

import java.util.Map;

class ProductClickListener implements View.OnClickListener {
    
    private final Map product;
    final ProductAdapter adapter;

    ProductClickListener(final ProductAdapter adapter, Map product) {
        this.adapter = adapter;
        this.product = product;
    }
    
    @Override
    public void onClick(View v) {
        adapter.context.startActivity(new Intent(adapter.context, ProductDetailActivity.class).putExtra("proId", (String) product.get("ID")));
    }

}
