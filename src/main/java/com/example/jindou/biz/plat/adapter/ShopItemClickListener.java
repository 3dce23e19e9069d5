/*
 * Tap handler for one shop tile: starts EasyBuyActivity from the adapter's context and passes the
 * item's SHOP_URL under the same "url" extra that PlatMainView.search uses.
 */
package com.example.jindou.biz.plat.adapter;

import android.content.Intent;
import android.view.View;

import com.example.jindou.biz.buy.EasyBuyActivity;

import java.util.Map;

class ShopItemClickListener implements View.OnClickListener {
    final ShopAdapter adapter;
    /**
     * The map captured when getView bound the tile; it is read only when the tile is clicked.
     */
    private final Map item;

    ShopItemClickListener(ShopAdapter adapter, Map item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(adapter.context, EasyBuyActivity.class);
        intent.putExtra("url", (String) item.get("SHOP_URL"));
        adapter.context.startActivity(intent);
    }
}
