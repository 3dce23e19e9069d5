package com.example.jindou.biz.buy;

import android.view.View;
import android.widget.AdapterView;

import com.example.jindou.biz.buy.adapter.OptionListAdapter;

import java.util.Map;

class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final ProductDetailActivity activity;
    private final OptionListAdapter adapter;

    FilterItemClickListener(ProductDetailActivity paramProductDetailActivity, OptionListAdapter paramOptionListAdapter) {
        this.activity = paramProductDetailActivity;
        this.adapter = paramOptionListAdapter;
    }

    /**
     * Marks the row selected and stores its CODE keyed by its TYPECODE. The product is matched
     * against all stored picks only after storing, so it includes this pick before it is shown.
     */
    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.adapter.setSelectedPosition(paramInt);
        Map<String, String> localMap = ((Map) this.adapter.getItem(paramInt));
        this.activity.selectedAttributes.put((String) localMap.get("TYPECODE"), (String) localMap.get("CODE"));
        this.activity.selectedProduct = this.activity.findMatchingProduct(this.activity.selectedAttributes);
        this.activity.showProduct(this.activity.selectedProduct);
    }
}
