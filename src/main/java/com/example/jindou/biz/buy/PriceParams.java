/*
 * Price tab's query parameters, starting at page 1 of ten with JINDOU_PRICE DESC; clickPrice
 * rewrites JINDOU_PRICE on every click.
 */
package com.example.jindou.biz.buy;

import java.util.HashMap;

class PriceParams extends HashMap<String, String> {
    final ProductListActivity activity;

    PriceParams(ProductListActivity paramProductListActivity) {
        activity = paramProductListActivity;
        put("CURR_PAGE_NUM", "1");
        put("PER_PAGE_SIZE", "10");
        put("PROMOTION", "");
        put("JINDOU_PRICE", "DESC");
    }
}
