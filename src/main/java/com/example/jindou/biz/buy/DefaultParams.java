/*
 * Holds the default tab's query parameters for the product list: page 1, ten items per page, empty
 * PROMOTION.
 */
package com.example.jindou.biz.buy;

import java.util.HashMap;

class DefaultParams extends HashMap<String, String> {
    final ProductListActivity activity;

    DefaultParams(ProductListActivity paramProductListActivity) {
        activity = paramProductListActivity;
        put("CURR_PAGE_NUM", "1");
        put("PER_PAGE_SIZE", "10");
        put("PROMOTION", "");
    }
}
