/*
 * Popularity tab's query parameters: the same paging as the default tab, page 1 of ten, plus
 * POP_NUM_ORDER DESC for descending popularity.
 */
package com.example.jindou.biz.buy;

import java.util.HashMap;

class PopularityParams extends HashMap<String, String> {
    final ProductListActivity activity;

    PopularityParams(ProductListActivity paramProductListActivity) {
        activity = paramProductListActivity;
        put("CURR_PAGE_NUM", "1");
        put("PER_PAGE_SIZE", "10");
        put("PROMOTION", "");
        put("POP_NUM_ORDER", "DESC");
    }
}
